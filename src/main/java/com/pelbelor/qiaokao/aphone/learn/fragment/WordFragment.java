/*
 * Displays a single word. newInstance stores it under KEY_FIRST, onCreateView binds tvWord with
 * ButterKnife, onActivityCreated copies the word into it, and onDestroyView releases the binding.
 */
package com.pelbelor.qiaokao.aphone.learn.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelbelor.qiaokao.aphone.R;

import zhl.common.base.BaseFragment;

public class WordFragment extends BaseFragment {

	Unbinder unbinder;
	@BindView(R.id.tv_word)
	TextView tvWord;

	public static WordFragment newInstance(String word) {
		WordFragment wordFragment = new WordFragment();
		Bundle args = new Bundle();
		args.putString("KEY_FIRST", word);
		wordFragment.setArguments(args);
		return wordFragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.learn_word_jinfan_layout, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getArguments is non-null only when the fragment was built through newInstance; a missing
		// key gives null, which the TextView shows as empty text.
		String string = getArguments().getString("KEY_FIRST");

		tvWord.setText(string);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}
}
