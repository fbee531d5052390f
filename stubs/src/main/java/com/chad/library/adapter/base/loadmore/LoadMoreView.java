/* Stand-in for BRVAH 2.x (com.chad.library), not served by the registry: the load-more footer's layout and its
 * loading / failed / ended state views. */
package com.chad.library.adapter.base.loadmore;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    /**
     * BRVAH numbers STATUS_FAIL as 3 and STATUS_END as 4; this stub has no fail status and uses 3
     * for end.
     */
    public static final int STATUS_END = 3;

    private int status = STATUS_DEFAULT;
    private boolean endGone = false;

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    public int getLoadMoreStatus() {
        return status;
    }

    public void setLoadMoreStatus(int status) {
        this.status = status;
    }

    public boolean isLoadEndGone() {
        return endGone;
    }

    public void setLoadMoreEndGone(boolean gone) {
        endGone = gone;
    }

    /** Shows the one state view that matches the status; all are hidden in the default state. Nothing here
     * reports a failed load, so the fail view stays hidden. */
    public void convert(BaseViewHolder holder) {
        show(holder, getLoadingViewId(), status == STATUS_LOADING);
        show(holder, getLoadFailViewId(), false);
        show(holder, getLoadEndViewId(), status == STATUS_END && !endGone);
    }

    private static void show(BaseViewHolder holder, int viewId, boolean visible) {
        View view = holder.getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
