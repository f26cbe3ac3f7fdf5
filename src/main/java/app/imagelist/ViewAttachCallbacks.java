package app.imagelist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The callbacks a paging adapter registers to put one fragment's view into its page container
 * once the view exists.
 */
public final class ViewAttachCallbacks {
    public final FragmentRef fragment;
    public final Object adapter;
    public final FrameLayout container;

    public ViewAttachCallbacks(FragmentRef fragment, Object adapter, FrameLayout container) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.container = container;
    }

    /**
     * Makes view the container's only child, taking it from any other parent.
     */
    public static void addViewToContainer(View view, FrameLayout container) {
        if (container.getChildCount() > 1) {
            throw new IllegalStateException("Design assumption violated.");
        }
        if (view.getParent() == container) {
            return;
        }
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
    }
}
