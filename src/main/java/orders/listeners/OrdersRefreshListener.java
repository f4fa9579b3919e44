package orders.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallario.mobile.plugins.main.fragments.base.BaseRefreshablePluginFragment;

/**
 * Passes a swipe-to-refresh gesture to the fragment's startLoad(). It keeps the fragment for as long
 * as the listener lives.
 */
public final class OrdersRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final BaseRefreshablePluginFragment fragment;

    public OrdersRefreshListener(BaseRefreshablePluginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.startLoad();
    }
}
