/*
 * A test screen that hosts a video play view and drives its player from a row of buttons. onCreate
 * inflates the layout, binds the views, and attaches a new player controller before any click can
 * reach the player. Every button click goes through one handler that switches on the view id: it
 * can look up stored points and cache paths, apply a fixed colour skin, or restart or pause the
 * player. The lifecycle callbacks pause the player when the screen loses focus and release it on
 * destroy. A separate Rx chain wraps a blocking Volley future in a deferred Flowable.
 */
package com.pelbelor.qiaokao.aphone.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.dao.BezierPointDao;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.util.VideoCache;
import com.pelbelor.tsdvideo.TsdVideoPlayView;
import com.pelbelor.tsdvideo.ZHLDYVideoPlayerController;
import com.pelbelor.tsdvideo.entity.RspSkin;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class TestTrackActivity extends QKBaseActivity {

    @BindView(R.id.trackView)
    TsdVideoPlayView trackView;

    private CompositeDisposable disposables2 = new CompositeDisposable();

    /**
     * Seven entries, read only by initTitleViews; entry 5 is 0.
     */
    private long[] durations = {1868, 2418, 3960, 4386, 6666, 0, 18869};
    private Random random = new Random();

    public static void start(Context context){
        Intent starter = new Intent(context, TestTrackActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_traceview_activity);
        ButterKnife.bind(this);

        // Built with the application context rather than the activity.
        ZHLDYVideoPlayerController controller = new ZHLDYVideoPlayerController(getApplicationContext());
        // Must follow ButterKnife.bind, because trackView stays null until binding fills it.
        trackView.setVideoPlayerController(controller);
    }

    /**
     * Six ids share this handler; btn_seek and btn_change_clear match cases with no body.
     */
    @OnClick({R.id.btn_start, R.id.btn_change_pent_color, R.id.btn_change_continue, R.id.btn_change_pause, R.id.btn_change_clear, R.id.btn_seek})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                initViews();
                break;
            case R.id.btn_seek:
                break;
            case R.id.btn_change_pent_color://换肤
                trackView.updateSkin(initToolbar());
                break;
            case R.id.btn_change_continue:
                trackView.getZhlVideoPlayer().restart();
                break;
            case R.id.btn_change_pause://暂停
                trackView.getZhlVideoPlayer().pause();
                break;
            case R.id.btn_change_clear:
                break;
        }
    }


    private void initViews() {
        // Any exception from these lookups is caught and dropped, so the start button returns
        // normally even when the store or cache lookups fail; the same id 3095 is passed to both
        // the point store and the audio cache.
        try {
            BezierPointDao.getInstance(App.getContext(), 3095L).findAll();
            VideoCache.getAudioCachePath(3095);

            VideoCache.getImageCachePathByName("ag4lcVzSvB-IQYQgAAAAPFHkvpsAAAAjgP_8ysAAABU257.png");
        } catch (Exception e){

        }
        Map<String, Float> map = new HashMap<>();
    }

    private long initTitleViews() {
        // nextInt(7) gives 0 to 6, which covers all seven indexes, so the lookup stays in bounds;
        // for example 2 picks 3960 and 5 picks 0.
        long duration = durations[random.nextInt(7)];
        return duration;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops playback whenever the activity leaves the foreground, not just on
        // destroy.
        trackView.getZhlVideoPlayer().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the play view's resources after the superclass teardown has run.
        trackView.release();
    }

    /**
     * Builds a new colour-type skin with id 1 and fixed hex colour strings on each call, so every
     * skin click passes a fresh object to updateSkin.
     */
    private RspSkin initToolbar() {
        RspSkin skin = new RspSkin();
        skin.id = 1;
        skin.type =  RspSkin.SKIN_TYPE_COLOR;
        skin.back_img_color = "#146C80";
        skin.notes1_color_rgb = "#F393F9";
        skin.notes2_color_rgb = "#FCC812";
        skin.notes3_color_rgb = "#04D15B";
        skin.similar1_color_rgb = "#4F4F4F";
        skin.similar2_color_rgb = "#666666";
        skin.similar3_color_rgb = "#828282";
        skin.similar4_color_rgb = "#989898";
        skin.similar5_color_rgb = "#BABABA";

        return skin;
    }

    private void loadNextPage() {
        new io.reactivex.observers.DisposableObserver<Object>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object videosBeen) {
            }

            @Override
            public void onComplete() {
            }
        };
        Subscriber<JSONObject> subscriber = new Subscriber<JSONObject>() {
            @Override
            public void onSubscribe(Subscription s) {

            }


            @Override
            public void onNext(JSONObject jsonObject) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {

            }
        };
        // No scheduler is given, so the blocking work inside doRefresh runs on whichever thread
        // calls loadNextPage.
        onLoadMoreRequested()
                .subscribe(subscriber);
    }

    private Flowable<JSONObject> onLoadMoreRequested() {

        // defer postpones doRefresh until subscription and reruns it for each subscriber; anything
        // the callable throws reaches the subscriber as onError.
        return Flowable.defer((Callable<Publisher<? extends JSONObject>>) () -> onRefresh());
    }

    /**
     * Execution and interruption failures become an error Flowable; any other exception passes up
     * to defer, which also reports it as an error.
     */
    private Publisher onRefresh() throws Exception {
        try {
            return Flowable.just(doRefresh());
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return Flowable.error(e);
        }
    }

    // Waits for the response of a request that is built here but never queued
    private JSONObject doRefresh() throws ExecutionException, InterruptedException {
        RequestFuture<JSONObject> jsonObjectFuture = RequestFuture.newFuture();
        String url = "http://www.xxxxx.xxxx";

        // The future serves as both the success and the error listener, so get returns the JSON
        // body or throws an ExecutionException that wraps the Volley error.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, jsonObjectFuture, jsonObjectFuture);
        // get has no timeout and blocks until one of the future's listeners fires.
        return jsonObjectFuture.get();
    }

}
