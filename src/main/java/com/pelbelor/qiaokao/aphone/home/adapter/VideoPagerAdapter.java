/*
 * Pages through RspVideoPlay items, creating a VideoPlayFragment for each one with a single shared
 * VideoPreInfo. Because getItemPosition always returns POSITION_NONE, every notifyDataSetChanged
 * from setItems or addItems makes the pager drop and rebuild its fragments.
 */
package com.pelbelor.qiaokao.aphone.home.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.pelbelor.qiaokao.aphone.assistant.entity.VideoPreInfo;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.fragment.VideoPlayFragment;

import java.util.List;

public class VideoPagerAdapter extends FragmentStatePagerAdapter {

    private List<RspVideoPlay> items;
    private VideoPreInfo preInfo;

    public VideoPagerAdapter(FragmentManager fm, List<RspVideoPlay> items, VideoPreInfo preInfo) {
        super(fm);
        this.items = items;
        this.preInfo = preInfo;
    }

    public void setItems(List<RspVideoPlay> items){
        this.items = items;
        notifyDataSetChanged();
    }
    /**
     * Appends to the list object last passed in, so the caller's list changes too; items must not
     * be null here.
     */
    public void addItems(List<RspVideoPlay> newItems){
        items.addAll(newItems);
        notifyDataSetChanged();
    }
    public List<RspVideoPlay> getItems(){
        return items;
    }
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // A null page object is not passed to the superclass.
        if(object != null) {
            super.setPrimaryItem(container, position, object);
        }
    }
    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built on each call; FragmentStatePagerAdapter calls this only for
        // pages that have no fragment.
        Fragment f = VideoPlayFragment.newInstance(items.get(position), preInfo);
        return f;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager.
        return items == null ? 0 : items.size();
    }
    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the pager that no existing fragment keeps its place, so all are
        // recreated after a data change.
        return POSITION_NONE;
    }
}
