/*
 * Shows a bottom-sheet list of comments for either a task video or a teacher dynamic, and lets the
 * user post comments or replies through CommentInputDialog. Pages are requested through
 * CommentViewModel, and the results come back as LiveData observed in observeViewModel.
 * convertToEntities flattens each top-level page into rows of three customType kinds (1 comment, 2
 * reply, 3 "more replies" row), and renderComments then displays them. Submissions arrive over
 * EventBus as CommentSubmit events and are forwarded to the view model; a successful submit resets
 * paging and reloads from page 0. Every request reads the shared commentTem taken from the
 * "KEY_FIRST" argument.
 */
package com.pelbelor.qiaokao.aphone.assistant.dialog;

import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.adapter.CommentAdapter;
import com.pelbelor.qiaokao.aphone.assistant.event.CommentSubmitHolder;
import com.pelbelor.qiaokao.aphone.assistant.event.CommentSubmit;
import com.pelbelor.qiaokao.aphone.assistant.event.IntPair;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.CommentTem;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqComment;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubmitComment;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.CommentEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspComment;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.CommentViewModel;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.common.ui.CommonLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered on the default EventBus from onCreate until onDestroy, so it receives CommentSubmit
 * posts for the fragment's whole life, not only while its view exists.
 */
public class CommentDialog extends BottomSheetDialogFragment {

    /**
     * Set in onStart only when the design bottom sheet is found; otherwise it stays null, which is
     * why the close click checks it.
     */
    private BottomSheetBehavior<FrameLayout> behavior;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.video_tv_comment_count)
    TextView videoTvCommentCount;
    @BindView(R.id.video_img_close)
    ImageView videoImgClose;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    private CommentViewModel viewModel;
    /**
     * Used for both top-level and reply requests; a page holding a different number of items is
     * treated as the last one.
     */
    private int pageSize = 10;
    /**
     * Next top-level page to request; 0 means the result replaces the list. renderComments
     * increments it after each page, and a successful submit resets it to 0.
     */
    private int pageNumber = 0;
    private CommentAdapter adapter;
    /**
     * Adapter position of the last tapped "more replies" row; appendReplies reads that row and
     * inserts the fetched replies at this position.
     */
    private int clickedPosition = -1;
    /**
     * Its ids and type choose the endpoint and ids for every request; its count is incremented
     * locally after a successful submit.
     */
    private CommentTem commentTem;
    private View emptyView;
    /**
     * Assigned only in the dynamic branch of submitConnentEvent and read by handleSubmitResult.
     */
    private ReqSubmitComment submitRequest;
    private boolean secondLevel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() must be non-null here, so the caller has to supply arguments; the flag is
        // passed on to ImmersiveBottomSheetDialog.
        secondLevel = getArguments().getBoolean("KEY_SECOND");

        Dialog dialog;
        if (getContext() != null) {
            // With a context, the custom dialog with the transparent style is used; otherwise the
            // default dialog from the superclass is used.
            dialog = new ImmersiveBottomSheetDialog(getContext(), R.style.TransparentBottomSheetStyle, secondLevel);
        } else {
            dialog = super.onCreateDialog(savedInstanceState);
        }
        // onStart calls setSoftInputMode again with STATE_HIDDEN when the sheet starts.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.assistant_exam_video_play_comment, container, false);
        unbinder = ButterKnife.bind(this, root);
        // Must run after bind, because initRecyclerView reads the bound recycleView.
        initRecyclerView();
        // Inflated against the list's parent for layout params but not attached; it is shown only
        // through setEmptyView when the count is zero.
        emptyView = getLayoutInflater().inflate(R.layout.assistant_video_comment_empty_layout, (ViewGroup) recycleView.getParent(), false);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to this fragment, and its observers are set up before
        // requestComments so that its results reach onCommentsLoaded.
        viewModel = ViewModelProviders.of(this).get(CommentViewModel.class);
        observeViewModel();
        commentTem = getArguments().getParcelable("KEY_FIRST");
        if (commentTem != null) {
            // A positive count shows the header and requests page 0; a zero count makes no request
            // and shows the empty view; a null commentTem leaves the list blank.
            if (commentTem.count > 0) {
                showCommentCount(commentTem.count);
                requestComments();
            } else {
                adapter.setEmptyView(emptyView);
            }
        }
    }

    private void showCommentCount(int count) {
        videoTvCommentCount.setText(count + "条评论");
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // design_bottom_sheet is the container the support library's BottomSheetDialog puts the
        // content in; forcing its height fixes the sheet at two thirds of the screen.
        FrameLayout bottomSheet = (FrameLayout)
                ((BottomSheetDialog) getDialog()).getDelegate().findViewById(R.id.design_bottom_sheet);

        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams =
                    (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            int sheetHeight = getSheetHeight();
            layoutParams.height = sheetHeight;
            behavior = BottomSheetBehavior.from(bottomSheet);
            // Opened fully expanded so the whole forced height shows at once.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Returns two thirds of the display height in pixels; for example, a 2340 px display gives
     * 1560, and the 1920 fallback used without a context or window manager gives 1280.
     */
    private int getSheetHeight() {
        int height;
        if (getContext() != null) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            if (wm != null) {
                wm.getDefaultDisplay().getSize(point);
                height = point.y;
            } else {
                height = 1920;
            }
        } else {
            height = 1920;
        }
        return height * 2 / 3;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife fields and click listeners set up in onCreateView.
        unbinder.unbind();
    }

    /**
     * The close button hides the sheet, a tap on the count text does nothing, and the emotion and
     * input views open CommentInputDialog with type 2 and type 1.
     */
    @OnClick({R.id.video_img_close, R.id.video_tv_comment_count, R.id.view_emotion, R.id.view_input})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.video_img_close:
                if (getBehavior() != null) {
                    getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                break;
            case R.id.video_tv_comment_count:
                break;
            case R.id.view_emotion:
                showEmotionInput();
                break;
            case R.id.view_input:
                showTextInput();
                break;
            default:
        }
    }

    /**
     * 点击表情按钮弹出的评论框
     */
    private void showEmotionInput() {
        // The type reaches CommentInputDialog as "KEY_SECOND"; the target is the dialog's own
        // commentTem.
        showInputDialog(commentTem, 2);
    }

    /**
     * 点击评论列表中的条目弹出的回复框
     */
    private void replyToComment(CommentEntity entity) {
        // A fresh CommentTem is built so this.commentTem stays unchanged; type, count and
        // dynamics_id are not copied into it.
        CommentTem commentTem = new CommentTem();
        commentTem.comment_id = entity.comment_id;
        commentTem.task_id = this.commentTem.task_id;
        commentTem.task_video_id = this.commentTem.task_video_id;
        // to_uid is set only when replying to a reply row (customType 2); to_user_name is copied
        // for every row.
        if (entity.customType == 2) {
            commentTem.to_uid = entity.uid;
        }
        commentTem.to_user_name = entity.user_name;
        // Top-level rows carry their own comment_id here (see convertToEntities), so a reply from
        // either kind of row points at the same top-level comment.
        commentTem.parent_comment_id = entity.parent_comment_id;
        showInputDialog(commentTem, 1);
    }

    /**
     * 点击输入框弹出的评论框
     */
    private void showTextInput() {
        showInputDialog(commentTem, 1);
    }

    private void showInputDialog(CommentTem commentTem, int type) {
        CommentInputDialog dialog = new CommentInputDialog();
        Bundle args = new Bundle();
        // Setting the Bundle before filling it works because the dialog keeps the same Bundle
        // object.
        dialog.setArguments(args);

        args.putParcelable("KEY_FIRST", commentTem);
        args.putInt("KEY_SECOND", type);

        // The time suffix gives each opened dialog a distinct tag.
        dialog.show(getChildFragmentManager(), "CommentInputDialog" + System.currentTimeMillis());
    }


    private BottomSheetBehavior<FrameLayout> getBehavior() {
        return behavior;
    }

    private void initRecyclerView() {
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(lm);
        // Starts empty; the first page arrives through setNewData in renderComments.
        adapter = new CommentAdapter(null);
        adapter.setEnableLoadMore(true);
        adapter.setLoadMoreView(new CommonLoadMoreView());
        // Called when the list scrolls to its end; it requests the current pageNumber.
        adapter.setOnLoadMoreListener(this::loadMoreComments, recycleView);
        adapter.setOnItemClickListener(this::onItemClicked);
        recycleView.setAdapter(adapter);
    }

    /**
     * 加载评论列表更多评论
     */
    private void loadMoreComments() {
        requestComments();
    }

    /**
     * 所有类型item的点击回调
     */
    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        CommentEntity item = (CommentEntity) this.adapter.getItem(position);
        // customType 3: "more replies" item
        if (item.customType == 3) {
            clickedPosition = position;
            // moreType 6 means more replies can be fetched, 5 marks a request in flight (taps are
            // ignored), and 4 means replies are exhausted, so a tap collapses them.
            if (item.moreType == 6) {
                item.moreType = 5;
                this.adapter.notifyItemChanged(position);
                requestReplies(item.pageNumber, item);
            } else if (item.moreType == 4) {
                List<CommentEntity> list = new ArrayList<>();
                // The newReplyCount rows directly above the "more" row are the replies fetched for
                // it; for example, position 10 with newReplyCount 3 collects rows 7, 8 and 9, then
                // removes them by object so index shifts don't matter.
                for (int i = position - item.newReplyCount; i < position; i++) {
                    list.add((CommentEntity) this.adapter.getData().get(i));
                }

                for (CommentEntity entity : list) {
                    this.adapter.getData().remove(entity);
                }
                // Resetting to page 0 and state 6 makes the next tap fetch the replies again from
                // the start.
                item.pageNumber = 0;
                item.newReplyCount = 0;
                item.moreType = 6;
                this.adapter.notifyDataSetChanged();
            }
        } else {
            // Comment and reply rows open a reply box aimed at that row.
            replyToComment(item);
        }
    }

    /**
     * 所有评论数据加载成功
     */
    private void onCommentsLoaded(List list) {
        convertToEntities(list);
    }

    /**
     * 观察viewmodel中的数据
     */
    private void observeViewModel() {
        // comments carries top-level pages, submitResult the submit outcome, getResourceData
        // errors, and commentEntities reply pages.
        viewModel.comments.observe(this, this::onCommentsLoaded);
        viewModel.submitResult.observe(this, this::onSubmitObserved);
        viewModel.getResourceData().observe(this, this::onErrorObserved);
        viewModel.commentEntities.observe(this, this::onReplyListLoaded);
    }

    /**
     * 评论提交结果
     */
    private void onSubmitObserved(Resource resource) {
        handleSubmitResult(resource);
    }

    /**
     * 出错时的回调
     */
    private void onErrorObserved(Resource resource) {
        showErrorToast(resource);
    }

    /**
     * 当更多回复数据返回时
     */
    private void onReplyListLoaded(List body) {
        appendReplies(body);
    }


    /**
     * 将回复列表的评论数据追加到当前的列表中
     */
    private void appendReplies(List<CommentEntity> body) {
        // Each fetched reply becomes a reply row under the same top-level comment as the tapped
        // "more" row.
        CommentEntity item = (CommentEntity) adapter.getItem(clickedPosition);
        for (CommentEntity reply : body) {
            reply.customType = 2;
            reply.parent_comment_id = item.parent_comment_id;
        }

        // keep is the same row as item; newReplyCount grows by the number received so a later
        // collapse knows how many rows to remove.
        CommentEntity keep = (CommentEntity) adapter.getItem(clickedPosition);
        keep.pageNumber = keep.pageNumber + 1;
        keep.newReplyCount = keep.newReplyCount + body.size();
        // A short page ends the replies: with pageSize 10, 7 replies set moreType 4, while 10
        // replies set 6 for another fetch.
        if (body.size() != pageSize) {
            keep.moreType = 4;
        } else {
            keep.moreType = 6;
        }

        // Inserting at the "more" row's position pushes that row below the new replies, which is
        // the layout the collapse branch expects.
        adapter.addData(clickedPosition, body);
        adapter.notifyDataSetChanged();
    }

    /**
     * 将评论的数据实体转换成列表所需要的实体
     */
    private void convertToEntities(List<RspComment> body) {
        // Each RspComment yields up to three rows: the top-level comment, its one inline reply,
        // and a "more" row when reply_count is positive and an inline reply exists. topLevelCount
        // counts only top-level rows, for end-of-list detection.
        List<CommentEntity> data = new ArrayList<>();
        int topLevelCount = 0;
        for (RspComment comment : body) {
            CommentEntity parentComment = comment.comment_info;

            if (parentComment != null) {
                //把parent_comment_id设置为评论的id, 用于回复列表的请求
                parentComment.parent_comment_id = parentComment.comment_id;
                parentComment.customType = 1;
                data.add(parentComment);
                topLevelCount++;
            }
            CommentEntity replyComment = comment.reply_info;
            if (replyComment != null) {
                replyComment.customType = 2;
                replyComment.parent_comment_id = parentComment.comment_id;
                data.add(replyComment);
            }

            if (comment.reply_count > 0 && replyComment != null) {
                CommentEntity more = new CommentEntity();
                more.customType = 3;
                more.moreType = 6;
                more.parent_comment_id = parentComment.comment_id;
                // The "more" row stores the inline reply's id, which requestReplies sends as
                // reply_default_id.
                more.comment_id = replyComment.comment_id;
                data.add(more);

            }
        }
        renderComments(data, topLevelCount);
    }

    private void renderComments(List<CommentEntity> list, int topLevelCount) {
        // Page 0 replaces the list, sets the header from the first row's comment_count and posts
        // an IntPair of the video id and that count; later pages are appended.
        if (pageNumber == 0) {
            if (list != null && list.size() > 0) {
                showCommentCount(((CommentEntity) list.get(0)).comment_count);
                EventBus.getDefault().post(new IntPair(commentTem.task_video_id, ((CommentEntity) list.get(0)).comment_count));
            }
            adapter.setNewData(list);
        } else {
            adapter.addData(list);
        }

        // A full page of top-level comments marks loading complete so the next scroll fetches
        // more; for example, 10 rows continue, while 7 rows end loading.
        if (topLevelCount != pageSize) {
            if (pageNumber == 0 && topLevelCount < 8) {
                adapter.loadMoreEnd(false);
            } else {
                adapter.loadMoreEnd();
            }
        } else {
            adapter.loadMoreComplete();
        }
        // Incremented after every page, including an empty one.
        pageNumber = pageNumber + 1;
    }

    /**
     * toast错误信息
     */
    private void showErrorToast(Resource<String> resource) {
        ToastUtil.showToast(resource.message);
    }

    /**
     * 评论提交结果回调
     */
    private void handleSubmitResult(Resource resource) {
        if (resource.status == Resource.Status.SUCCESS) {
            Toast.makeText(getContext(), "提交成功", Toast.LENGTH_SHORT).show();
            // Resetting to page 0 makes the reload replace the list, and that first page then
            // overwrites the locally incremented header count with the server's comment_count.
            pageNumber = 0;
            showCommentCount(++commentTem.count);
            //动态的一级评论, 把提交的内容传递给动态界面
            if (commentTem.type == CommentTem.TYPE_DYNAMIC && submitRequest.parent_comment_id == 0) {
                EventBus.getDefault().post(new CommentSubmitHolder(submitRequest));
            }
            requestComments();
        } else {
            Toast.makeText(getContext(), resource.message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The type selects the list endpoint, and dynamics also send dynamics_id; the page requested
     * is the current pageNumber.
     */
    private void requestComments() {
        ReqComment reqComment = new ReqComment();
        if (commentTem.type == CommentTem.TYPE_DYNAMIC) {
            reqComment.op_path = "dynamic.teacherdynamic.getteacherdynamiccommentlist";
            reqComment.dynamics_id = commentTem.dynamics_id;
        } else {
            reqComment.op_path = "taskvideo.taskvideocomment.gettaskvideocommentlist";
        }
        reqComment.page_no = pageNumber;
        reqComment.page_size = pageSize;
        reqComment.comment_id = commentTem.comment_id;
        reqComment.task_id = commentTem.task_id;
        reqComment.task_video_id = commentTem.task_video_id;
        viewModel.loadComments(reqComment);
    }


    /**
     * Runs on the main thread. For dynamics, it fills op_path and the dynamic ids from commentTem
     * before submitting; other submissions go through as received and leave submitRequest
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submitConnentEvent(CommentSubmit commentSubmit) {
        if (commentTem.type == CommentTem.TYPE_DYNAMIC) {
            commentSubmit.request.op_path = "dynamic.teacherdynamic.submitdynamiccomment";
            commentSubmit.request.dynamics_id = commentTem.dynamics_id;
            commentSubmit.request.subscription_account_id = commentTem.subscription_account_id;
            submitRequest = commentSubmit.request;
        }
        viewModel.submitComment(commentSubmit.request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The page comes from entity.pageNumber, comment_id is the top-level comment's id, and
     * reply_default_id is the inline reply's id stored on the "more" row.
     */
    private void requestReplies(int pageNumber, CommentEntity entity) {
        ReqComment reqComment = new ReqComment();
        if (commentTem.type == CommentTem.TYPE_DYNAMIC) {
            reqComment.op_path = "dynamic.teacherdynamic.getteacherdynamiccommentreplylist";
            reqComment.dynamics_id = commentTem.dynamics_id;
        } else {
            reqComment.op_path = "taskvideo.taskvideocomment.gettaskvideocommentreplylist";
        }
        reqComment.page_no = entity.pageNumber;
        reqComment.page_size = pageSize;
        reqComment.comment_id = entity.parent_comment_id;
        reqComment.reply_default_id = entity.comment_id;
        viewModel.loadCommentEntities(reqComment);
    }
}
