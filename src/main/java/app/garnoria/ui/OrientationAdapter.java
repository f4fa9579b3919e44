/*
 * Shows every active orientation type as a checkable row and writes the checked ones back as the
 * saved order configuration. The constructor reads the stored descriptors, or defaults when none
 * are stored, and marks a row checked when its type appears among them. Row clicks go through
 * OrderToggleClickListener, which edits the shared OrientationItem objects in place;
 * getCheckedOrientations and saveOrders later read those same objects in list order.
 */
package app.garnoria.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.dao.AppDataAccess;
import app.guideline.model.GuidelineDescriptor;

import com.tallario.app.R;
import com.tallario.mobile.plugin.types.CutType;
import com.tallario.mobile.plugin.types.OrientationType;

import java8.util.function.Function;
import java8.util.stream.Collectors;
import java8.util.stream.RefStreams;
import java8.util.stream.Stream;

import java.util.List;

public class OrientationAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Orientation types of the stored or default descriptors, in descriptor order; only used to
     * seed each row's checked flag.
     */
    public final List<OrientationType> orientations;
    public final Context context;
    /**
     * One row per active OrientationType in enum order; this list is the adapter's data, and its
     * order becomes the saved order.
     */
    public final List<OrientationItem> items;
    /**
     * When true, orientations with a skipped result are bound as enabled rows instead of
     * greyed-out ones.
     */
    public boolean showSkipped = false;

    public OrientationAdapter(final Context context) {
        super();
        GuidelineDescriptor[] combinations =
                AppDataAccess.getOrderConfigs();
        // A null or empty stored configuration falls back to the defaults, so the checked set
        // starts from them.
        if (combinations == null || combinations.length <= 0) {
            combinations = AppDataAccess.createDefaultCombinations();
        }
        Stream orientationStream = RefStreams.of(
                combinations
        ).map(
                (Function<GuidelineDescriptor, OrientationType>) GuidelineDescriptor::getOrientationType
        );
        this.orientations = (List) orientationStream.collect(
                Collectors.toList()
        );
        // orientations must already be assigned here, because OrientationToItemMapper reads it
        // while the items list is collected.
        Stream activeStream = RefStreams.of(
                OrientationType.values()
        ).filter(
                ActiveOrientationFilter.INSTANCE
        );
        Stream itemStream = activeStream.map(
                new OrientationToItemMapper(this)
        );
        this.items = (List) itemStream.collect(
                Collectors.toList()
        );
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                             final int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.com_tallario_mobile_plugins_main_item_add_order_select_orientation_type,
                parent,
                false
        );
        return new OrientationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder,
                  final int position) {
        OrientationViewHolder holder = (OrientationViewHolder) viewHolder;
        OrientationItem item = items.get(position);
        OrientationType orientation = item.orientation;
        holder.checkBox.setChecked(item.checked);
        holder.iconView.setImageResource(orientation.getIconResId());
        holder.titleView.setText(orientation.getName());
        // The checkbox does not take taps itself, so every toggle goes through the row click
        // listener and its at-least-one rule.
        holder.checkBox.setClickable(false);
        // Orientations with a skipped result are only selectable when showSkipped is set.
        boolean enabled = showSkipped || !orientation.hasSkippedResult();
        holder.uploadOnlyView.setVisibility(enabled ? View.GONE : View.VISIBLE);
        holder.dragButton.setVisibility(View.GONE);
        if (enabled) {
            holder.itemView.setOnClickListener(new OrderToggleClickListener(this, item, position));
        } else {
            // Disabled rows show an unchecked box, but item.checked is left as is, so saveOrders
            // and getCheckedOrientations still count the row.
            holder.uploadOnlyView.setAlpha(0.5f);
            holder.checkBox.setChecked(false);
        }
        holder.itemView.setEnabled(enabled);
        holder.checkBox.setAlpha(enabled ? 1.0f : 0.5f);
        holder.iconView.setAlpha(enabled ? 1.0f : 0.5f);
        holder.titleView.setAlpha(enabled ? 1.0f : 0.5f);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Filters the rows by their checked flag and maps them to their types, keeping list order; the
     * result is empty when no row is checked.
     */
    public final OrientationType[] getCheckedOrientations() {
        Stream checkedItems = RefStreams.of(
                items.toArray(
                        new OrientationItem[0]
                )
        ).filter(
                CheckedItemFilter.INSTANCE
        );
        Stream checkedOrientations = checkedItems.map(
                ItemOrientationMapper.INSTANCE
        );
        return (OrientationType[]) checkedOrientations.toArray(
                OrientationArrayFactory.INSTANCE
        );
    }

    /**
     * Builds one descriptor per checked row, each carrying the cut type currently checked for all,
     * and saves them in list order.
     */
    public void saveOrders() {
        CutType checkedCutType = AppDataAccess.getCheckedCutTypeForAll();
        Stream checkedItems = RefStreams.of(
                items.toArray(
                        new OrientationItem[0]
                )
        ).filter(
                CheckedItemFilter.INSTANCE
        );
        Stream checkedOrientations = checkedItems.map(
                ItemOrientationMapper.INSTANCE
        );
        Stream descriptors = checkedOrientations.map(
                new OrientationToCombinationMapper(checkedCutType)
        );
        GuidelineDescriptor[] combinations = (GuidelineDescriptor[]) descriptors.toArray(
                CombinationArrayFactory.INSTANCE
        );
        // Positions are dense and follow list order: with rows 0 and 2 checked, their descriptors
        // get positions 0 and 1.
        for (int i = 0; i < combinations.length; i++) {
            combinations[i].setPosition(i);
        }
        AppDataAccess.saveOrderConfigs(combinations);
    }

    /**
     * Mutable per-row state shared between the binder and the click listener; owner lets the
     * listener count checked rows across the whole adapter.
     */
    public static class OrientationItem {
        public final OrientationAdapter owner;
        public final OrientationType orientation;
        public boolean checked;

        public OrientationItem(
                final OrientationAdapter owner,
                final OrientationType orientation,
                final boolean checked
        ) {
            this.owner = owner;
            this.orientation = orientation;
            this.checked = checked;
        }
    }

    public static class OrientationViewHolder
            extends RecyclerView.ViewHolder {
        public final View itemView;
        public final AppCompatCheckBox checkBox;
        public final AppCompatImageView iconView;
        public final AppCompatTextView titleView;
        public final AppCompatTextView uploadOnlyView;
        public final AppCompatImageButton dragButton;

        public OrientationViewHolder(final View v) {
            super(v);
            this.itemView = v;
            checkBox = v.findViewById(R.id.item_add_order_select_orientation_type_check_box);
            iconView = v.findViewById(R.id.item_add_order_select_orientation_type_image_view_icon);
            titleView = v.findViewById(R.id.item_add_order_select_orientation_type_text_view_title);
            uploadOnlyView = v.findViewById(R.id.item_add_order_select_orientation_type_text_view_upload_only);
            dragButton = v.findViewById(R.id.item_add_order_select_orientation_type_button_drag);
        }
    }
}
