package app.recycler.snap;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import d.u.b.q;
import d.u.b.s;
import d.u.b.t;
import d.u.b.u;

/**
 * 翻页吸附实现类，只对LinearLayoutManager按页吸附，其余情况交给父类处理
 */
public class LinearPageSnapHelper extends q {

    /**
     * Each helper is created on first use and then kept, so it stays bound to the layout manager
     * it was first built with.
     */
    public u verticalHelper;
    public u horizontalHelper;

    /**
     * 计算需要滑动的距离
     *
     * @param layoutManager RecyclerView的LayoutManager
     * @param targetView    需要吸附的视图View
     * @return 需要滑动的距离
     */
    @Override
    public int[] b(RecyclerView.LayoutManager layoutManager, View targetView) {
        // An axis whose check returns false gets 0. Both entries can be nonzero when both checks
        // pass.
        int[] out = new int[2];
        if (layoutManager.e()) {
            //如果是横向布局
            if (horizontalHelper == null) {
                horizontalHelper = new s(layoutManager);
            }
            out[0] = horizontalHelper.e(targetView) - horizontalHelper.k();
        } else {
            out[0] = 0;
        }

        if (layoutManager.f()) {
            //如果是竖向布局，和上面同样的逻辑
            if (verticalHelper == null) {
                verticalHelper = new t(layoutManager);
            }
            out[1] = verticalHelper.e(targetView) - verticalHelper.k();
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
    public View d(RecyclerView.LayoutManager layoutManager) {
        //只适配LinearLayoutManager或LinearLayoutManager的子类
        if (layoutManager instanceof LinearLayoutManager) {
            // Exactly one helper is used: the horizontal one when e() is true, otherwise the
            // vertical one.
            u helper;
            if (layoutManager.e()) {
                //横向布局，获取横向辅助类
                if (horizontalHelper == null) {
                    horizontalHelper = new s(layoutManager);
                }
                helper = horizontalHelper;
            } else {
                //否则获取竖向辅助类
                if (verticalHelper == null) {
                    verticalHelper = new t(layoutManager);
                }
                helper = verticalHelper;
            }
            View centerView = findCenterView(layoutManager, helper);
            return centerView;
        }
        // Non-linear layout managers keep the parent's behaviour.
        return super.d(layoutManager);
    }

    @Override
    public void a(RecyclerView recyclerView) {
        super.a(recyclerView);
    }

    /**
     * 根据第一个可见的Item找出需要吸附的View
     *
     * @param layoutManager RecyclerView的LayoutManager
     * @param helper        方向辅助类
     * @return 需要吸附的View，没有可见Item或已显示到最后一项时返回null
     */
    public final View findCenterView(RecyclerView.LayoutManager layoutManager, u helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            int firstChild = ((LinearLayoutManager) layoutManager).k1();
            int lastChild = ((LinearLayoutManager) layoutManager).l1();

            //没有可见的Item或者最后一项已经显示，则不用滑动了
            if (firstChild == RecyclerView.NO_POSITION || lastChild == layoutManager.I() - 1) {
                return null;
            }

            View child = layoutManager.t(firstChild);
            // c(child) / 2 uses integer division, so 101 gives 50. A b(child) of 50 keeps this
            // child, while 49 moves on to firstChild + 1. b(child) must also be positive.
            if (helper.b(child) >= helper.c(child) / 2 && helper.b(child) > 0) {
                return child;
            } else {
                if (((LinearLayoutManager) layoutManager).l1() == layoutManager.I() - 1) {
                    //如果是到了尾部，那么不再继续找了
                    return null;
                } else {
                    //否则返回下一个
                    return layoutManager.t(firstChild + 1);
                }
            }
        }
        // Reached only for non-linear managers, which get the parent's d().
        return super.d(layoutManager);
    }
}
