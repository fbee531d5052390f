/*
 * Bottom dialog that shows a teacher's profile, passed in as a parcelable argument, and lets the
 * user follow or unfollow that teacher. A tap on the state image disables it and sends the current
 * status to TeacherFollowViewModel. Its followed LiveData reports back, and on success the local
 * status flips between 1 and 0 and the fan count moves by one. A Position event then carries the
 * new status and teacher id to other subscribers.
 */
package com.pelbelor.qiaokao.aphone.home.dialog;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqTeacherAttention;
import com.pelbelor.qiaokao.aphone.common.dialog.ButtomDialog;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.home.event.Position;
import com.pelbelor.qiaokao.aphone.home.entity.TeacherInfo;
import com.pelbelor.qiaokao.aphone.home.viewmodel.TeacherFollowViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * 教师介绍
 */

public class LiveTeacherInfoDialog extends ButtomDialog implements View.OnClickListener {

    private CircleImageView headerImage;
    private ImageView stateImage;
    private TextView nameText;
    private TextView descText;
    private TextView videoCountText;
    private TextView fansCountText;
    private TextView praiseCountText;

    private TeacherFollowViewModel followViewModel;

    private TeacherInfo teacherInfo;

    public static LiveTeacherInfoDialog newInstance(TeacherInfo teacherInfo) {
        LiveTeacherInfoDialog dialog = new LiveTeacherInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_FIRST", teacherInfo);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model and observer are set up before any views exist; LiveData delivers values
        // only while this fragment is at least started, so callbacks arrive after the view stage.
        followViewModel = ViewModelProviders.of(this).get(TeacherFollowViewModel.class);
        observeFollowState();
    }

    @Override
    public void initView(View view) {
        headerImage = (CircleImageView) view.findViewById(R.id.img_live_dialog_teacher_header);
        stateImage = (ImageView) view.findViewById(R.id.img_live_dialog_teacher_state);
        nameText = (TextView) view.findViewById(R.id.tv_live_dialog_teacher_name);
        descText = (TextView) view.findViewById(R.id.tv_live_dialog_teacher_desc);
        videoCountText = (TextView) view.findViewById(R.id.tv_live_dialog_teacher_count);
        fansCountText = (TextView) view.findViewById(R.id.tv_live_dialog_teacher_fans);
        praiseCountText = (TextView) view.findViewById(R.id.tv_live_dialog_teacher_star);
        view.findViewById(R.id.img_live_dialog_teacher_state).setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.live_teacher_info_dialog;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Only the follow-state image is handled here; any other id just reaches the analytics
        // call.
        switch (view.getId()) {
            case R.id.img_live_dialog_teacher_state:
                onStateClick(view);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void observeFollowState() {
        followViewModel.followed.observe(this, this::onFollowResult);
    }

    private void onFollowResult(Boolean success) {
        // The image is re-enabled on every result, success or not, ending the lock set in
        // onStateClick.
        stateImage.setEnabled(true);
        if (success) {
            // Status 1 pairs with the followed icon. It becomes 0, the icon switches back and the
            // count drops by one but not below zero, e.g. 5 becomes 4 and 0 stays 0.
            if (teacherInfo.status == 1) {
                teacherInfo.status = 0;
                stateImage.setImageResource(R.drawable.ic_live_teacher_follow);
                teacherInfo.attention_count = teacherInfo.attention_count - 1 < 0 ? 0 : (teacherInfo.attention_count - 1);
                fansCountText.setText(String.valueOf(teacherInfo.attention_count));
                ToastUtil.showCenteredToast("已取消关注");
            } else if (teacherInfo.status == 0) {
                teacherInfo.status = 1;
                stateImage.setImageResource(R.drawable.ic_live_teacher_followed);
                teacherInfo.attention_count = teacherInfo.attention_count + 1;
                fansCountText.setText(String.valueOf(teacherInfo.attention_count));
                ToastUtil.showCenteredToast("关注成功");
            }
            //更新关注状态
            EventBus.getDefault().post(new Position(teacherInfo.status, teacherInfo.teacher_uid));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The teacher is read here rather than in onCreate; if the argument is missing the method
        // returns early and the views keep their layout defaults.
        teacherInfo = (TeacherInfo) getArguments().getParcelable("KEY_FIRST");
        if (teacherInfo == null) {
            return;
        }
        nameText.setText(teacherInfo.teacher_name);
        // A null or empty signature is replaced by a fixed placeholder text.
        if (!TextUtils.isEmpty(teacherInfo.teacher_sign)) {
            descText.setText(teacherInfo.teacher_sign);
        } else {
            descText.setText("暂无个性签名");
        }
        videoCountText.setText(String.valueOf(teacherInfo.video_count));
        fansCountText.setText(String.valueOf(teacherInfo.attention_count));
        praiseCountText.setText(String.valueOf(teacherInfo.praise_count));
        if (teacherInfo.status == 1) {
            stateImage.setImageResource(R.drawable.ic_live_teacher_followed);
        } else {
            stateImage.setImageResource(R.drawable.ic_live_teacher_follow);
        }
        ImageLoader3.loadImage(this, headerImage, teacherInfo.teacher_avatar_url);
    }

    private void onStateClick(View view) {
        // Disabling the image blocks repeat taps while a request is pending; onFollowResult turns
        // it back on.
        stateImage.setEnabled(false);
        requestFollow();
    }

    /**
     * 关注或者取消关注
     **/
    private void requestFollow() {
        ReqTeacherAttention attention = new ReqTeacherAttention();
        // The status sent is the one before the change; teacherInfo.status itself flips only when
        // a successful result arrives.
        attention.status = teacherInfo.status;
        attention.teacher_uid = teacherInfo.teacher_uid;
        followViewModel.submitAttention(attention);
    }

}
