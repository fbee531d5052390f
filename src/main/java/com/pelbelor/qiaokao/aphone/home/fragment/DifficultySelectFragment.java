/*
 * Shows a wrapping set of tappable difficulty tags built from a parcelable list passed in the
 * arguments, and keeps the ids of the chosen tags in an activity-scoped SelectViewModel.
 * newInstance stores the list, and onCreateView binds the layout. onActivityCreated runs after the
 * view exists, fetches the shared view model and adds one TextView per entity. Each tag holds its
 * entity as the view tag, and its click handler flips the entity's checked flag, updates the id
 * set and restyles the view.
 */
package com.pelbelor.qiaokao.aphone.home.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.home.entity.TagSelectEntity;
import com.pelbelor.qiaokao.aphone.home.viewmodel.SelectViewModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import zhl.common.utils.DisplayUtils;

public class DifficultySelectFragment extends QKBaseFragment{

    @BindView(R.id.flex_box_layout)
    FlexboxLayout flexBoxLayout;
    Unbinder unbinder;

    private SelectViewModel viewModel;

    /**
     * The arguments are the only way the entity list reaches this fragment, and onActivityCreated
     * reads it under the same key. A fragment built without this method would throw in that loop,
     * because a for-each over a null list fails.
     */
    public static DifficultySelectFragment newInstance(ArrayList<TagSelectEntity> entities) {
        DifficultySelectFragment fragment=new DifficultySelectFragment();
        Bundle bundle=new Bundle();
        bundle.putParcelableArrayList("KEY_FIRST",entities);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.home_difficulty_fragment,container,false);
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so any other fragment of the same activity that asks for
        // SelectViewModel gets this same instance and sees the chosen ids.
        viewModel = ViewModelProviders.of(getActivity()).get(SelectViewModel.class);

        for (TagSelectEntity entity : getArguments().<TagSelectEntity>getParcelableArrayList("KEY_FIRST")) {
            addTag(entity);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    /**
     * Builds a pill-shaped tag that wraps its text. It is 34dp tall, with 16dp side padding and
     * 10dp right and 18dp bottom margins, so tags stay spaced as FlexboxLayout wraps them into
     * rows. Each tag starts in the unselected style.
     */
    private void addTag(TagSelectEntity entity){
        final TextView textView=new TextView(getContext());
        FlexboxLayout.LayoutParams layoutParams=new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                DisplayUtils.dp2px(getContext(),34.0f));
        layoutParams.bottomMargin = DisplayUtils.dp2px(getContext(),18.0f);
        layoutParams.rightMargin = DisplayUtils.dp2px(getContext(),10.0f);
        textView.setLayoutParams(layoutParams);
        int padding = DisplayUtils.dp2px(getContext(),16.0f);
        textView.setPadding(padding,0,padding,0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.textColorBlack));
        textView.setBackgroundResource(R.drawable.home_grade_item_nomal_bg);
        textView.setTextSize(14);
        textView.setTag(entity);

        textView.setOnClickListener((View v) -> {
            //当前item
            TagSelectEntity tag= (TagSelectEntity) v.getTag();
            //当前选择数据集
            Set<Integer> data=null;
            // When no id set has been published yet, a LinkedHashSet is started, which keeps ids
            // in tap order. Otherwise the published set itself is changed and then passed back.
            if ( viewModel.selectedDifficulties.getValue() == null){
                data = new LinkedHashSet<>();
            }else {
                data = viewModel.selectedDifficulties.getValue();
            }
            //当前是否已选
            boolean check=tag.checked;
            // The choice uses the flag before it is flipped. Tapping an unchecked tag with id 5
            // while {3} is chosen publishes {3, 5}, and tapping it again publishes {3}. Adding an
            // id already present leaves the set unchanged.
            if(check) {
                data.remove(tag.id);
            }else {
                data.add(tag.id);
            }
            viewModel.selectDifficulties(data);
            // Flipped only after publishing, so the styling below follows the new state.
            tag.checked=!tag.checked;
            if(tag.checked){
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.home_grade_item_selected_bg);
            }else{
                textView.setTextColor(getResources().getColor(R.color.textColorBlack));
                textView.setBackgroundResource(R.drawable.home_grade_item_nomal_bg);

            }
            // Reports the click to the Sensors analytics SDK.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        textView.setText(entity.name);
        flexBoxLayout.addView(textView);
    }
}
