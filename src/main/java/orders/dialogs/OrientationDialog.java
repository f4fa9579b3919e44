/*
 * Lets the user add an orientation type that an order lacks, and hands the chosen type to the
 * detail screen. onCreate sets up the layout and the close button, then calls loadOrientations.
 * loadOrientations reads the order's records and fills a three-column grid with the other types.
 * It closes the dialog when the grid view or the records are missing. A tapped cell sets
 * selectedOrientation and then dismisses. dismiss posts a DetailSaveTask to the detail activity
 * only when a type was chosen and detailRef is set.
 */
package orders.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallario.app.R;
import com.tallario.mobile.plugin.types.OrientationType;
import com.tallario.mobile.plugins.main.activities.DetailActivity;

import app.dao.AppDataAccess;
import app.guideline.model.OrderRecord;
import app.detail.DetailActivityRef;
import app.detail.DetailSaveTask;
import plugin.order.list.adapter.DelegateAdapter;

import java8.util.stream.Collectors;
import java8.util.stream.RefStreams;

import java.util.List;

public class OrientationDialog extends Dialog {
    /**
     * Caches the icon and name views of one grid cell.
     */
    public static class OrientationViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final AppCompatImageView iconView;
        public final AppCompatTextView nameView;

        public OrientationViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.iconView = itemView.findViewById(R.id.com_tallario_mobile_plugins_main_item_detail_add_orientation_image_view);
            this.nameView = itemView.findViewById(R.id.com_tallario_mobile_plugins_main_item_detail_add_orientation_text_view);
        }
    }

    /**
     * Kept to build the grid's layout manager in loadOrientations.
     */
    public final Context context;
    public final String orderId;
    /**
     * May be null, and then dismiss saves nothing even if a type was chosen.
     */
    public final DetailActivityRef<OrientationType> detailRef;

    /**
     * Stays null until a cell is tapped, so closing any other way saves nothing.
     */
    public OrientationType selectedOrientation = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = R.layout.com_tallario_mobile_plugins_main_dialog_add_orientation_type;
        this.setContentView(layoutId);
        Window window = this.getWindow();
        if (window != null) {
            // A transparent window background leaves only the layout's own shape visible around
            // the content.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Back press and outside taps cancel the dialog, and Dialog.cancel ends in dismiss. With
        // no type chosen, nothing is saved.
        this.setCancelable(true);
        View view = this.findViewById(R.id.dialog_detail_add_orientation_type_image_button_close);
        AppCompatImageButton closeButton = (AppCompatImageButton) view;
        if (closeButton != null) {
            closeButton.setOnClickListener((View.OnClickListener) (new DismissClickListener(this)));
        }

        this.loadOrientations();
    }

    public final void loadOrientations() {
        View view = this.findViewById(R.id.dialog_detail_add_orientation_type_recycler_view);
        RecyclerView recyclerView = (RecyclerView) view;
        if (recyclerView == null) {
            // Dismissing here, inside onCreate, closes the dialog as soon as it opens, with
            // nothing chosen.
            this.dismiss();
        } else {
            OrderRecord[] orders = AppDataAccess.getOrientations(this.orderId);
            if (orders == null) {
                this.dismiss();
            } else {
                // Collects the orientation type of each existing record. An order with records of
                // two types has those two types left out of the grid.
                List existingTypes = (List) RefStreams.of(orders).map(ExtractFieldFunction.INSTANCE).collect(Collectors.toList());
                // Offer only the types the order doesn't have yet, leaving out NONE
                List orientationsList = (List) RefStreams.of(OrientationType.values())
                        .filter(new UnselectedOrientationFilter(existingTypes))
                        .filter(NotNoneOrientationFilter.INSTANCE).collect(Collectors.toList());
                // Three columns, built with the dialog's stored context.
                recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                recyclerView.setAdapter(new DelegateAdapter(new OrientationAdapter(orientationsList, this)));
            }
        }
    }

    @Override
    public void dismiss() {
        DetailActivityRef<OrientationType> detailRef = this.detailRef;
        if (detailRef != null) {
            OrientationType orientationType = this.selectedOrientation;
            if (orientationType != null) {
                DetailActivity reference = detailRef.activity;
                // runOnUiThread runs the save at once when already on the UI thread, and otherwise
                // posts it there.
                reference.runOnUiThread(new DetailSaveTask(reference, orientationType));
            }
        }

        // The save is handed off before the dialog's window is removed.
        super.dismiss();
    }

    public OrientationDialog(Context context, String orderId, DetailActivityRef<OrientationType> detailRef) {
        super(context);
        this.context = context;
        this.orderId = orderId;
        this.detailRef = detailRef;
    }


}
