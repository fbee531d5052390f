/*
 * Connects WelcomeActivity's layout views to its fields and routes clicks on the two volume icons
 * and on the register and login buttons to onViewClicked. The constructor looks up each view by id
 * and keeps the clickable ones, so unbind can detach their listeners and clear the activity's
 * fields.
 */
package com.pelbelor.qiaokao.aphone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.ui.FullVideoView;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;

    private View volumeView;
    private View volumeMuteView;

    private View registerButtonView;
    private View loginButtonView;

    @UiThread
    public WelcomeActivity_ViewBinding(WelcomeActivity target) {
        // Binding against the window's decor view searches the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each findRequired call fails if the id is missing or the view has the wrong type, and the
     * description string names the field or method in that error.
     */
    @UiThread
    public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
        this.target = target;

        View view;
        target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", FullVideoView.class);
        view = Utils.findRequiredView(source, R.id.img_volume, "field 'imgVolume' and method 'onViewClicked'");
        target.imgVolume = Utils.castView(view, R.id.img_volume, "field 'imgVolume'", ImageView.class);
        volumeView = view;
        // Clicks go through DebouncingOnClickListener, which drops further clicks on such
        // listeners until the main thread has moved past the first, so a fast double tap calls
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_volume_mute, "field 'imgVolumeMute' and method 'onViewClicked'");
        target.imgVolumeMute = Utils.castView(view, R.id.img_volume_mute, "field 'imgVolumeMute'", ImageView.class);
        volumeMuteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.imgVideoHolder = Utils.findRequiredViewAsType(source, R.id.img_video_holder, "field 'imgVideoHolder'", ImageView.class);
        // The register and login buttons have no field in the activity; they are kept here only so
        // unbind can remove their listeners.
        view = Utils.findRequiredView(source, R.id.person_btn_register, "method 'onViewClicked'");
        registerButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.person_btn_login, "method 'onViewClicked'");
        loginButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target first makes a second unbind throw instead of running twice. After that
        // the activity's view fields are nulled and each stored view loses its click listener.
        WelcomeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.videoView = null;
        target.imgVolume = null;
        target.imgVolumeMute = null;
        target.imgVideoHolder = null;

        volumeView.setOnClickListener(null);
        volumeView = null;
        volumeMuteView.setOnClickListener(null);
        volumeMuteView = null;

        registerButtonView.setOnClickListener(null);
        registerButtonView = null;
        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
    }
}
