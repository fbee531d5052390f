/*
 * Runs a photo search and shows what it finds, in views built in code rather than from a layout.
 * onCreate reads the ImageAnalysis from the intent, builds the views, then calls search(), which
 * starts an EncodeTask to shrink the photo and encode it as Base64 off the main thread.
 * onPostExecute passes that string to onPhotoEncoded, which sends it through PhotoSearchViewModel.
 * The view model's LiveData then calls onSearchResult on a hit or onSearchError on a failure. The
 * result field holds the hit, and while it is null, tapping the status text runs search() again.
 */
package com.pelbelor.qiaokao.aphone.assistant.activity;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ImageAnalysis;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqPhotoSearch;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspPhotoSearch;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.PhotoSearchViewModel;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;

import zhl.common.utils.DisplayUtils;

/**
 * The result of a photo search: the cropped photo is sent as the search content, and the question
 * found is shown with its explanation video and the way to more solutions.
 */
public class AnswerAnalysisActivity extends QKBaseActivity {

    /**
     * Both start() and onCreate use this key, so the extra written at launch is the one read back.
     */
    private static final String KEY_IMAGE = "KEY_FIRST";
    /** Longest side of the photo sent to the search. */
    private static final int MAX_SEARCH_SIDE = 1280;

    private ImageAnalysis analysis;
    private PhotoSearchViewModel viewModel;
    private RspPhotoSearch result;

    private TextView statusText;
    private ImageView questionImage;
    private TextView videoButton;
    private TextView moreButton;
    /**
     * Holds the encode task that is running now, so a new search or onDestroy can cancel it.
     */
    private EncodeTask encodeTask;

    public static void start(Context context, ImageAnalysis analysis) {
        Intent intent = new Intent(context, AnswerAnalysisActivity.class);
        intent.putExtra(KEY_IMAGE, analysis);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analysis = getIntent().getParcelableExtra(KEY_IMAGE);
        // Without an image path there is nothing to search. The early return leaves the views and
        // viewModel unset, and encodeTask stays null, so onDestroy has nothing to cancel.
        if (analysis == null || TextUtils.isEmpty(analysis.imagePath)) {
            finish();
            return;
        }
        initViews();
        viewModel = ViewModelProviders.of(this).get(PhotoSearchViewModel.class);
        setViewModel(viewModel);
        // photoSearchResult carries hits and misses; the resource LiveData carries failures, which
        // get the message path in onSearchError.
        viewModel.photoSearchResult.observe(this, this::onSearchResult);
        viewModel.getResourceData().observe(this, this::onSearchError);
        search();
    }

    private void initViews() {
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.WHITE);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = DisplayUtils.dp2px(this, 16);
        content.setPadding(padding, padding, padding, padding);
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView close = text("关闭", 15, Color.parseColor("#666666"));
        close.setGravity(Gravity.END);
        close.setOnClickListener(v -> finish());
        content.addView(close, matchWidth());

        content.addView(text("我的拍照", 16, Color.BLACK), matchWidth());
        ImageView photo = new ImageView(this);
        photo.setAdjustViewBounds(true);
        // skipMemoryCache(true) makes Glide decode the file at this path each time instead of
        // taking a bitmap from its memory cache.
        Glide.with(this).load(new java.io.File(analysis.imagePath)).skipMemoryCache(true).into(photo);
        content.addView(photo, matchWidth());

        statusText = text("正在搜索题目…", 15, Color.parseColor("#666666"));
        statusText.setPadding(0, padding, 0, padding);
        // The status line doubles as the retry button, but only while no question has been found.
        statusText.setOnClickListener(v -> {
            if (result == null) {
                search();
            }
        });
        content.addView(statusText, matchWidth());

        questionImage = new ImageView(this);
        questionImage.setAdjustViewBounds(true);
        questionImage.setVisibility(View.GONE);
        content.addView(questionImage, matchWidth());

        videoButton = button("看讲解视频");
        videoButton.setOnClickListener(v -> openVideo());
        content.addView(videoButton, matchWidth());
        moreButton = button("更多解法");
        moreButton.setOnClickListener(v -> MoreAnswerActivity.start(this, result));
        content.addView(moreButton, matchWidth());

        setContentView(scrollView);
    }

    private void search() {
        statusText.setText("正在搜索题目…");
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so an older encode
        // cannot start a second search. A new task is made each time because an AsyncTask can
        // execute only once.
        if (encodeTask != null) {
            encodeTask.cancel(true);
        }
        encodeTask = new EncodeTask();
        encodeTask.execute(analysis.imagePath);
    }

    private void onPhotoEncoded(String content) {
        // doInBackground returns null when the file cannot be decoded, so null or empty content
        // means the photo could not be read.
        if (TextUtils.isEmpty(content)) {
            statusText.setText("图片读取失败，请重新拍照");
            return;
        }
        ReqPhotoSearch request = new ReqPhotoSearch();
        request.content = content;
        viewModel.searchPhoto(request);
    }

    private void onSearchResult(RspPhotoSearch found) {
        // A reply without ques_guid counts as no match. result is cleared so that a tap on the
        // status text retries.
        if (found == null || TextUtils.isEmpty(found.ques_guid)) {
            result = null;
            statusText.setText("没有找到这道题，点击重试");
            return;
        }
        result = found;
        statusText.setText("为你找到这道题");
        if (!TextUtils.isEmpty(found.ques_url)) {
            questionImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(found.ques_url).into(questionImage);
        }
        // Each button is shown only when the hit has data for it: a task_video_id above 0 for the
        // video, a video_status above 0 for more solutions.
        videoButton.setVisibility(found.task_video_id > 0 ? View.VISIBLE : View.GONE);
        moreButton.setVisibility(found.video_status > 0 ? View.VISIBLE : View.GONE);
    }

    private void onSearchError(Resource<String> resource) {
        // When the server sends a message, it is shown with the retry hint added; otherwise a
        // generic failure text is used.
        statusText.setText(TextUtils.isEmpty(resource.message) ? "搜索失败，点击重试" : resource.message + "，点击重试");
    }

    private void openVideo() {
        ReqVideoPlay request = new ReqVideoPlay();
        request.task_id = result.task_id;
        request.task_video_id = result.task_video_id;
        request.ques_guid = result.ques_guid;
        // Opens the one video of this question through VideoPlayActivity, passing 4 as the source.
        VideoPlayActivity.start(this, request, 4);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps onPostExecute from calling into the view model after the activity
        // has gone.
        if (encodeTask != null) {
            encodeTask.cancel(true);
        }
        super.onDestroy();
    }

    private TextView text(String value, int sp, int color) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    private TextView button(String value) {
        TextView view = text(value, 16, Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.parseColor("#5EA900"));
        int padding = DisplayUtils.dp2px(this, 12);
        view.setPadding(padding, padding, padding, padding);
        view.setVisibility(View.GONE);
        return view;
    }

    private static LinearLayout.LayoutParams matchWidth() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // This 12 is in raw pixels; the paddings above go through dp2px.
        params.topMargin = 12;
        return params;
    }

    /** Scales the photo down and encodes it as Base64 off the main thread. */
    private class EncodeTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... paths) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the image's size, without allocating pixels, so
            // inSampleSize can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(paths[0], options);
            int side = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            // inSampleSize doubles until the longest side divided by it is at most 1280. For a
            // 4000 px side: 4000/1 and 4000/2 = 2000 are both over 1280, then 4000/4 = 1000 is
            // not, so the photo is decoded at about 1000 px. When the file cannot be read, the
            // sizes are -1, the loop does not run, and the second decode returns null.
            while (side / options.inSampleSize > MAX_SEARCH_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(paths[0], options);
            if (bitmap == null) {
                return null;
            }
            String content = DisplayUtils.bitmapToBase64(bitmap);
            // The bitmap is no longer needed once it is encoded, so its pixel memory is freed at
            // once.
            bitmap.recycle();
            return content;
        }

        @Override
        protected void onPostExecute(String content) {
            // onPostExecute runs on the main thread, so onPhotoEncoded can update views and call
            // the view model directly.
            onPhotoEncoded(content);
        }
    }
}
