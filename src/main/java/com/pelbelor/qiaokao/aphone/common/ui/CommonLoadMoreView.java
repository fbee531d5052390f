/*
 * Supplies the load-more footer for a list adapter from the quick_custom_view_load_more layout,
 * naming the child views that the base LoadMoreView shows while loading, on failure and at the end
 * of the data.
 */
package com.pelbelor.qiaokao.aphone.common.ui;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.pelbelor.qiaokao.aphone.R;

public class CommonLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.quick_custom_view_load_more;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

}
