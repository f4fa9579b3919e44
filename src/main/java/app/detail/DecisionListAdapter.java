package app.detail;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import plugin.order.list.adapter.DelegateAdapter;
import app.timing.Decision;
import app.globals.AppGlobals;

import com.tallario.app.R;
import com.tallario.mobile.plugins.main.activities.DetailCarouselActivity;

import java.util.List;

/**
 * Delegate that renders one decision button per Decision in the list.
 */
public final class DecisionListAdapter
        implements DelegateAdapter.AdapterDelegate
{

    /**
     * Raw list; each entry is cast to Decision when bound, so any other element type fails
     * there.
     */
    public final List items; //<Decision>
    public final boolean allowDecision;
    public final AppCompatActivity activity;


    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent,
                                                    int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View child = inflater.inflate(R.layout.com_tallario_mobile_plugins_main_item_detail_list_decision,
                parent, false);
        return new DetailCarouselActivity.DecisionViewHolder(child);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder,
                               int position,
                               DelegateAdapter adapter)
    {
        final DetailCarouselActivity.DecisionViewHolder p = (DetailCarouselActivity.DecisionViewHolder) holder;
        final Decision job = (Decision) this.items.get(position);
        // iconId is used as a drawable resource id; if loading fails, the exception is
        // swallowed and the button keeps the icon it already had.
        try {
            Drawable d = AppGlobals.appContext.getDrawable(job.iconId);
            // The icon is placed above the button text.
            p.decisionButton.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        }
        catch (Exception ignored) {
        }
        // The int overload of setText treats titleId as a string resource id.
        p.decisionButton.setText(job.titleId);
        // The button is disabled only when allowDecision and job.cancelable are both true.
        boolean disabled = this.allowDecision && job.cancelable;
        p.decisionButton.setEnabled(!disabled);
        // A new listener is set on every bind so recycled rows act on their current job.
        p.decisionButton.setOnClickListener(new DecisionClickListener(this.activity, job));
    }

    public DecisionListAdapter(List items,
                               boolean allowDecision,
                               AppCompatActivity activity)
    {
        this.items = items;
        this.allowDecision = allowDecision;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count reads the live list, so changes to it must be followed by an adapter notify.
        return this.items.size();
    }
}
