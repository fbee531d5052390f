/*
 * Lets the user listen to a book, built from a layout bound with ButterKnife. onCreate asks
 * ListenViewModel for the catalog. onDirectoriesLoaded picks a lesson and selectDirectory loads
 * that lesson's pages. onPagesLoaded then puts the pages into a ViewPager with a tab strip. The
 * catalog dialog reports a picked lesson through EventBus as an IntBox, which leads back to
 * selectDirectory. One MediaPlayer at a time, tracked with playerUrl and playerPrepared, plays the
 * current page's recording. stopAudio releases it when the page or lesson changes, on a playback
 * error, and in onDestroy.
 */
package com.pelbelor.qiaokao.aphone.assistant.activity;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqListenBook;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.ListenCourseDirectoryEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.OneDirectoryUnderQuestioniEntity;
import com.pelbelor.qiaokao.aphone.assistant.event.IntBox;
import com.pelbelor.qiaokao.aphone.assistant.fragment.ListenCourseDirectoryFragment;
import com.pelbelor.qiaokao.aphone.assistant.view.BookImageListenView;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.ListenViewModel;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.ui.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Listening to a book: the book's catalog, and for the chosen lesson its page images, one page
 * a tab, with the page's recording to play and the answers to show over the page. The catalog
 * dialog ({@link ListenCourseDirectoryFragment}) picks another lesson.
 */
public class ReadBookCampaignActivity extends QKBaseActivity {

    /**
     * Intent extra keys: launch() writes them and onCreate reads them back.
     */
    private static final String KEY_BOOK_ID = "KEY_FIRST";
    private static final String KEY_BOOK_NAME = "KEY_SECOND";
    private static final String KEY_TYPE = "KEY_THIRD";

    @BindView(R.id.vp_container)
    HackyViewPager mPagerContainer;
    @BindView(R.id.slidingTabLayout)
    SlidingTabLayout slidingTabLayout;
    @BindView(R.id.iv_directory)
    ImageView ivDirectory;
    @BindView(R.id.iv_answer)
    View ivAnswer;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.ll_audio_bts)
    LinearLayout llAudioBts;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_left)
    TextView tvLeft;

    private ListenViewModel viewModel;
    private int bookId;
    private String bookName;
    private int type;

    /**
     * directories is the loaded catalog. selectedDirectory is an index into it and stays -1 until
     * a lesson is first picked.
     */
    private final List<ListenCourseDirectoryEntity> directories = new ArrayList<>();
    /**
     * Pages of the selected lesson; PagesAdapter reads this list directly, so it is changed only
     * together with notifyDataSetChanged.
     */
    private final List<OneDirectoryUnderQuestioniEntity> pages = new ArrayList<>();
    private final PagesAdapter pagesAdapter = new PagesAdapter();
    private int selectedDirectory = -1;
    /**
     * Mirrors ivAnswer's selected state: on while the answer overlays are shown.
     */
    private boolean answersShown;

    /**
     * player exists only between playAudio and stopAudio. playerUrl names the recording it holds,
     * and playerPrepared turns true in onPrepared. MediaPlayer.start() before preparing has
     * finished is illegal, so this flag guards it.
     */
    private MediaPlayer player;
    private String playerUrl;
    private boolean playerPrepared;

    /** Listens to a whole book (every lesson). */
    public static void start(Context context, int bookId, String name) {
        // Asks for every lesson with ReqListenBook.TYPE_ALL.
        launch(context, bookId, name, ReqListenBook.TYPE_ALL);
    }

    /** Listens to the listening lessons of a book only. */
    public static void start3(Context context, int bookId, String name) {
        // Asks for the listening lessons only with ReqListenBook.TYPE_LISTEN.
        launch(context, bookId, name, ReqListenBook.TYPE_LISTEN);
    }

    private static void launch(Context context, int bookId, String name, int type) {
        Intent intent = new Intent(context, ReadBookCampaignActivity.class);
        intent.putExtra(KEY_BOOK_ID, bookId);
        intent.putExtra(KEY_BOOK_NAME, name);
        intent.putExtra(KEY_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assistant_read_book_campaign_activity);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so the IntBox subscriber lives exactly as
        // long as the activity.
        EventBus.getDefault().register(this);
        bookId = getIntent().getIntExtra(KEY_BOOK_ID, 0);
        bookName = getIntent().getStringExtra(KEY_BOOK_NAME);
        type = getIntent().getIntExtra(KEY_TYPE, ReqListenBook.TYPE_ALL);

        mPagerContainer.setAdapter(pagesAdapter);
        // Audio and overlays belong to one page. Turning the page stops the recording and hides
        // the answers, and the buttons are refreshed for the new page.
        mPagerContainer.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                stopAudio();
                showAnswers(false);
                updateAudioButtons();
            }
        });
        tvLeft.setOnClickListener(v -> toggleAudio());
        tvRight.setOnClickListener(v -> replayAudio());
        // Hidden until a page with a recording is current; updateAudioButtons decides this from
        // then on.
        llAudioBts.setVisibility(View.GONE);

        viewModel = ViewModelProviders.of(this).get(ListenViewModel.class);
        setViewModel(viewModel);
        viewModel.courseDirectories.observe(this, this::onDirectoriesLoaded);
        viewModel.directoryItems.observe(this, this::onPagesLoaded);
        viewModel.getResourceData().observe(this, this::onLoadError);
        showLoadingState();
        viewModel.loadCourseDirectories(new ReqListenBook(bookId, type));
    }

    /**
     * If the catalog never arrived, it is loaded again. Otherwise the selected lesson's pages are
     * reloaded, or the first entry's when none was selected yet.
     */
    @Override
    protected void retryLoading() {
        super.retryLoading();
        if (directories.isEmpty()) {
            viewModel.loadCourseDirectories(new ReqListenBook(bookId, type));
        } else {
            selectDirectory(Math.max(selectedDirectory, 0));
        }
    }

    @OnClick({R.id.iv_directory, R.id.iv_answer, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_directory:
                if (!directories.isEmpty()) {
                    // The dialog opens only once the catalog has entries, with the current lesson
                    // marked (0 before any selection).
                    ListenCourseDirectoryFragment.newInstance(bookName, directories)
                            .show(getSupportFragmentManager(), Math.max(selectedDirectory, 0));
                }
                break;
            case R.id.iv_answer:
                showAnswers(!answersShown);
                break;
            case R.id.iv_close:
                finish();
                break;
            default:
                break;
        }
    }

    /** A lesson was picked in the catalog dialog. */
    @Subscribe
    public void onEventMainThread(IntBox box) {
        // The index comes from the event. Out-of-range values are ignored, since selectDirectory
        // would fail on directories.get.
        if (box.value >= 0 && box.value < directories.size()) {
            selectDirectory(box.value);
        }
    }

    private void onDirectoriesLoaded(List<ListenCourseDirectoryEntity> list) {
        directories.clear();
        if (list != null) {
            directories.addAll(list);
        }
        // An empty catalog ends loading with the empty state, and no lesson is selected.
        if (directories.isEmpty()) {
            hideLoadingState();
            showEmptyState();
            return;
        }
        // The first lesson that has questions, else the first entry.
        int first = 0;
        // For example, if entries 0 and 1 have no questions and entry 2 does, first becomes 2. If
        // none has questions, it stays 0.
        for (int i = 0; i < directories.size(); i++) {
            if (directories.get(i).has_questions == ListenCourseDirectoryEntity.HAS_QUESTIONS_YES_1) {
                first = i;
                break;
            }
        }
        selectDirectory(first);
    }

    /**
     * position must be a valid index into directories. The old lesson's audio is stopped before
     * its pages are replaced.
     */
    private void selectDirectory(int position) {
        selectedDirectory = position;
        stopAudio();
        ReqListenBook request = new ReqListenBook(bookId, type);
        request.catalog_id = directories.get(position).id;
        showLoadingState();
        viewModel.loadDirectoryItems(request);
    }

    private void onPagesLoaded(List<OneDirectoryUnderQuestioniEntity> list) {
        hideLoadingState();
        pages.clear();
        if (list != null) {
            pages.addAll(list);
        }
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page view for the new
        // list.
        pagesAdapter.notifyDataSetChanged();
        mPagerContainer.setCurrentItem(0, false);
        // Attaching the pager again makes the tab strip read the new page count and titles.
        slidingTabLayout.setViewPager(mPagerContainer);
        // The rebuilt pages start with their overlays hidden, so the flag and the button are reset
        // to match.
        answersShown = false;
        ivAnswer.setSelected(false);
        if (pages.isEmpty()) {
            showEmptyState();
        }
        updateAudioButtons();
    }

    private void onLoadError(Resource<String> resource) {
        hideLoadingState();
        showToast(resource.message);
        // The error state covers the screen only when there are no pages. Otherwise the pages
        // already shown stay, with just the toast.
        if (pages.isEmpty()) {
            showErrorState();
        }
    }

    private void showAnswers(boolean show) {
        answersShown = show;
        ivAnswer.setSelected(show);
        // Only the visible page view is changed. Turning the page calls showAnswers(false), so
        // other pages start hidden.
        BookImageListenView pageView = currentPageView();
        if (pageView != null) {
            if (show) {
                pageView.showOverlays();
            } else {
                pageView.hideOverlays();
            }
        }
    }

    private BookImageListenView currentPageView() {
        // Finds the page through the position tag set in instantiateItem. The result is null when
        // that page has no view yet.
        return (BookImageListenView) mPagerContainer.findViewWithTag(mPagerContainer.getCurrentItem());
    }

    private OneDirectoryUnderQuestioniEntity currentPage() {
        int position = mPagerContainer.getCurrentItem();
        // Returns null while the list is empty or the pager's index is outside it.
        return position >= 0 && position < pages.size() ? pages.get(position) : null;
    }

    private void updateAudioButtons() {
        OneDirectoryUnderQuestioniEntity page = currentPage();
        boolean hasAudio = page != null && !TextUtils.isEmpty(page.audio_url);
        llAudioBts.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
        // Play and pause share one button, so its label follows whether the player is playing
        // right now.
        tvLeft.setText(player != null && player.isPlaying() ? "暂停" : "播放");
        tvRight.setText("重播");
    }

    /** Plays the current page's recording, or pauses it while it plays. */
    private void toggleAudio() {
        OneDirectoryUnderQuestioniEntity page = currentPage();
        if (page == null || TextUtils.isEmpty(page.audio_url)) {
            return;
        }
        // The same recording is paused or resumed. A tap that arrives before preparing finishes
        // does nothing, because start() is only called once playerPrepared is true.
        if (player != null && page.audio_url.equals(playerUrl)) {
            if (player.isPlaying()) {
                player.pause();
            } else if (playerPrepared) {
                player.start();
            }
            updateAudioButtons();
        } else {
            playAudio(page.audio_url);
        }
    }

    /**
     * A replay always makes a new player, so the recording starts from its beginning.
     */
    private void replayAudio() {
        OneDirectoryUnderQuestioniEntity page = currentPage();
        if (page != null && !TextUtils.isEmpty(page.audio_url)) {
            playAudio(page.audio_url);
        }
    }

    private void playAudio(String url) {
        // The old player is released first, so at most one MediaPlayer exists at a time.
        stopAudio();
        playerUrl = url;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(mp -> {
            playerPrepared = true;
            // A prepare that finishes while the activity is paused or in the background does not
            // start playing. playerPrepared still turns true, so the next tap on play starts it.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                mp.start();
            }
            updateAudioButtons();
        });
        player.setOnCompletionListener(mp -> updateAudioButtons());
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        player.setOnErrorListener((mp, what, extra) -> {
            showToast("音频播放失败");
            stopAudio();
            return true;
        });
        // setDataSource can throw for a bad URL or an unreadable source. Any failure is reported
        // and the half-made player is released.
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            showToast("音频播放失败");
            stopAudio();
        }
    }

    private void stopAudio() {
        // The player is released and its fields cleared, so a later toggle builds a new one. With
        // no player, only the flag and the label are reset.
        if (player != null) {
            player.release();
            player = null;
            playerUrl = null;
        }
        playerPrepared = false;
        if (tvLeft != null) {
            tvLeft.setText("播放");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused but not released. Coming back leaves it paused until the user taps
        // play.
        if (player != null && player.isPlaying()) {
            player.pause();
            updateAudioButtons();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the activity goes keeps EventBus from delivering an IntBox to it
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        stopAudio();
        super.onDestroy();
    }

    /** One page image with its answer overlays per page; the page number is the tab title. */
    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            BookImageListenView pageView = new BookImageListenView(container.getContext());
            // The position tag is what currentPageView looks up to find the visible page.
            pageView.setTag(position);
            pageView.setQuestionPage(pages.get(position));
            container.addView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return pageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so a new lesson never shows stale views.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            OneDirectoryUnderQuestioniEntity page = pages.get(position);
            // The page number comes from page_no when it is above 0, else from the position. For
            // example, position 2 with page_no 0 gives "第3页".
            return "第" + (page.page_no > 0 ? page.page_no : position + 1) + "页";
        }
    }
}
