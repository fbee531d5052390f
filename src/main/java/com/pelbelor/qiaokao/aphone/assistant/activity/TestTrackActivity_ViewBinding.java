/*
 * Connects TestTrackActivity's view field and click handler to its layout and undoes that wiring
 * on unbind. The constructor looks up the play view and six buttons under the given root, failing
 * if any is absent, and gives each button a debounced listener that forwards to onViewClicked.
 * Each button is kept in its own field so unbind can detach its listener later. unbind clears the
 * target first, so it succeeds only once.
 */
package com.pelbelor.qiaokao.aphone.assistant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.tsdvideo.TsdVideoPlayView;

public class TestTrackActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while the binding is live; unbind sets it to null and uses it to refuse a second
     * call.
     */
    private TestTrackActivity target;

    private View seekView;
    private View startView;
    private View pentColorView;
    private View continueView;
    private View pauseView;
    private View clearView;

    @UiThread
    public TestTrackActivity_ViewBinding(TestTrackActivity target) {
        // Uses the window's decor view as the root, so ids are looked up across the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TestTrackActivity_ViewBinding(final TestTrackActivity target, View source) {
        this.target = target;

        View view;
        // Looks up the view and casts it to TsdVideoPlayView; the quoted text names the field in
        // the error raised when the view is missing or of another type.
        target.trackView = Utils.findRequiredViewAsType(source, R.id.trackView, "field 'trackView'", TsdVideoPlayView.class);
        view = Utils.findRequiredView(source, R.id.btn_seek, "method 'onViewClicked'");
        seekView = view;
        // The debouncing listener drops further clicks that arrive before it re-enables itself on
        // the main thread; all six listeners pass the clicked view along, so onViewClicked tells
        // them apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_start, "method 'onViewClicked'");
        startView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_change_pent_color, "method 'onViewClicked'");
        pentColorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_change_continue, "method 'onViewClicked'");
        continueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_change_pause, "method 'onViewClicked'");
        pauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_change_clear, "method 'onViewClicked'");
        clearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TestTrackActivity target = this.target;
        // A second call finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the activity's field so it stops referring to the play view.
        target.trackView = null;

        // Removing each listener drops the anonymous class that captured the activity, so the
        // button no longer holds a reference to it.
        seekView.setOnClickListener(null);
        seekView = null;
        startView.setOnClickListener(null);
        startView = null;
        pentColorView.setOnClickListener(null);
        pentColorView = null;
        continueView.setOnClickListener(null);
        continueView = null;
        pauseView.setOnClickListener(null);
        pauseView = null;
        clearView.setOnClickListener(null);
        clearView = null;
    }
}
