package com.pelbelor.qiaokao.aphone.assistant.activity;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pelbelor.qiaokao.aphone.assistant.adapter.VideoPlayPagerAdapter;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoPreInfo;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.fragment.VideoPlayFragment;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.VideoPlayViewModel;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.ui.LoadingLayout;
import com.pelbelor.tsdvideo.entity.RspSkin;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays explanation videos one page each: all videos of a question, one chosen video, or a list
 * handed over by a web page (which may go on page by page). Swiping moves to the next video; the
 * pages are {@link VideoPlayFragment}s.
 */
public class VideoPlayActivity extends QKBaseActivity implements VideoPlayFragment.PlayerListener {

    /**
     * The same keys serve the launch intent and the saved state, because onCreate reads whichever
     * of the two bundles it gets.
     */
    private static final String KEY_REQUEST = "KEY_FIRST";
    private static final String KEY_POSITION = "KEY_SECOND";
    private static final String KEY_PRE_INFO = "KEY_THIRD";
    /**
     * Only ever written to saved state; a fresh launch falls back to the request's own page_no as
     * the first page.
     */
    private static final String KEY_FIRST_PAGE = "KEY_FIRST_PAGE";
    /** Page size of lists that go on page by page. */
    private static final int PAGE_SIZE = 10;

    private FrameLayout rootView;
    private ViewPager viewPager;
    private VideoPlayPagerAdapter adapter;
    private VideoPlayViewModel viewModel;

    private ReqVideoPlay request;
    private VideoPreInfo preInfo;
    private int startPosition;
    private boolean loadingMore;
    /** Page the list starts with, and the last page asked for before the activity was recreated. */
    private int firstPageNo;
    private int restorePageNo;
    /** Set while a view model kept over a rotation still has to hand its old last page over. */
    private boolean skipReplay;

    /** All explanation videos of a question. */
    public static void start(Context context, String quesGuid) {
        start(context, quesGuid, 0);
    }

    /**
     * All explanation videos of a question; disableType turns parts of the page off (see
     * VideoPlayFragment: 1 teacher, 2 resource panel, 3 both, 4 other teachers, 5 all three).
     */
    public static void start(Context context, String quesGuid, int disableType) {
        ReqVideoPlay request = new ReqVideoPlay();
        request.ques_guid = quesGuid;
        request.type = ReqVideoPlay.TYPE_ANSWER_MORE;
        VideoPreInfo info = new VideoPreInfo();
        info.disableType = disableType;
        launch(context, request, 0, info);
    }

    /**
     * One video (task_id and task_video_id of the request); source tells where it was chosen:
     * 4 a list of videos, 5 an anchor in another video.
     */
    public static void start(Context context, ReqVideoPlay request, int source) {
        // This changes the caller's own request object before it is parcelled into the intent.
        request.type = ReqVideoPlay.TYPE_SINGLE;
        VideoPreInfo info = new VideoPreInfo();
        info.videoType = VideoPreInfo.TYPE_SINGLE;
        launch(context, request, 0, info);
    }

    /** The videos a web page describes, starting at the request's own position. */
    public static void start(Context context, ReqVideoPlay request) {
        // The request's position field chooses the starting video, and nothing is turned off.
        start(context, request, request.position, 0);
    }

    /** The videos a web page describes, starting at position. */
    public static void start(Context context, ReqVideoPlay request, int position, int disableType) {
        VideoPreInfo info = new VideoPreInfo();
        info.disableType = disableType;
        // Any other type keeps the default videoType of a new VideoPreInfo.
        if (request.type == ReqVideoPlay.TYPE_DYNAMIC) {
            info.videoType = VideoPreInfo.TYPE_DYNAMIC;
        } else if (request.type == ReqVideoPlay.TYPE_SINGLE) {
            info.videoType = VideoPreInfo.TYPE_SINGLE;
        }
        launch(context, request, position, info);
    }

    private static void launch(Context context, ReqVideoPlay request, int position, VideoPreInfo info) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(KEY_REQUEST, request);
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra(KEY_PRE_INFO, info);
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while the videos play.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Saved state takes priority over the intent, so a recreated activity resumes instead of
        // starting over.
        Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (extras == null || extras.getParcelable(KEY_REQUEST) == null) {
            finish();
            return;
        }
        request = extras.getParcelable(KEY_REQUEST);
        preInfo = extras.getParcelable(KEY_PRE_INFO);
        if (preInfo == null) {
            preInfo = new VideoPreInfo();
        }
        startPosition = extras.getInt(KEY_POSITION);
        // Example: the list was opened at page 2 and had reached page 4. Then firstPageNo is 2 and
        // restorePageNo is 4, the request goes back to page 2, and onVideosLoaded asks for pages 3
        // and 4 in turn.
        firstPageNo = extras.getInt(KEY_FIRST_PAGE, request.page_no);
        restorePageNo = request.page_no;
        if (restorePageNo != firstPageNo) {
            // Pages loaded before the activity was recreated are loaded again from the first one.
            request.page_no = firstPageNo;
            request.hasMoreData = true;
        }
        // onVideosLoaded ends the list when a page comes back shorter than page_size, so page_size
        // must be positive whenever more pages may follow.
        if (request.hasMoreData && request.page_size <= 0) {
            request.page_size = PAGE_SIZE;
        }
        initViews();
        viewModel = ViewModelProviders.of(this).get(VideoPlayViewModel.class);
        setViewModel(viewModel);
        // A kept view model hands its last page to the new observer at once; the pages are loaded
        // again from the first one below, so that page is skipped.
        skipReplay = viewModel.videoList.getValue() != null;
        viewModel.videoList.observe(this, this::onVideosLoaded);
        viewModel.getResourceData().observe(this, this::onLoadError);
        showLoadingState();
        viewModel.loadVideos(request);
    }

    private void initViews() {
        rootView = new FrameLayout(this);
        rootView.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        // A pager built in code has no id, and it needs one to save its state and to host fragment
        // pages.
        viewPager.setId(View.generateViewId());
        rootView.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LoadingLayout loadingView = new LoadingLayout(this);
        rootView.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadingLayout = loadingView;
        loadingLayout.setErrorClickListener(v -> retryLoading());
        setContentView(rootView);

        adapter = new VideoPlayPagerAdapter(getSupportFragmentManager(), new ArrayList<>(), preInfo);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The next page of a long list is asked for while the last but one video plays.
                if (request.hasMoreData && !loadingMore && position >= adapter.getCount() - 2) {
                    requestNextPage();
                }
            }
        });
    }

    private void requestNextPage() {
        loadingMore = true;
        // The page number moves forward before loading; onLoadError moves it back if the load
        // fails.
        request.page_no++;
        viewModel.loadVideos(request);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        viewModel.loadVideos(request);
    }

    private void onVideosLoaded(List<RspVideoPlay> videos) {
        // This drops the page a kept view model replays once to its new observer, since loading
        // starts again from firstPageNo.
        if (skipReplay) {
            skipReplay = false;
            return;
        }
        hideLoadingState();
        // Only an empty pager counts as the first page, so an empty later page ends the list
        // without showing the empty state.
        boolean firstPage = adapter.getCount() == 0;
        if (videos == null || videos.isEmpty()) {
            request.hasMoreData = false;
            loadingMore = false;
            if (firstPage) {
                showEmptyState();
            }
            return;
        }
        // Example: page_size 10 with 7 videos returned means this is the last page.
        if (videos.size() < request.page_size) {
            request.hasMoreData = false;
        }
        adapter.appendVideos(videos);
        loadingMore = false;
        // While restoring, each page that arrives asks for the next one until restorePageNo is
        // reached. The saved position is applied only after that.
        if (request.hasMoreData && request.page_no < restorePageNo) {
            requestNextPage();
            return;
        }
        // A saved position beyond what actually loaded is ignored. Position 0 needs no jump.
        if (request.page_no <= restorePageNo && startPosition > 0 && startPosition < adapter.getCount()) {
            viewPager.setCurrentItem(startPosition, false);
        }
    }

    private void onLoadError(Resource<String> resource) {
        // loadingMore tells a failed later page apart from a failed first load. A failed later
        // page leaves the videos already shown in place.
        if (loadingMore) {
            // A failed next page is asked for again when the user reaches the end once more.
            request.page_no--;
            loadingMore = false;
            showToast(resource.message);
            return;
        }
        hideLoadingState();
        showToast(resource.message);
        if (adapter.getCount() == 0) {
            showErrorState();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_REQUEST, request);
        outState.putParcelable(KEY_PRE_INFO, preInfo);
        outState.putInt(KEY_FIRST_PAGE, firstPageNo);
        // This saves the video on screen so that a recreated activity returns to it.
        outState.putInt(KEY_POSITION, viewPager != null ? viewPager.getCurrentItem() : startPosition);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share library only finishes its share and login flows when activity results are
        // forwarded to it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onVideoStateChanged(int state) {
    }

    /** The page around the video takes the background colour of the visible video's skin. */
    @Override
    public void onSkinChanged(RspSkin skin) {
        if (rootView == null || skin == null || skin.type != RspSkin.SKIN_TYPE_COLOR
                || TextUtils.isEmpty(skin.back_img_color)) {
            return;
        }
        // Color.parseColor throws IllegalArgumentException on a value it cannot read; the page
        // then falls back to black.
        try {
            rootView.setBackgroundColor(Color.parseColor(skin.back_img_color));
        } catch (IllegalArgumentException e) {
            rootView.setBackgroundColor(Color.BLACK);
        }
    }
}
