/*
 * Shows chat messages in a RecyclerView with the newest first: addMessage puts each styled message
 * at position 0 and, unless scrolling is locked, scrolls the attached layout manager back to the
 * top. The list is created on first use, so the adapter reports zero items until the first message
 * arrives.
 */
package com.pelbelor.live.ui.a;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.live.ui.R;

import java.util.ArrayList;
import java.util.List;

public class LiveImAdapter extends RecyclerView.Adapter {
    /**
     * Null until the first addMessage; index 0 always holds the latest message.
     */
    private List<SpannableStringBuilder> messages;
    private RecyclerView.LayoutManager layoutManager;
    private boolean scrollLocked;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ImViewHolder instances.
        bindHolder((ImViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    @NonNull
    public ImViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.live_im_item, parent, false);
        return new ImViewHolder(view);
    }
    public void bindHolder(@NonNull ImViewHolder holder, int position) {
        holder.contentView.setText(messages.get(position));
    }
    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    public void addMessage(SpannableStringBuilder ssb) {
        if (messages == null) {
            messages = new ArrayList<>();
        }
        // Prepending, then notifying a one-item insert at position 0, tells RecyclerView that only
        // the new row appeared.
        messages.add(0, ssb);
        notifyItemRangeInserted(0, 1);
        // With no layout manager set, or with scrollLocked true, the list stays where it is.
        if (layoutManager != null && !scrollLocked) {
            layoutManager.scrollToPosition(0);
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setScrollLocked(boolean scrollLocked) {
        this.scrollLocked = scrollLocked;
    }

    public static final class ImViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        public ImViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_live_im_content);
        }
    }
}
