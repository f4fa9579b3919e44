package com.tallario.mobile.plugins.main.fragments.base;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.TimestampedEntity;
import plugin.order.list.adapter.BaseListAdapter;
import plugin.order.list.adapter.QueryTask;
import orders.listeners.OrdersRefreshListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base fragment with pull to refresh handling
 */
public abstract class BaseRefreshablePluginFragment extends Fragment implements BaseListAdapter.DataListener {

    /**
     * Layout for pull to refresh
     */
    public SwipeRefreshLayout refreshLayout;

    /**
     * Internal event listener
     */
    public BaseListAdapter.DataListener listener;

    /**
     * Loading item adapter
     */
    public BaseListAdapter loader;

    /**
     * Loader parameters
     */
    public BaseListAdapter.QueryParams loaderParams;

    /**
     * Item loading indicator, i.e. {@code true} indicates that loading is in progress, {@code false} otherwise.
     */
    public final AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * Starts loading task in case it is not running already.
     */
    public void startLoad() {
        // compareAndSet lets only one query run at a time; calls made while loading are ignored.
        // Without a loader nothing starts and the flag stays false.
        if (loader != null && loading.compareAndSet(false, true)) {
            // The query runs on the shared AsyncTask thread pool, off the main thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new QueryTask(loader, loaderParams));

            setRefreshing(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemSelected(TimestampedEntity entity) {
        if (listener != null) {
            listener.onItemSelected(entity);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemsChanged(TimestampedEntity entity, TimestampedEntity[] entities) {
        if (listener != null) {
            listener.onItemsChanged(entity, entities);
        }
    }

    /**
     * {@inheritDoc}
     */
    @CallSuper
    @Override
    public void onDataLoaded() {
        // The flag is cleared before the listener is notified, so the listener may call startLoad
        // again. Overrides must call super, or loading stays true and no further load can start.
        loading.set(false);
        if (listener != null) {
            listener.onDataLoaded();
        }

        // Ensure we hide loading indicator
        setRefreshing(false);
    }

    /**
     * Enables\Disables loading refresh view if possible
     *
     * @param refreshing {@code true} to show indicator, {@code false} otherwise
     */
    public void setRefreshing(final boolean refreshing) {
        // The layout exists only after onCreateView. Before that, and for other null cases, this
        // call does nothing.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * @return int array containing resource ids for refresh color scheme
     */
    public abstract int[] getColorSchemeIds();

    /**
     * @return int - layout resource id for fragment layout
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The inflated layout is wrapped in a SwipeRefreshLayout built in code, so subclass
        // layouts need no refresh container of their own.
        refreshLayout = new SwipeRefreshLayout(inflater.getContext());

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        refreshLayout.setLayoutParams(lp);
        // The view is inflated with attachToRoot false and added here. The wrapper, not the
        // inflated view, becomes the fragment's root.
        refreshLayout.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        refreshLayout.setOnRefreshListener(new OrdersRefreshListener(BaseRefreshablePluginFragment.this));
        // getColorSchemeIds must return color resource ids, not color values.
        refreshLayout.setColorSchemeResources(getColorSchemeIds());
        return refreshLayout;
    }
}
