/*
 * Binds UnitWordsDictationSelectActivity's views for ButterKnife. Each view is found by id under
 * the source view, which is the window's decor view when only the activity is given, and is stored
 * in the matching activity field. The three clickable views get debouncing listeners that all
 * forward to onViewClicked, which then branches on the view id. Those three views are also kept
 * here so unbind can detach their listeners. unbind works once; a second call throws because
 * target has already been cleared.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.english;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class UnitWordsDictationSelectActivity_ViewBinding implements Unbinder {
	private UnitWordsDictationSelectActivity target;

	/**
	 * Held only so that unbind can remove the click listeners; the activity's own fields are
	 * nulled separately.
	 */
	private View practiceAllView;
	private View practiceImportView;
	private View learnStartView;

	@UiThread
	public UnitWordsDictationSelectActivity_ViewBinding(UnitWordsDictationSelectActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public UnitWordsDictationSelectActivity_ViewBinding(final UnitWordsDictationSelectActivity target, View source) {
		this.target = target;

		View view;
		// ButterKnife's findRequired lookups throw when the id is missing from the layout, so a
		// layout that drops one of these views fails at bind time.
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.baseRecycleView, "field 'recyclerView'", RecyclerView.class);
		view = Utils.findRequiredView(source, R.id.tv_word_practice_all, "field 'tvWordPracticeAll' and method 'onViewClicked'");
		target.tvWordPracticeAll = Utils.castView(view, R.id.tv_word_practice_all, "field 'tvWordPracticeAll'", TextView.class);
		practiceAllView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_word_practice_import, "field 'tvWordPracticeImport' and method 'onViewClicked'");
		target.tvWordPracticeImport = Utils.castView(view, R.id.tv_word_practice_import, "field 'tvWordPracticeImport'", TextView.class);
		practiceImportView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_learn_start, "field 'btnLearnStart' and method 'onViewClicked'");
		target.btnLearnStart = Utils.castView(view, R.id.btn_learn_start, "field 'btnLearnStart'", TextView.class);
		learnStartView = view;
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
		UnitWordsDictationSelectActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.recyclerView = null;
		target.tvWordPracticeAll = null;
		target.tvWordPracticeImport = null;
		target.btnLearnStart = null;

		// Removing the listeners stops the views from keeping the activity reachable through the
		// forwarding callbacks.
		practiceAllView.setOnClickListener(null);
		practiceAllView = null;
		practiceImportView.setOnClickListener(null);
		practiceImportView = null;
		learnStartView.setOnClickListener(null);
		learnStartView = null;
	}
}
