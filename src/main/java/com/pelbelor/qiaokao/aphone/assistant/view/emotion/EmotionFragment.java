/*
 * Shows one page of emotions as a seven-column grid and reports taps to a listener. newInstance
 * stores the page's entities in the arguments Bundle. onCreateView inflates the layout and keeps
 * the RecyclerView, and onActivityCreated, which runs after it, builds the adapter from those
 * arguments. A tap passes the tapped entity to the listener given through setListener. The other
 * lifecycle overrides call the superclass and then report the event to the SensorsData auto-track
 * helper.
 */
package com.pelbelor.qiaokao.aphone.assistant.view.emotion;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;

import java.util.ArrayList;

/**
 * @Describe 表情Fragment
 */

public class EmotionFragment extends Fragment {
    
    private RecyclerView recyclerView;
    private EmotionClickListener clickListener;
    
    /**
     * The entities go in as a Parcelable list under "emotion", the same key setupList reads back,
     * so the fragment can be rebuilt from its arguments alone.
     */
    public static EmotionFragment newInstance(ArrayList<EmotionEntity> emotionEntities) {
        EmotionFragment fragment = new EmotionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("emotion", emotionEntities);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emotion_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupList needs recyclerView, which onCreateView sets, so this call cannot move to a
        // point before the view is created.
        setupList();
    }

    private void setupList(){
        // A full page from EmotionView holds 27 emotions plus the delete item, which is 28 cells,
        // or four rows of seven.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 7);
        recyclerView.setLayoutManager(layoutManager);
        ArrayList<EmotionEntity> emotions = getArguments().getParcelableArrayList("emotion");
        EmotionAdapter emotionAdapter = new EmotionAdapter(R.layout.emotion_fragment_item,emotions);
        emotionAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter,view,position));
        
        recyclerView.setAdapter(emotionAdapter);
    }
    
    /**
     * position indexes the adapter's data, so tapping the last cell of a page delivers the delete
     * entity, whose deleteImage is true. With no listener set, the tap is dropped.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if(clickListener != null){
            clickListener.onEmotionSelected(((EmotionAdapter)adapter).getItem(position));
        }
    }
    
    /**
     * Returns this so the call can be chained onto newInstance. The listener is kept only in this
     * field and not in the arguments, so a fragment rebuilt from its arguments has no listener
     * until setListener runs again.
     */
    public EmotionFragment setListener(EmotionClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
