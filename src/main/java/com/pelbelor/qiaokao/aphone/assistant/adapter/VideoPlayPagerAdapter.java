package com.pelbelor.qiaokao.aphone.assistant.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.pelbelor.qiaokao.aphone.assistant.entity.VideoPreInfo;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.fragment.VideoPlayFragment;

import java.util.List;

/**
 * Because FragmentStatePagerAdapter is used, fragments for off-screen pages are destroyed and
 * their state saved rather than kept in memory.
 */
public class VideoPlayPagerAdapter extends FragmentStatePagerAdapter {

    private List<RspVideoPlay> videoList;
    private VideoPreInfo preInfo;
    /** True while a change that moves existing videos to other positions is being notified. */
    private boolean positionsMoved;

    public VideoPlayPagerAdapter(FragmentManager fm, List<RspVideoPlay> videoList, VideoPreInfo preInfo) {
        super(fm);
        this.videoList = videoList;
        this.preInfo = preInfo;
    }

    public void setVideoList(List<RspVideoPlay> videoList) {
        this.videoList = videoList;
        positionsMoved = true;
        notifyDataSetChanged();
        positionsMoved = false;
    }

    /**
     * 追加视频列表
     *
     * @param list
     */
    public void appendVideos(List<RspVideoPlay> list) {
        // The list is mutated in place, so it must be modifiable and non-null. The caller's list
        // reference changes too.
        videoList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 在列表前插入视频
     *
     * @param list
     */
    public void prependVideos(List<RspVideoPlay> list) {
        // Prepending shifts every existing position. The caller must move the current item by
        // list.size() to stay on the same video.
        videoList.addAll(0, list);
        positionsMoved = true;
        notifyDataSetChanged();
        positionsMoved = false;
    }

    public List<RspVideoPlay> getVideoList() {
        return videoList;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // This guards the superclass against a null primary object.
        if (object != null) {
            super.setPrimaryItem(container, position, object);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return VideoPlayFragment.newInstance(videoList.get(position), preInfo);
    }

    /**
     * Appending keeps every page where it is, so the playing page is not rebuilt; after a prepend or
     * a new list the pages are rebuilt for their new videos.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return positionsMoved ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, but appendVideos and prependVideos would still fail on
        // null.
        return videoList == null ? 0 : videoList.size();
    }
}
