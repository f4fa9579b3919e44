/*
 * Shows the order settings screen, with a cut-type spinner above a list of orders, and saves the
 * list's order when the screen closes. onCreate fills the spinner from the stored cut type and
 * attaches an OrientationAdapter to the list. finish calls the adapter's saveOrders before
 * closing, and onSupportNavigateUp routes the up arrow through finish, so leaving by either path
 * saves.
 */
package com.tallario.mobile.plugins.main.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallario.app.R;
import com.tallario.mobile.plugin.types.CutType;

import app.dao.AppDataAccess;
import app.garnoria.ui.CutTypeSpinnerAdapter;
import app.garnoria.ui.NoOpSelectionListener;
import app.garnoria.ui.OrientationAdapter;
import com.tallario.app.activities.BaseActivity;

/**
 * Activity for order settings
 */
public class SettingsOrderActivity extends BaseActivity {

    /**
     * Order adapter
     */
    public OrientationAdapter adapter;


    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.com_tallario_mobile_plugins_main_activity_settings_order);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(R.string.settings_item_order_title);
            bar.setDisplayHomeAsUpEnabled(true);
        }

        // set up spinner
        AppCompatSpinner view = findViewById(R.id.settings_order_spinner);
        if (view != null) {
            CutTypeSpinnerAdapter spinnerAdapter = new CutTypeSpinnerAdapter(view.getContext(), NoOpSelectionListener.INSTANCE);
            view.setAdapter(spinnerAdapter);
            CutType cut = AppDataAccess.getCheckedCutTypeForAll();
            // A stored cut type of NONE is shown as COMPLETE, so the spinner never preselects
            // NONE.
            if (cut == CutType.NONE) {
                cut = CutType.COMPLETE;
            }
            int index = spinnerAdapter.cutTypes.indexOf(cut);
            // The starting selection is set before the adapter is attached as the selection
            // listener on the line below.
            view.setSelection(index);
            spinnerAdapter.notifyDataSetChanged();
            view.setOnItemSelectedListener(spinnerAdapter);
        }

        RecyclerView recyclerView = findViewById(R.id.settings_order_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter = new OrientationAdapter(this);
        // This screen always shows skipped entries. The adapter is refreshed only when the flag
        // actually changes.
        if (!adapter.showSkipped) {
            adapter.showSkipped = true;
            adapter.notifyDataSetChanged();
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void finish() {
        // Orders are saved before super.finish, so both back and up persist the current list.
        adapter.saveOrders();
        super.finish();
        // Applies the slide-left transition as the activity closes.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
