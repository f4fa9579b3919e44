/*
 * Feeds a spinner with the three cut types NORMAL, COMPLETE and BLUR and reacts to its selection.
 * Each view request goes through bindItemView, which draws the type's icon and name and, in the
 * drop-down only, marks the type that AppDataAccess reports as checked for all. A user pick stores
 * the type's label under the PREF_DIALOG_CHECKED_CUT_TYPE_FOR_ALL preference and asks the spinner
 * to redraw, once the first selection callback has been swallowed.
 */
package app.garnoria.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.dao.AppDataAccess;
import app.camera.overlay.prefs.Prefs;

import com.tallario.app.R;
import com.tallario.mobile.plugin.types.CutType;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class CutTypeSpinnerAdapter extends ArrayAdapter implements SpinnerAdapter,
        AdapterView.OnItemSelectedListener {
    public final static int DEFAULT_POSITION = 0;
    public final Context context;
    /**
     * Fixed list built in the constructor: positions 0, 1 and 2 map to NORMAL, COMPLETE and BLUR,
     * and getItem, getItemId and the selection callback all index into it.
     */
    public final List<CutType> cutTypes;
    public final SelectionListener listener;
    // The first selection callback of the spinner is ignored.
    public boolean skipNextSelection = true;

    public CutTypeSpinnerAdapter(final Context context, final SelectionListener listener) {
        super(context, R.layout.com_tallario_mobile_plugins_main_spinner_item_choose_cut);
        this.context = context;
        this.cutTypes = Arrays.asList(CutType.NORMAL, CutType.COMPLETE, CutType.BLUR);
        this.listener = listener;
    }

    @Override
    public void registerDataSetObserver(final DataSetObserver o) {
    }

    @Override
    public void unregisterDataSetObserver(final DataSetObserver o) {
    }

    @Override
    public int getCount() {
        return cutTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return cutTypes.get(i);
    }

    /**
     * The position doubles as the id, so id 1 always means COMPLETE.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean isEmpty() {
        return cutTypes.isEmpty();
    }

    /**
     * Example: the first call only clears skipNextSelection, whatever its position; a later call
     * with position 2 stores BLUR's label and redraws so the drop-down indicator can move.
     */
    @Override
    public void onItemSelected(final AdapterView<?> adapterView, final View view, final int i,
                               final long l) {
        if (skipNextSelection) {
            skipNextSelection = false;
            return;
        }
        CutType cut = cutTypes.get(i);
        Prefs.putString("PREF_DIALOG_CHECKED_CUT_TYPE_FOR_ALL", cut.getLabel());
        Objects.requireNonNull((NoOpSelectionListener) listener);
        if (cut != CutType.NONE) {
            Prefs.putString("PREF_DIALOG_CHECKED_CUT_TYPE_FOR_ALL", cut.getLabel());
        }
        // Rebinding lets bindItemView recompute which row shows the indicator.
        notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(final AdapterView<?> adapterView) {
        CutType cut = CutType.NONE;
        Objects.requireNonNull((NoOpSelectionListener) listener);
        if (cut != CutType.NONE) {
            Prefs.putString("PREF_DIALOG_CHECKED_CUT_TYPE_FOR_ALL", cut.getLabel());
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindItemView(position, convertView, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindItemView(position, convertView, false);
    }

    /**
     * Shared by getView and getDropDownView; dropDown decides whether the selection indicator may
     * be shown, so the closed spinner never shows it.
     */
    public final View bindItemView(final int position, View convertView,
                                   final boolean dropDown) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(
                    context,
                    R.layout.com_tallario_mobile_plugins_main_spinner_item_choose_cut,
                    null
            );
        }
        // A new holder is made on every bind, so the three child lookups run each time, even for a
        // reused convertView.
        CutTypeViewHolder holder = new CutTypeViewHolder(view);

        CutType cutType = cutTypes.get(position);

        holder.iconView.setImageResource(cutType.getIconResId());
        holder.titleView.setText(cutType.getName());

        // equals is called on the stored value, so getCheckedCutTypeForAll must not return null
        // here.
        boolean selected = AppDataAccess.getCheckedCutTypeForAll().equals(cutType);

        holder.indicatorView.setVisibility((dropDown && selected) ? View.VISIBLE : View.GONE);

        return view;
    }

    public static class CutTypeViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView iconView;
        public final AppCompatTextView titleView;
        public final View indicatorView;

        public CutTypeViewHolder(final View v) {
            super(v);
            iconView = v.findViewById(R.id.item_spinner_choose_cut_image_view);
            titleView = v.findViewById(R.id.item_spinner_choose_cut_text_view_title);
            indicatorView = v.findViewById(R.id.item_spinner_choose_cut_indicator);
        }
    }

    public interface SelectionListener {
    }
}
