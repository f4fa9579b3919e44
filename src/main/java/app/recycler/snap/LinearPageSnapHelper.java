/*
 * Snaps a linear RecyclerView so that the first item still at least half visible lines up with the
 * padded start. findSnapView picks that view, and calculateDistanceToFinalSnap returns the scroll
 * needed to bring its decorated start to the padded start on each scrollable axis. The two
 * OrientationHelper fields are created lazily and shared by both methods. No snap happens once the
 * last item is fully visible.
 */
package app.recycler.snap;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 翻页吸附实现类，只对LinearLayoutManager按页吸附，其余情况交给父类处理
 */
public class LinearPageSnapHelper extends LinearSnapHelper {

    /**
     * Built on first use and kept for the life of this helper; neither method rebuilds it for a
     * different layout manager.
     */
    public OrientationHelper verticalHelper;
    public OrientationHelper horizontalHelper;

    /**
     * 计算需要滑动的距离
     *
     * @param layoutManager RecyclerView的LayoutManager
     * @param targetView    需要吸附的视图View
     * @return 需要滑动的距离
     */
    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // out[0] holds the horizontal distance and out[1] the vertical one; an axis that cannot
        // scroll gets 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            //如果是横向布局
            if (horizontalHelper == null) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            // For example, a view starting at 120 px with start padding 16 gives 104, so the list
            // scrolls 104 px forward. A partly hidden view starting at -30 gives -46, which
            // scrolls back.
            out[0] = horizontalHelper.getDecoratedStart(targetView) - horizontalHelper.getStartAfterPadding();
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            //如果是竖向布局，和上面同样的逻辑
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            out[1] = verticalHelper.getDecoratedStart(targetView) - verticalHelper.getStartAfterPadding();
        } else {
            out[1] = 0;
        }
        return out;
    }

    /**
     * 找到需要吸附的View
     *
     * @param layoutManager RecyclerView的LayoutManager
     * @return 需要吸附的View
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        //只适配LinearLayoutManager或LinearLayoutManager的子类
        if (layoutManager instanceof LinearLayoutManager) {
            // Exactly one helper is used: the horizontal one when it scrolls horizontally, otherwise the
            // vertical one.
            OrientationHelper helper;
            if (layoutManager.canScrollHorizontally()) {
                //横向布局，获取横向辅助类
                if (horizontalHelper == null) {
                    horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
                }
                helper = horizontalHelper;
            } else {
                //否则获取竖向辅助类
                if (verticalHelper == null) {
                    verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
                }
                helper = verticalHelper;
            }
            // May be null, which tells the snap logic not to move the list.
            View startView = findStartView(layoutManager, helper);
            return startView;
        }
        return super.findSnapView(layoutManager);
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
    }

    /**
     * 根据第一个可见的Item找出需要吸附的View
     *
     * @param layoutManager RecyclerView的LayoutManager
     * @param helper        方向辅助类
     * @return 需要吸附的View，没有可见Item或已显示到最后一项时返回null
     */
    public final View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            // firstChild may be only partly visible, while lastChild counts only fully visible
            // items.
            int firstChild = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int lastChild = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();

            //没有可见的Item或者最后一项已经显示，则不用滑动了
            if (firstChild == RecyclerView.NO_POSITION || lastChild == layoutManager.getItemCount() - 1) {
                // With 10 items, a fully visible item 9 returns null here, so the list stays where
                // the fling left it.
                return null;
            }

            View child = layoutManager.findViewByPosition(firstChild);
            // The measurement / 2 uses integer division, so 101 gives 50. An end of 50 keeps this
            // child, while 49 moves on to firstChild + 1. The end must also be positive.
            if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2 && helper.getDecoratedEnd(child) > 0) {
                // For example, a 200 px child whose end is at 120 has more than half on screen and
                // is chosen; with its end at 80 the next item is chosen instead.
                return child;
            } else {
                if (((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    //如果是到了尾部，那么不再继续找了
                    return null;
                } else {
                    //否则返回下一个
                    return layoutManager.findViewByPosition(firstChild + 1);
                }
            }
        }
        // Reached only for non-linear managers, which get the parent's findSnapView().
        return super.findSnapView(layoutManager);
    }
}
