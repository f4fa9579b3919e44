/*
 * Lists orders in a vertical RecyclerView inside the refreshable plugin fragment base. The class
 * supplies the layout id and the colour scheme ids to the base class. onCreateView takes the view
 * built by the base class, then attaches the inherited loader as the adapter, with a vertical
 * layout manager and row dividers.
 */
package orders.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallario.app.R;
import com.tallario.mobile.plugins.main.fragments.base.BaseRefreshablePluginFragment;

public class OrdersFragment extends BaseRefreshablePluginFragment {
    @Override
    public int getLayoutId() {
        return R.layout.com_tallario_mobile_plugins_main_fragment_orders;
    }

    @Override
    public int[] getColorSchemeIds() {
        // A single colour resource, colorPrimary, is returned as the whole colour scheme.
        return new int[]{R.color.colorPrimary};
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);

        // A null view from the base class is passed straight back without any list setup.
        if (onCreateView == null) {
            return null;
        }

        RecyclerView recyclerView = onCreateView.findViewById(R.id.custom_list_plugin_recycler_view);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            // loader is inherited from the base class and must already exist when onCreateView
            // runs, because it is attached here as the list's adapter.
            recyclerView.setAdapter(loader);
            // Draws a line between rows.
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        }

        return onCreateView;
    }
}
