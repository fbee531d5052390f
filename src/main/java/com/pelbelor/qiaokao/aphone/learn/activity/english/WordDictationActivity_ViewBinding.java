/*
 * Connects WordDictationActivity's nine view fields to the layout for ButterKnife. Each view is
 * looked up by id under the source view, which defaults to the window's decor view. The five
 * clickable views (reveal prompt, previous, play, pause and next) get DebouncingOnClickListener
 * instances that all call the same onViewClicked, which then branches on the view id. References
 * to those five views are kept so unbind can detach their listeners after nulling the activity's
 * fields. The binding can be used once; after unbind the target is null, and calling unbind again
 * throws IllegalStateException.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.english;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class WordDictationActivity_ViewBinding implements Unbinder {
    private WordDictationActivity target;

    /**
     * These five references exist only so unbind can clear the listeners; the activity's fields
     * are nulled separately.
     */
    private View showWordView;
    private View preView;
    private View playView;
    private View pauseView;
    private View nextView;

    @UiThread
    public WordDictationActivity_ViewBinding(WordDictationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WordDictationActivity_ViewBinding(WordDictationActivity target, View source) {
        this.target = target;

        View view;
        // Display-only views such as the counters, word and meaning are found and assigned without
        // any listener.
        target.tvWordAll = Utils.findRequiredViewAsType(source, R.id.tv_word_all, "field 'tvWordAll'", TextView.class);
        target.tvWordCurrent = Utils.findRequiredViewAsType(source, R.id.tv_word_current, "field 'tvWordCurrent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_show_word, "field 'tvShowWord' and method 'onViewClicked'");
        target.tvShowWord = Utils.castView(view, R.id.tv_show_word, "field 'tvShowWord'", TextView.class);
        showWordView = view;
        // ButterKnife's debouncing listener ignores a further click until the current one has been
        // handled, so a quick double tap on next does not advance twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvWord = Utils.findRequiredViewAsType(source, R.id.tv_word, "field 'tvWord'", TextView.class);
        target.tvWordMean = Utils.findRequiredViewAsType(source, R.id.tv_word_mean, "field 'tvWordMean'", TextView.class);
        view = Utils.findRequiredView(source, R.id.view_pre, "field 'viewPre' and method 'onViewClicked'");
        target.viewPre = Utils.castView(view, R.id.view_pre, "field 'viewPre'", TextView.class);
        preView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_play, "field 'viewPlay' and method 'onViewClicked'");
        target.viewPlay = Utils.castView(view, R.id.view_play, "field 'viewPlay'", TextView.class);
        playView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_pause, "field 'viewPause' and method 'onViewClicked'");
        target.viewPause = Utils.castView(view, R.id.view_pause, "field 'viewPause'", TextView.class);
        pauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_next, "field 'viewNext' and method 'onViewClicked'");
        target.viewNext = Utils.castView(view, R.id.view_next, "field 'viewNext'", TextView.class);
        nextView = view;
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
        WordDictationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvWordAll = null;
        target.tvWordCurrent = null;
        target.tvShowWord = null;
        target.tvWord = null;
        target.tvWordMean = null;
        target.viewPre = null;
        target.viewPlay = null;
        target.viewPause = null;
        target.viewNext = null;

        // Removing the listeners stops the views from keeping the activity reachable through the
        // forwarding callbacks.
        showWordView.setOnClickListener(null);
        showWordView = null;
        preView.setOnClickListener(null);
        preView = null;
        playView.setOnClickListener(null);
        playView = null;
        pauseView.setOnClickListener(null);
        pauseView = null;
        nextView.setOnClickListener(null);
        nextView = null;
    }
}
