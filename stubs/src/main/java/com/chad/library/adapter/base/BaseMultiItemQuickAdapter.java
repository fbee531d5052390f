/* Stand-in for BRVAH 2.x (com.chad.library), not served by the registry: an adapter whose rows take their layout
 * from the item's MultiItemEntity type, as registered with addItemType. */
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {
    private static final int UNKNOWN_TYPE = -404;
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? item.getItemType() : UNKNOWN_TYPE;
    }

    @Override
    int getLayoutId(int viewType) {
        int layoutResId = layouts.get(viewType, 0);
        // BRVAH instead tries to inflate the missing id and fails there with
        // Resources.NotFoundException.
        if (layoutResId == 0) {
            throw new IllegalStateException("No layout registered with addItemType for view type " + viewType);
        }
        return layoutResId;
    }
}
