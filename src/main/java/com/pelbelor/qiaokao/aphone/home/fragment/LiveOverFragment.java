/*
 * Shows the end-of-live screen for one live session: the teacher's name, avatar and follow state,
 * the session length, and a two-column grid of recommended sessions. The LiveSkipEntity in the
 * arguments supplies the live id. requestLiveCount asks LiveOverViewModel for the result, and its
 * observer binds the teacher data and passes the recommendations to onDataLoaded. Both view models
 * are created in onCreate, before onActivityCreated registers observers on them. The follow button
 * sends the current follow status through TeacherFollowViewModel, and a successful reply flips the
 * stored status and icon locally.
 */
package com.pelbelor.qiaokao.aphone.home.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqTeacherAttention;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.home.activity.LiveActivity;
import com.pelbelor.qiaokao.aphone.home.activity.LiveOverActivity;
import com.pelbelor.qiaokao.aphone.home.adapter.LiveSquareAdapter;
import com.pelbelor.qiaokao.aphone.home.entity.LiveSkipEntity;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveCount;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveCount;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveOver;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveSquareEntity;
import com.pelbelor.qiaokao.aphone.home.viewmodel.LiveOverViewModel;
import com.pelbelor.qiaokao.aphone.home.viewmodel.TeacherFollowViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * @desc:直播结束
 */

public class LiveOverFragment extends QKBaseFragment {
    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.img_teacher_header)
    CircleImageView imgTeacherHeader;
    @BindView(R.id.tv_teacher_name)
    TextView tvTeacherName;
    @BindView(R.id.tv_live_time)
    TextView tvLiveTime;
    @BindView(R.id.img_teacher_follow)
    ImageView imgTeacherFollow;
    @BindView(R.id.rv_content)
    RecyclerView recyclerView;

    private LiveOverViewModel liveOverViewModel;
    private TeacherFollowViewModel teacherFollowViewModel;
    Unbinder unbinder;
    /**
     * Last teacher data received. It is null until the first load, and the follow button does
     * nothing while it is null.
     */
    private RspLiveCount liveCount;

    public static LiveOverFragment newInstance(LiveSkipEntity skipEntity) {
        LiveOverFragment fragment = new LiveOverFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_FIRST", skipEntity);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models are scoped to this fragment and created here so they exist before
        // onActivityCreated registers observers on them.
        liveOverViewModel = ViewModelProviders.of(this).get(LiveOverViewModel.class);
        teacherFollowViewModel = ViewModelProviders.of(this).get(TeacherFollowViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_end_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onLoadMoreRequested();
    }

    @OnClick({R.id.img_close, R.id.img_teacher_follow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                getActivity().finish();
                break;
            case R.id.img_teacher_follow:
                // No teacher data has arrived yet, so there is no uid to send.
                if (liveCount == null) {
                    break;
                }
                ReqTeacherAttention attention = new ReqTeacherAttention();
                // The status sent is the state before the change. The local flag is flipped only
                // when the followed observer reports success.
                attention.status = liveCount.if_attention;
                attention.teacher_uid = liveCount.teacher_uid;
                teacherFollowViewModel.submitAttention(attention);
                break;
        }
    }

    private void onLoadMoreRequested() {
        // Inflated with the grid's parent for layout parameters but not attached, and kept in
        // emptyView.
        emptyView = getLayoutInflater().inflate(R.layout.live_over_recommend_empty, (ViewGroup) recyclerView.getParent(), false);
        // Observers are registered first, then the loading layout, the grid and its adapter, and
        // last the request. This way the reply finds its observers and adapter already in place.
        doRefresh();
        initLoadingLayout();
        showLoadingState();
        onRefresh();

        requestLiveCount();
    }

    private void bindLiveCount(RspLiveCount liveCount) {
        this.liveCount = liveCount;
        tvTeacherName.setText(liveCount.teacher_name);
        // 1 means followed; any other value shows the follow icon.
        if (liveCount.if_attention == 1) {
            imgTeacherFollow.setImageResource(R.drawable.ic_live_teacher_followed);
        } else {
            imgTeacherFollow.setImageResource(R.drawable.ic_live_teacher_follow);
        }
        ImageLoader3.loadImage(this, imgTeacherHeader, liveCount.teacher_avatar_url);
        String seconds = formatDuration(liveCount.live_time);
        tvLiveTime.setText("直播时长 " + seconds);
    }

    /**
     * Formats a count of seconds as [h:]mm:ss. Hours appear only when non-zero and are not padded,
     * while minutes and seconds are padded to two digits. For example, 3725 gives 1:02:05 and 125
     * gives 02:05.
     */
    private String formatDuration(int duration) {
        StringBuilder builder = new StringBuilder();
        int seconds = duration % 60;
        int hours = duration / 3600;
        int minutes;
        if (hours > 0) {
            builder.append(hours);
            builder.append(":");
            minutes = (duration - hours * 3600) / 60;
        } else {
            minutes = duration / 60;
        }
        if (minutes >= 10) {
            builder.append(minutes);
            builder.append(":");
        } else {
            builder.append("0");
            builder.append(minutes);
            builder.append(":");
        }
        if (seconds >= 10) {
            builder.append(seconds);
        } else {
            builder.append("0");
            builder.append(seconds);
        }
        return builder.toString();
    }

    private void showRecommends(List<RspLiveSquareEntity> list) {
        onDataLoaded(list);
    }


    private void doRefresh() {
        liveOverViewModel.liveOver.observe(this, rspLiveOver -> onLiveOverLoaded(rspLiveOver));
        liveOverViewModel.getResourceData().observe(this, resource -> onResourceChanged(resource));
        teacherFollowViewModel.followed.observe(this, followed -> onAttentionChanged(followed));
    }

    /**
     * bindLiveCount reads rspLiveCount's fields directly, so the loaded result must carry it.
     */
    private void onLiveOverLoaded(RspLiveOver rspLiveOver) {
        hideLoadingState();
        bindLiveCount(rspLiveOver.rspLiveCount);
        showRecommends(rspLiveOver.rspRecommend);
    }

    /**
     * Any emission from getResourceData ends loading and shows the error state, whatever the
     * resource holds.
     */
    private void onResourceChanged(Resource resource) {
        hideLoadingState();
        showErrorState();
    }

    private void onAttentionChanged(Boolean followed) {
        // A false result leaves the status and icon unchanged. liveCount is set here, because this
        // fragment sends a request only after it has been loaded.
        if (!followed) {
            return;
        }
        if (liveCount.if_attention == 1) {
            liveCount.if_attention = 0;
            ToastUtil.showCenteredToast("取消关注成功");
            imgTeacherFollow.setImageResource(R.drawable.ic_live_teacher_follow);
        } else {
            liveCount.if_attention = 1;
            ToastUtil.showCenteredToast("关注成功");
            imgTeacherFollow.setImageResource(R.drawable.ic_live_teacher_followed);

        }
    }

    @Override
    protected void retryLoading() {
        // After the base retry, the live result is requested again; it carries both the teacher
        // data and the recommendations.
        super.retryLoading();
        requestLiveCount();
    }

    private void onRefresh() {
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // Starts empty; items arrive through onDataLoaded from onLiveOverLoaded.
        adapter = new LiveSquareAdapter(R.layout.live_square_fragment_item, null);

        initLoadMore();

        recyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener((adapter, view, position) -> {
            RspLiveSquareEntity item = ((LiveSquareAdapter) adapter).getItem(position);
            // Status 2 opens the live screen only within ten minutes of start_time, counted in
            // seconds. A start 700 s away shows the not-started toast, a start 500 s away or
            // already past opens the live screen. Status 3 opens the ended-live screen, status 1
            // opens the live screen with the item's template, and other values do nothing.
            if (item.live_status == 2) {
                long currentTimeStamp = System.currentTimeMillis() / 1000;
                if (item.start_time - currentTimeStamp < 10 * 60) {
                    LiveActivity.start(getContext(), new LiveSkipEntity(item.id, item.title));
                } else {
                    ToastUtil.showCenteredToast("直播暂未开始");
                }
            } else if (item.live_status == 3) {
                LiveOverActivity.start(getContext(), new LiveSkipEntity(item.id, item.title));
            } else if (item.live_status == 1) {
                LiveActivity.start(getContext(), new LiveSkipEntity(item.id, item.title, item.template));
            }


        });
    }

    private void requestLiveCount() {
        ReqLiveCount reqLiveCount = new ReqLiveCount();
        // The arguments must hold the LiveSkipEntity from newInstance; only its live_id is sent.
        LiveSkipEntity liveSkipEntity = getArguments().getParcelable("KEY_FIRST");
        reqLiveCount.live_id = liveSkipEntity.live_id;
        liveOverViewModel.loadLiveOver(reqLiveCount);
    }


}
