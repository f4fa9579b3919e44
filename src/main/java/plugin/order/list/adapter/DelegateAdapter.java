/*
 * A RecyclerView adapter that takes its item count, view creation and binding from an
 * AdapterDelegate. This lets OrientationAdapter fill a grid without subclassing. The adapter
 * passes itself to bindViewHolder so the delegate can reach it.
 */
package plugin.order.list.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class DelegateAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    public final AdapterDelegate<T> delegate;
    public int selectedPosition = -1;

    public DelegateAdapter(AdapterDelegate<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getItemCount() {
        return delegate.getCount();
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        // Each call is forwarded unchanged, so positions and view types mean whatever the delegate
        // defines.
        delegate.bindViewHolder(holder, position, this);
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegate.createViewHolder(parent, viewType);
    }

    public interface AdapterDelegate<T extends RecyclerView.ViewHolder> {
        int getCount();

        void bindViewHolder(T holder, int position, DelegateAdapter<T> adapter);

        T createViewHolder(ViewGroup parent, int viewType);
    }
}
