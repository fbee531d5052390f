/*
 * Shows a book's directory as a dialog that slides in from the left over part of the screen, with
 * unit headings and chapters in one list. The factory methods pack the book name or two ints,
 * together with the entity list, into the arguments. initView copies the list into entities, and
 * onStart sizes the window, injects the views, and then shows either the empty view or the header
 * and adapter. show records which entry to highlight before displaying. Tapping a row posts an
 * IntBox with its position on the default EventBus and dismisses the dialog.
 */
package com.pelbelor.qiaokao.aphone.assistant.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.event.IntBox;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.ListenCourseDirectoryEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import zhl.common.base.dialog.BaseFragmentDialog;
import zhl.common.utils.DisplayUtils;

public class ListenCourseDirectoryFragment extends BaseFragmentDialog {

	@ViewInject(R.id.tlv)
	ListView listView;
	@ViewInject(R.id.empty_view)
	TextView emptyView;

	private static final String BOOK_NAME_KEY = "argBookName";
	public static final String DIRECTORY_LIST_KEY = "LISTEN_COURSE_DIRECTORY_LIST";
	/**
	 * Shared with the adapter, which reads it directly; it is filled only in initView.
	 */
	private List<ListenCourseDirectoryEntity> entities = new ArrayList<>();
	private CourseDirectoryAdapter adapter;

	/**
	 * Index into entities to highlight and scroll to. show sets it before the dialog appears, and
	 * onStart copies it into the adapter.
	 */
	private int selectedPosition = 0;

	/**
	 * The list is cast to Serializable, so callers must pass a list type that implements it, such
	 * as ArrayList, or the cast throws ClassCastException.
	 */
	public static ListenCourseDirectoryFragment newInstance(String arg, List<ListenCourseDirectoryEntity> entities) {
		ListenCourseDirectoryFragment fragment = new ListenCourseDirectoryFragment();
		Bundle bd = new Bundle();
		bd.putString(BOOK_NAME_KEY, arg);
		bd.putSerializable(DIRECTORY_LIST_KEY, (Serializable) entities);
		fragment.setArguments(bd);
		return fragment;
	}

	/**
	 * This form stores no book name, so the header text comes from a key that is absent.
	 */
	public static ListenCourseDirectoryFragment newInstance(int arg1, int arg2, List<ListenCourseDirectoryEntity> entities) {
		ListenCourseDirectoryFragment fragment = new ListenCourseDirectoryFragment();
		Bundle bd = new Bundle();
		bd.putInt("argument_0", arg1);
		bd.putInt("argument_1", arg2);
		bd.putSerializable(DIRECTORY_LIST_KEY, (Serializable) entities);
		fragment.setArguments(bd);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.listen_course_dialog_layout;
	}

	private int firstArgument;
	private int secondArgument;

	@Override
	public void initView(zhl.common.base.dialog.DialogViewHolder holder, BaseFragmentDialog dialog) {
		// Bundle.getInt gives 0 when the key is absent, as it is for the book-name factory.
		firstArgument = getArguments().getInt("argument_0");
		secondArgument = getArguments().getInt("argument_1");
		List<ListenCourseDirectoryEntity> temp = (List<ListenCourseDirectoryEntity>) getArguments().getSerializable(DIRECTORY_LIST_KEY);
		// If there is no list, entities keeps what it already held.
		if (temp != null) {
			entities.clear();
			entities.addAll(temp);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		if (window != null) {
			WindowManager.LayoutParams param = window.getAttributes();
			param.gravity = Gravity.LEFT;
			// Uses three quarters of the screen width, for example 810 px on a 1080 px wide
			// screen.
			param.width = (int) ((DisplayUtils.getScreenWidth(getActivity())) * 0.75);
			param.height = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(param);
			window.setWindowAnimations(R.style.anim_slide_leftin_leftout);
			// The views live in the dialog's decor view, so injection must happen here, before
			// emptyView and listView are touched.
			ViewUtils.inject(this, window.getDecorView());

			emptyView.setVisibility(View.GONE);

			// An empty list returns early, skipping the scroll and highlight lines below.
			if (entities == null || entities.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				return;
			}else{
				adapter = new CourseDirectoryAdapter();
				RelativeLayout headerView = (RelativeLayout) View.inflate(getActivity(), R.layout.listen_course_directory_header, null);
				TextView tvHead = (TextView) headerView.findViewById(R.id.tv_head);
				tvHead.setText(getArguments().getString(BOOK_NAME_KEY));
				// The header is added once, though onStart runs again when the dialog comes back.
				// Because of the header, list positions are offset by one from adapter positions.
				if (listView.getHeaderViewsCount() == 0) {
					listView.addHeaderView(headerView, null, false);
				}
				listView.setAdapter(adapter);
			}

		}
		// Scrolls so that list row selectedPosition sits 200 px below the top of the list.
		listView.setSelectionFromTop(selectedPosition, 200);
		// getView compares each row position against this copy to choose the highlight.
		adapter.selectedPosition = selectedPosition;
	}

	/**
	 * Stores the index first, because onStart reads it when the dialog is shown.
	 */
	public void show(FragmentManager manager, int selected) {
		this.selectedPosition = selected;
		super.showIn(manager);
	}

	/**
	 * Binds each entity to a row that is either a unit heading or a chapter, and keeps its own
	 * highlight index.
	 */
	class CourseDirectoryAdapter extends BaseAdapter {

		int selectedPosition = 0;

		@Override
		public int getCount() {
			return entities.size();
		}

		public ListenCourseDirectoryEntity getEntity(int position) {
			return entities.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getEntity(position);
		}

		@Override
		public long getItemId(int position) {
			return entities.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A new row is inflated with a ViewHolder injected and stored as its tag, while a
			// recycled row reuses its holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listen_course_directory_item, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ListenCourseDirectoryEntity entity = getEntity(position);
			// The expanded icon marks the selected entry itself and its parent. For example, if
			// the selected chapter has parent_id 5, the row with id 5 is expanded. When the index
			// is out of range, the icon is left as the recycled view had it.
			if (entities != null && selectedPosition >= 0 && selectedPosition < entities.size()) {
				ListenCourseDirectoryEntity data = getEntity(selectedPosition);
				if (entity.id == data.parent_id || data.id == entity.id) {
					holder.icon.setImageResource(R.drawable.so_unit_zhankai);

				} else {
					holder.icon.setImageResource(R.drawable.so_unit_shouqi);

				}
			}
			// The first row hides its top connecting line.
			if (position == 0) {
				holder.topLine.setVisibility(View.INVISIBLE);

			} else {
				holder.topLine.setVisibility(View.VISIBLE);

			}
			// A parent_id of 1 marks a unit heading; any other value is drawn as a chapter row.
			if (entity.parent_id == 1) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.chapterLayout.setVisibility(View.GONE);
				holder.title.setText(entity.content);
				holder.pageTitle.setText(entity.manual_code);

				// The study label, page and dot show for a heading only when it is the last row or
				// the next row is also a heading, meaning the heading has no chapters under it.
				if (position == getCount() - 1 ) {
					holder.titleStudy.setVisibility(View.VISIBLE);
					holder.pageTitle.setVisibility(View.VISIBLE);
					holder.pointIcon.setVisibility(View.VISIBLE);
				} else if( position < getCount() - 1 && getEntity(position + 1).parent_id == 1){
					holder.titleStudy.setVisibility(View.VISIBLE);
					holder.pageTitle.setVisibility(View.VISIBLE);
					holder.pointIcon.setVisibility(View.VISIBLE);
				}else{
					holder.titleStudy.setVisibility(View.GONE);
					holder.pageTitle.setVisibility(View.GONE);
					holder.pointIcon.setVisibility(View.GONE);
				}

			} else {
				holder.titleLayout.setVisibility(View.GONE);
				holder.chapterLayout.setVisibility(View.VISIBLE);
				holder.chapterTitle.setText(entity.content);
				holder.chapterPage.setText(entity.manual_code);
			}


			// Both the heading and chapter views are coloured, whichever one is visible, so a
			// recycled row never keeps the wrong colour.
			if (position == selectedPosition) {
				holder.title.setTextColor(getResources().getColor(R.color.color_5EA900));
				holder.chapterTitle.setTextColor(getResources().getColor(R.color.color_5EA900));

				holder.point.setBackgroundResource(R.drawable.lc_green_point);
				holder.pointIcon.setBackgroundResource(R.drawable.lc_green_point);

				holder.chapterPage.setTextColor(getResources().getColor(R.color.color_5EA900));
				holder.pageTitle.setTextColor(getResources().getColor(R.color.color_5EA900));



			} else {
				holder.title.setTextColor(getResources().getColor(R.color.text_title));
				holder.chapterTitle.setTextColor(getResources().getColor(R.color.text_title));

				holder.point.setBackgroundResource(R.drawable.lc_gray_point);
				holder.pointIcon.setBackgroundResource(R.drawable.lc_gray_point);

				holder.chapterPage.setTextColor(getResources().getColor(R.color.text_title));
				holder.pageTitle.setTextColor(getResources().getColor(R.color.text_title));


			}
			// Listeners are reset on each bind so that a recycled row posts the position it
			// currently shows. dismissAllowingStateLoss avoids an exception if the state is
			// already saved.
			holder.chapterLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					EventBus.getDefault().post(new IntBox(position));
					dismissAllowingStateLoss();
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});

			holder.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					EventBus.getDefault().post(new IntBox(position));
					dismissAllowingStateLoss();
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
			return convertView;
		}

		/**
		 * ViewUtils.inject fills these fields from the item layout by id.
		 */
		public class ViewHolder {
			@ViewInject(R.id.ll_title)
			private LinearLayout titleLayout;
			@ViewInject(R.id.title)
			private TextView title;
			@ViewInject(R.id.iv_title_point)
			ImageView pointIcon;
			@ViewInject(R.id.title_page)
			TextView pageTitle;
			@ViewInject(R.id.v_top_line)
			private View topLine;
			@ViewInject(R.id.iv_icon)
			private ImageView icon;
			@ViewInject(R.id.chapter_ll)
			private LinearLayout chapterLayout;
			@ViewInject(R.id.chapter_title)
			private TextView chapterTitle;
			@ViewInject(R.id.tv_title_study)
			private TextView titleStudy;
			@ViewInject(R.id.tv_chapter_study)
			private TextView chapterStudy;
			@ViewInject(R.id.iv_point)
			private ImageView point;
			@ViewInject(R.id.chapter_page)
			private TextView chapterPage;
		}
	}

}
