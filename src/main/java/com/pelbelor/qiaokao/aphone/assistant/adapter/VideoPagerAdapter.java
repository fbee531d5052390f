/*
 * Supplies a RecyclerView with a fixed set of pages, each a fresh inflation of the same video-play
 * pager item layout. Binding sets nothing, so every page shows that layout as inflated.
 */
package com.pelbelor.qiaokao.aphone.assistant.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelor.qiaokao.aphone.R;

/**
 * 播放器视频列表
 */

public class VideoPagerAdapter extends RecyclerView.Adapter<VideoPagerAdapter.PagerViewHolder> {

    private FragmentManager fragmentManager;

    public VideoPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public PagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so the item's XML layout params
        // apply while the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_exam_video_play_viewpager_item, parent, false);
        return new PagerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PagerViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The page count is a constant and does not depend on any data held by the adapter.
        return 10;
    }

    public static class PagerViewHolder extends RecyclerView.ViewHolder {

        public PagerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
