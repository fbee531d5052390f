/* Stand-in for BRVAH 2.x (com.chad.library), not served by the registry: a RecyclerView adapter over a List<T>
 * that inflates one layout per item and hands each row to convert(), with an optional header, an empty view, a
 * load-more footer, item / child click listeners and expand / collapse of IExpandable items. */
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER_VIEW = 0x10000111;
    private static final int LOADING_VIEW = 0x10000222;
    private static final int EMPTY_VIEW = 0x10000555;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected List<T> mData;
    private final int layoutResId;

    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    private LinearLayout headerLayout;
    private FrameLayout emptyLayout;
    private boolean headerAndEmpty;

    private RequestLoadMoreListener loadMoreListener;
    private LoadMoreView loadMoreView;
    private RecyclerView recyclerView;
    private boolean loadMoreEnable;
    private boolean nextLoadEnable;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        this.layoutResId = layoutResId;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (loadMoreListener != null && loadMoreView != null) {
            loadMoreEnable = true;
            nextLoadEnable = true;
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        addData(mData.size(), newData);
    }

    public void addData(int position, Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }
        boolean wasEmpty = mData.isEmpty();
        mData.addAll(position, newData);
        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(position + getHeaderLayoutCount(), newData.size());
        }
    }

    // ---- header and empty view ----

    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int index = headerLayout.getChildCount();
        detach(header);
        headerLayout.addView(header);
        if (index == 0) {
            notifyDataSetChanged();
        }
    }

    /** With an empty view showing, also keep the header above it. */
    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        if (headerAndEmpty != isHeadAndEmpty) {
            headerAndEmpty = isHeadAndEmpty;
            notifyDataSetChanged();
        }
    }

    /** Shown in place of the rows while the data list is empty. */
    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
        }
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        int width = lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width;
        int height = lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height;
        // The params of a shown empty layout carry its ViewHolder, so they are changed, not replaced.
        if (emptyLayout.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            emptyLayout.getLayoutParams().width = width;
            emptyLayout.getLayoutParams().height = height;
        } else {
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        }
        if (emptyView.getParent() != emptyLayout) {
            emptyLayout.removeAllViews();
            detach(emptyView);
            emptyLayout.addView(emptyView);
        }
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    private int getEmptyViewCount() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && mData.isEmpty() ? 1 : 0;
    }

    // ---- load more ----

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    /** The listener is called when the footer comes into view; its calls are posted to the RecyclerView. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
        loadMoreEnable = true;
        nextLoadEnable = true;
    }

    public void setEnableLoadMore(boolean enable) {
        int oldCount = getLoadMoreViewCount();
        loadMoreEnable = enable;
        notifyLoadMoreChange(oldCount);
    }

    /** The page arrived and more may follow: the footer goes back to waiting. */
    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        // Unlike the library, which also re-enables loading here, an earlier loadMoreEnd stays in
        // force: the footer shows waiting again but requests no page until setNewData or
        // setOnLoadMoreListener.
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(getLoadMorePosition());
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages: the footer shows its end view, or goes away when gone is true. */
    public void loadMoreEnd(boolean gone) {
        int oldCount = getLoadMoreViewCount();
        if (oldCount == 0) {
            return;
        }
        nextLoadEnable = false;
        loadMoreView.setLoadMoreEndGone(gone);
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
        notifyLoadMoreChange(oldCount);
    }

    private int getLoadMoreViewCount() {
        // With no setLoadMoreView call there is never a footer or a load-more request, whereas the
        // library falls back to a default footer view.
        if (loadMoreListener == null || loadMoreView == null || !loadMoreEnable || mData.isEmpty()) {
            return 0;
        }
        return !nextLoadEnable && loadMoreView.isLoadEndGone() ? 0 : 1;
    }

    private int getLoadMorePosition() {
        return getHeaderLayoutCount() + mData.size();
    }

    private void notifyLoadMoreChange(int oldCount) {
        int newCount = getLoadMoreViewCount();
        if (oldCount == 1 && newCount == 0) {
            notifyItemRemoved(getLoadMorePosition());
        } else if (oldCount == 0 && newCount == 1) {
            notifyItemInserted(getLoadMorePosition());
        } else if (newCount == 1) {
            notifyItemChanged(getLoadMorePosition());
        }
    }

    private void onLoadMoreBound() {
        if (!nextLoadEnable || loadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) {
            return;
        }
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        final RequestLoadMoreListener listener = loadMoreListener;
        if (recyclerView != null) {
            recyclerView.post(listener::onLoadMoreRequested);
        } else {
            listener.onLoadMoreRequested();
        }
    }

    // ---- clicks ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    /** Called with the item's position in getData() when its row is clicked. */
    public void setOnItemClick(View v, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, v, position);
        }
    }

    // ---- expand / collapse (positions include the header) ----

    /** Inserts the item's children (and the children of those already expanded) below it. */
    public int expand(int position) {
        int dataPosition = position - getHeaderLayoutCount();
        IExpandable expandable = getExpandable(dataPosition);
        if (expandable == null) {
            return 0;
        }
        if (expandable.isExpanded()) {
            notifyItemChanged(position);
            return 0;
        }
        expandable.setExpanded(true);
        List<T> shown = visibleChildren(expandable);
        mData.addAll(dataPosition + 1, shown);
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, shown.size());
        return shown.size();
    }

    /** Removes every row shown below the item. */
    public int collapse(int position) {
        int dataPosition = position - getHeaderLayoutCount();
        IExpandable expandable = getExpandable(dataPosition);
        if (expandable == null) {
            return 0;
        }
        if (!expandable.isExpanded()) {
            notifyItemChanged(position);
            return 0;
        }
        int count = visibleChildren(expandable).size();
        mData.subList(dataPosition + 1, dataPosition + 1 + count).clear();
        expandable.setExpanded(false);
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, count);
        return count;
    }

    /** Expands the item and all of its descendants. */
    public int expandAll(int position, boolean animate) {
        // The animate flag is ignored: the whole list is redrawn rather than the inserted rows
        // being animated.
        int count = expandDeep(position - getHeaderLayoutCount());
        notifyDataSetChanged();
        return count;
    }

    /** Expands every item of the list, all levels deep. */
    public void expandAll() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            expandDeep(i);
        }
        notifyDataSetChanged();
    }

    private int expandDeep(int dataPosition) {
        IExpandable expandable = getExpandable(dataPosition);
        if (expandable == null) {
            return 0;
        }
        int oldCount = expandable.isExpanded() ? visibleChildren(expandable).size() : 0;
        setExpandedDeep(expandable);
        List<T> shown = visibleChildren(expandable);
        List<T> rows = mData.subList(dataPosition + 1, dataPosition + 1 + oldCount);
        rows.clear();
        rows.addAll(shown);
        return shown.size() - oldCount;
    }

    private static void setExpandedDeep(IExpandable expandable) {
        expandable.setExpanded(true);
        List<?> subItems = expandable.getSubItems();
        if (subItems != null) {
            for (Object sub : subItems) {
                if (sub instanceof IExpandable) {
                    setExpandedDeep((IExpandable) sub);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private List<T> visibleChildren(IExpandable expandable) {
        List<T> rows = new ArrayList<>();
        List<T> subItems = expandable.getSubItems();
        if (subItems != null) {
            for (T sub : subItems) {
                rows.add(sub);
                if (sub instanceof IExpandable && ((IExpandable) sub).isExpanded()) {
                    rows.addAll(visibleChildren((IExpandable) sub));
                }
            }
        }
        return rows;
    }

    private IExpandable getExpandable(int dataPosition) {
        T item = getItem(dataPosition);
        return item instanceof IExpandable ? (IExpandable) item : null;
    }

    // ---- RecyclerView.Adapter ----

    /** View type of the data row at this position in getData(). */
    int getDefItemViewType(int position) {
        return 0;
    }

    /** Layout of the data rows of this view type. */
    int getLayoutId(int viewType) {
        return layoutResId;
    }

    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) {
            return headerAndEmpty ? 1 + getHeaderLayoutCount() : 1;
        }
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderLayoutCount();
        if (getEmptyViewCount() == 1) {
            return headerAndEmpty && headerCount == 1 && position == 0 ? HEADER_VIEW : EMPTY_VIEW;
        }
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        int dataPosition = position - headerCount;
        return dataPosition < mData.size() ? getDefItemViewType(dataPosition) : LOADING_VIEW;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view;
        if (viewType == HEADER_VIEW) {
            view = headerLayout;
        } else if (viewType == EMPTY_VIEW) {
            view = emptyLayout;
        } else if (viewType == LOADING_VIEW) {
            view = inflater.inflate(loadMoreView.getLayoutId(), parent, false);
        } else {
            view = inflater.inflate(getLayoutId(viewType), parent, false);
        }
        detach(view);
        // Always a plain BaseViewHolder whatever K is; the library creates an instance of the
        // adapter's own K class.
        final BaseViewHolder holder = new BaseViewHolder(view);
        holder.adapter = this;
        if (view != headerLayout && view != emptyLayout && viewType != LOADING_VIEW) {
            view.setOnClickListener(v -> {
                int dataPosition = holder.getLayoutPosition() - getHeaderLayoutCount();
                if (onItemClickListener != null && dataPosition >= 0) {
                    setOnItemClick(v, dataPosition);
                }
            });
        }
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == HEADER_VIEW || viewType == EMPTY_VIEW) {
            return;
        }
        if (viewType == LOADING_VIEW) {
            onLoadMoreBound();
            loadMoreView.convert(holder);
            return;
        }
        convert(holder, getItem(position - getHeaderLayoutCount()));
    }

    /** Header, empty view and load-more footer take a whole row of a grid. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        super.onAttachedToRecyclerView(view);
        if (recyclerView == null) {
            recyclerView = view;
        }
        RecyclerView.LayoutManager manager = view.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup rows = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == HEADER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW) {
                        return grid.getSpanCount();
                    }
                    return rows.getSpanSize(position);
                }
            });
        }
    }
}
