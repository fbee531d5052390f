/*
 * Shows a matching exercise: setData fills a left column with target tiles and a right column with
 * arrow tiles, each drawn as text or an image, and a tap on one tile from each column joins them
 * with a coloured straight line. onClick routes taps to the select methods, which keep the current
 * selection and its colour in shared fields; connectSelected then replaces any line reusing either
 * tile and clears the selection shortly after. onLayout stores each tile's anchor point as a view
 * tag, and onDraw strokes every LinkLine between those points. getUserAnswer and restoreUserAnswer
 * convert lines to and from target/arrow id pairs.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.entity.question.QArrowEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QDetailEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QTargetEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity.TargetAnswer;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader2;

import java.util.ArrayList;
import java.util.Iterator;

import zhl.common.request.Response2;
import zhl.common.utils.DisplayUtils;

public class LinkViewLayout extends LinearLayout implements OnClickListener {

	@ViewInject(R.id.ll_targets)
	private LinearLayout targetsLayout;
	@ViewInject(R.id.ll_arrows)
	private LinearLayout arrowsLayout;
	private Paint linePaint;
	private int defaultColor;
	/**
	 * Palette for line colours; assignLinkColor and restoreUserAnswer pick from it in order.
	 */
	private int[] lineColors;
	/**
	 * Column offsets inside this layout, refreshed on every layout pass and added to child
	 * positions so anchor points are in this view's coordinates.
	 */
	private int targetsLeft;
	private int targetsTop;
	private int arrowsLeft;
	private int arrowsTop;
	private ArrayList<View> targetViews=new ArrayList<View>();
	private ArrayList<View> arrowViews=new ArrayList<View>();
	/**
	 * Currently selected tile in each column, or null; a line is made only when both are set.
	 */
	private View selectedTargetView;
	private View selectedArrowView;
	private Button nextButton;
	/**
	 * Colour of the line being built, where 0 means none chosen yet. Both columns share it, so the
	 * second tile picked in a pair inherits the colour chosen for the first.
	 */
	private int selectedColor;
	/**
	 * Finished lines; connectSelected keeps at most one per target anchor and one per arrow
	 * anchor.
	 */
	private ArrayList<LinkLine> links;
	private QDetailEntity detailEntity;

	private QStateEntity questionState;
	/**
	 * Stored under tag_first on each tile so onClick can tell the target column from the arrow
	 * column.
	 */
	private String leftTag="LEFT";
	private String rightTag="RIGHT";

	public LinkViewLayout(Context context) {
		super(context);
		init(context);
	}

	public LinkViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
    public LinkViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		inflate(getContext(), R.layout.question_link_layout, this);
		// The inflated layout must contain ll_targets and ll_arrows; injection fills those fields,
		// so it has to run after inflate.
		ViewUtils.inject(this);
		linePaint =  new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Style.STROKE);
		linePaint.setStrokeWidth(6.0F);
		lineColors = new int[]{0xff77d300,0xffff6c00,0xffffe400,0xff00b7ee, 0xff8797cb,0xff993399};

		defaultColor=0xffffffff;

		// A LinearLayout skips onDraw by default; clearing the flag lets the lines be drawn over
		// the tiles.
		setWillNotDraw(false);

		links = new ArrayList<LinkLine>();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		targetsLeft = targetsLayout.getLeft();
		targetsTop = targetsLayout.getTop();
		arrowsLeft = arrowsLayout.getLeft();
		arrowsTop = arrowsLayout.getTop();
		// Target anchors sit at the middle of a tile's right edge, e.g. a tile with top 100,
		// height 60 and right 300 in a column at left 20, top 10 gives (320, 140).
		for(int i =0; i<targetViews.size(); i++) {
			View view = targetViews.get(i);
			Point pt =new Point();
			pt.x = view.getRight()+targetsLeft;
			pt.y = view.getTop()+view.getHeight()/2+targetsTop;
			view.setTag(R.id.target_link_point, pt);
		}

		// Arrow anchors sit at the middle of a tile's left edge, so each line spans the gap
		// between the columns.
		for(int i =0; i<arrowViews.size(); i++) {
			View view = arrowViews.get(i);
			Point pt =new Point();
			pt.x = view.getLeft()+arrowsLeft;
			pt.y = view.getTop()+view.getHeight()/2+arrowsTop;
			view.setTag(R.id.target_link_point, pt);
		}

		// Restored links have no points until the views are tagged, so they are resolved here
		// against the freshly tagged views.
		for(int i=0; i<links.size();i++) {
			links.get(i).resolveAnchors();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Links without both points are skipped. A link whose entity matched no view leaves
		// startPoint or endPoint null, and getPath then returns null.
		for(int i=0 ;i <links.size();i++) {
			linePaint.setColor(links.get(i).color);
			if(links.get(i).getPath()!=null) {
				canvas.drawPath(links.get(i).getPath(), linePaint);
			}
		}
	}

	/**
	 * @param detailEntity the detailEntity to set
	 */
	public void setData(QDetailEntity detailEntity, QStateEntity state) {
		// Tiles are appended to the columns and lists. questionState must be set before any tap,
		// because onClick reads it.
		this.detailEntity = detailEntity;
		this.questionState = state;
		addArrowViews();
		addTargetViews();
	}

	/**
	 * @param questionState the questionState to set
	 */
	public void setQState(QStateEntity questionState) {
		this.questionState = questionState;
	}

	private void addTargetViews() {
		if(detailEntity.targets!=null&&detailEntity.targets.size()>0) {
			for (int index = 0; index < detailEntity.targets.size(); index++) {
				addTargetView(detailEntity.targets.get(index));
			}
		}
	}

	private void addArrowViews() {
		if(detailEntity.arrows!=null&&detailEntity.arrows.size()>0) {
			for (int index = 0; index < detailEntity.arrows.size(); index++) {
				addArrowView(detailEntity.arrows.get(index));
			}
		}
	}
	
	private void addTargetView(QTargetEntity target) {
		// A target without an image URL becomes a text tile; the cast below needs
		// question_link_text_bg to inflate as a GradientDrawable so its fill can change on
		// selection.
		if(TextUtils.isEmpty(target.img_url)) {
			TextView view = new TextView(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.bottomMargin = DisplayUtils.dp2px(getContext(), 15); 
			view.setLayoutParams(lp);
			view.setMinHeight(DisplayUtils.dp2px(getContext(), 130));
			view.setTextColor(getResources().getColor(R.color.common_txt_black));
			view.setBackgroundResource(R.drawable.question_link_text_bg);
			GradientDrawable bg= (GradientDrawable) view.getBackground();
			bg.setColor(defaultColor);
			view.setGravity(Gravity.CENTER);
			// Falls back to the numeric id, in a larger size, when the entity has no text.
			if(!DisplayUtils.isEmpty((Object) target.text)) {
				view.setText(target.text);
				view.setTextSize(16);
			} else {
				view.setText(String.valueOf(target.id));
				view.setTextSize(22);
			}
			// The default tag holds the entity itself; resolveAnchors and connectSelected read it
			// back to learn which target the view stands for.
			view.setTag(target);
			view.setTag(R.id.tag_first, leftTag);
			view.setOnClickListener(this);
			targetViews.add(view);
			targetsLayout.addView(view);
		} else {
			// Image tiles are fixed squares, and their selection is shown by the border colour and
			// width of their rounding params rather than by a fill.
			SimpleDraweeView targetDraweeView = new SimpleDraweeView(getContext());
			targetDraweeView.setBackgroundColor(getResources().getColor(R.color.white));
			LayoutParams lp = new LayoutParams(DisplayUtils.dp2px(getContext(), 130), DisplayUtils.dp2px(getContext(), 130));
			lp.bottomMargin = DisplayUtils.dp2px(getContext(),15); 
			targetDraweeView.setLayoutParams(lp);
			RoundingParams roundingParams=RoundingParams.fromCornersRadius(getResources().getDimensionPixelSize(R.dimen.question_round));
			roundingParams.setBorder(defaultColor, 1);
			roundingParams.setRoundAsCircle(false);		
			roundingParams.setOverlayColor(getResources().getColor(R.color.question_gray_bg));		
			GenericDraweeHierarchy hierarchy=targetDraweeView.getHierarchy(); 
			hierarchy.setFadeDuration(300);
			hierarchy.setRoundingParams(roundingParams);
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
			targetDraweeView.setHierarchy(hierarchy); 
			targetDraweeView.setImageURI(ImageLoader2.getImageUri(target.img_url));
			targetDraweeView.setTag(target);
			targetDraweeView.setTag(R.id.tag_first, leftTag);
			targetDraweeView.setOnClickListener(this);
			targetViews.add(targetDraweeView);
			targetsLayout.addView(targetDraweeView);
		}
	}
	/**
	 * Builds arrow tiles the same way as addTargetView, but tagged rightTag and added to the right
	 * column.
	 */
	private void addArrowView(QArrowEntity arrow) {
		if(TextUtils.isEmpty(arrow.img_url)) {
			TextView view = new TextView(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.bottomMargin = DisplayUtils.dp2px(getContext(), 15); 
			view.setLayoutParams(lp);
			view.setMinHeight(DisplayUtils.dp2px(getContext(), 130));
			view.setTextColor(getResources().getColor(R.color.common_txt_black));
			view.setBackgroundResource(R.drawable.question_link_text_bg);
			GradientDrawable bg= (GradientDrawable) view.getBackground();
			bg.setColor(defaultColor);
			view.setGravity(Gravity.CENTER);
			if(!DisplayUtils.isEmpty((Object) arrow.text)) {
				view.setText(arrow.text);
				view.setTextSize(16);
			} else {
				view.setText(String.valueOf(arrow.id));
				view.setTextSize(22);
			}
			view.setTag(arrow);
			view.setTag(R.id.tag_first, rightTag);
			view.setOnClickListener(this);
			arrowViews.add(view);
			arrowsLayout.addView(view);
		} else {
			SimpleDraweeView arrowDraweeView = new SimpleDraweeView(getContext());
			arrowDraweeView.setBackgroundColor(getResources().getColor(R.color.white));
			LayoutParams lp = new LayoutParams(DisplayUtils.dp2px(getContext(), 130), DisplayUtils.dp2px(getContext(), 130));
			lp.bottomMargin = DisplayUtils.dp2px(getContext(), 15); 
			arrowDraweeView.setLayoutParams(lp);
			RoundingParams roundingParams=RoundingParams.fromCornersRadius(getResources().getDimensionPixelSize(R.dimen.question_round));
			roundingParams.setBorder(defaultColor, 1);
			roundingParams.setRoundAsCircle(false);		
			roundingParams.setOverlayColor(getResources().getColor(R.color.question_gray_bg));		
			GenericDraweeHierarchy hierarchy=arrowDraweeView.getHierarchy(); 
			hierarchy.setFadeDuration(300);
			hierarchy.setRoundingParams(roundingParams);
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
			arrowDraweeView.setHierarchy(hierarchy);
			arrowDraweeView.setImageURI(ImageLoader2.getImageUri(arrow.img_url));
			arrowDraweeView.setTag(arrow);
			arrowDraweeView.setTag(R.id.tag_first, rightTag);
			arrowDraweeView.setOnClickListener(this);
			arrowViews.add(arrowDraweeView);
			arrowsLayout.addView(arrowDraweeView);
		}
	}
	
	//  更改选中的target 样式 bg left tag.id
	private void selectTarget(TextView textView) {
		// Tapping the tile that is already selected deselects it and drops the pending colour.
		if(selectedTargetView!=null&&selectedTargetView.equals(textView)) {
			selectedTargetView = null;
			selectedColor=0;
			GradientDrawable bg=(GradientDrawable) textView.getBackground();
			bg.setColor(defaultColor);
			return;
		}
		// Switching to another target resets the colour to 0 so that assignLinkColor picks again
		// for the new tile.
		if(selectedTargetView!=null&&!(selectedTargetView.equals(textView))) {
			//链接颜色重置
			selectedColor = 0;
		}
		selectedTargetView = textView;
		assignLinkColor(selectedTargetView);
		// Only TextView-style tiles are reset here; image tiles in the same column are skipped.
		for(int index=0;index<targetViews.size();index++) {
			if(!(targetViews.get(index) instanceof TextView)) continue;
			GradientDrawable bg=  (GradientDrawable) targetViews.get(index).getBackground();
			bg.setColor(defaultColor);
		}
		GradientDrawable bg =(GradientDrawable) textView.getBackground();
		bg.setColor(selectedColor);
	}

	private void selectTarget(SimpleDraweeView targetDraweeView) {
		if(selectedTargetView!=null&&selectedTargetView.equals(targetDraweeView)) {
			selectedTargetView = null;
			selectedColor=0;
			RoundingParams roundingParams=targetDraweeView.getHierarchy().getRoundingParams();
			roundingParams.setBorder(defaultColor,1);
			roundingParams.setRoundAsCircle(false);		
			targetDraweeView.getHierarchy().setRoundingParams(roundingParams);
			return;
		}
		if(selectedTargetView!=null&&!(selectedTargetView.equals(targetDraweeView))) {
			//链接颜色重置
			selectedColor = 0;
		}
		selectedTargetView = targetDraweeView;
		assignLinkColor(selectedTargetView);
		for(int index=0;index<targetViews.size();index++) {
			// Only image tiles are updated here; text tiles in the same column are skipped.
			if(!(targetViews.get(index) instanceof SimpleDraweeView)) continue;
			SimpleDraweeView draweeView=(SimpleDraweeView) targetViews.get(index);
			RoundingParams roundingParams=draweeView.getHierarchy().getRoundingParams();
			// The tapped tile gets a thick border in the line colour; the other image tiles get
			// the thin default border.
			if(targetDraweeView.equals(draweeView)) {
				roundingParams.setBorder(selectedColor,6);
			} else {
				roundingParams.setBorder(defaultColor,1);
			}
			roundingParams.setRoundAsCircle(false);		
			draweeView.getHierarchy().setRoundingParams(roundingParams);
		}
	}

	private void selectArrow(TextView textView) {
		// Tapping the selected arrow again deselects it and drops the pending colour.
		if(selectedArrowView!=null&&selectedArrowView.equals(textView)) {
			selectedArrowView = null;
			selectedColor=0;
			GradientDrawable bg=(GradientDrawable) textView.getBackground();
			bg.setColor(defaultColor);
			return;
		}
		if(selectedArrowView!=null&&!(selectedArrowView.equals(textView))) {
			//链接颜色重置
			selectedColor = 0;
		}
		
		selectedArrowView = textView;
		assignLinkColor(selectedArrowView);
		// Highlights the tapped text arrow and resets the other text arrows in one pass.
		for(int index=0;index<arrowViews.size();index++) {
			if(!(arrowViews.get(index) instanceof TextView)) continue;
			GradientDrawable bg=(GradientDrawable) arrowViews.get(index).getBackground();
			if(textView.equals(arrowViews.get(index))) {
				bg.setColor(selectedColor);
			} else {
				bg.setColor(defaultColor);
			}
		}
	}

	private void selectArrow(SimpleDraweeView draweeView) {
		if(selectedArrowView!=null&&selectedArrowView.equals(draweeView)) {
			selectedArrowView = null;
			selectedColor=0;
			RoundingParams roundingParams=draweeView.getHierarchy().getRoundingParams();
			roundingParams.setBorder(defaultColor,1);
			roundingParams.setRoundAsCircle(false);		
			draweeView.getHierarchy().setRoundingParams(roundingParams);
			return;
		}
		if(selectedArrowView!=null&&!(selectedArrowView.equals(draweeView))) {
			//链接颜色重置
			selectedColor = 0;
		}
		
		selectedArrowView = draweeView;
		assignLinkColor(selectedArrowView);
		for(int index=0;index<arrowViews.size();index++) {
			if(!(arrowViews.get(index) instanceof SimpleDraweeView)) continue;
			SimpleDraweeView draweeView1=(SimpleDraweeView) arrowViews.get(index);
			RoundingParams roundingParams=draweeView1.getHierarchy().getRoundingParams();
			if(draweeView.equals(arrowViews.get(index))) {
				roundingParams.setBorder(selectedColor,6);
			} else {
				roundingParams.setBorder(defaultColor,1);
			}
			roundingParams.setRoundAsCircle(false);		
			draweeView1.getHierarchy().setRoundingParams(roundingParams);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// 验证状态
		if(questionState.questionSchema.equals(QSchema.Schema_Show_Result)) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}
		// Every tile carries leftTag or rightTag under tag_first, so the cast and equals expect a
		// view built by addTargetView or addArrowView.
		String tag = (String) v.getTag(R.id.tag_first);
		if(tag.equals(leftTag)) {
			if(v instanceof TextView) {
				selectTarget((TextView)v);
			} else if(v instanceof SimpleDraweeView) {
				selectTarget((SimpleDraweeView)v);
			}
		} else if(tag.equals(rightTag)) {
			if(v instanceof TextView) {
				selectArrow((TextView)v);
			} else if(v instanceof SimpleDraweeView) {
				selectArrow((SimpleDraweeView)v);
			}
		}
		// Runs after every accepted tap and does nothing until both columns have a selection.
		connectSelected();

		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * One drawn connection: the two entities identify its tiles, and the points are their anchors
	 * as of the last resolve, either of which may be null.
	 */
	class LinkLine {
		public QTargetEntity targetEntity;
		public QArrowEntity arrowEntity;
		public Point startPoint;
		public Point endPoint;
		public int color;
		public int index;
		public Path path =new Path();
		/**
		 * Reuses one Path object, so the returned path is valid only until the next call; returns
		 * null while either anchor is missing.
		 */
		public Path getPath() {
			path.reset();
			if(startPoint==null||endPoint==null) return null;
			path.moveTo(startPoint.x, startPoint.y);
			path.lineTo(endPoint.x, endPoint.y);
			return path;
		}
		public void resolveAnchors() {
			// Tiles are matched by equals on their entity tag; when nothing matches, the point
			// keeps its previous value.
			for(int i=0;i<targetViews.size(); i++) {
				if(targetViews.get(i).getTag().equals(targetEntity)) {
					startPoint = (Point) targetViews.get(i).getTag(R.id.target_link_point);
				}
			}
			for(int i=0;i<arrowViews.size(); i++) {
				if(arrowViews.get(i).getTag().equals(arrowEntity)) {
					endPoint = (Point) arrowViews.get(i).getTag(R.id.target_link_point);
				}
			}
		}
	}
	
	/**
	 * Sets selectedColor only when none is pending. If the tapped tile already ends a line, that
	 * line's colour is reused; otherwise the first palette colour unused by the remaining lines is
	 * taken, and the trimming below ensures one is found.
	 */
	public void assignLinkColor(View currentView) {
		ArrayList<Integer> selectedColors = new ArrayList<Integer>();
		if(selectedColor==0) {
			Point p1 = (Point) currentView.getTag(R.id.target_link_point);
			for (LinkLine link : links) {
				if(p1!=null&&(p1.equals(link.startPoint)||p1.equals(link.endPoint))) {
					selectedColor = link.color;
					return;
				} else {
					selectedColors.add(link.color);
				}
			}
			// When lines fill or outnumber the palette, earlier entries are dropped so that colours can
			// repeat.
			if(selectedColors.size()>=lineColors.length) {
				// With the six-colour palette, seven lines remove 7 - 7 % 6 = 6 entries and leave
				// only the last line's colour, so the first palette colour other than that one is
				// chosen; exactly six lines clear the list and the first palette colour is chosen.
				selectedColors.subList(0, selectedColors.size()-selectedColors.size()%lineColors.length).clear();
			}
			for(int i=0;i<lineColors.length;i++) {
				if(!selectedColors.contains(lineColors[i])) {
					selectedColor = lineColors[i];
					break;
				}
			}
		}
	}
	
	private void connectSelected() {
		if(selectedTargetView==null||selectedArrowView==null)
			return;
		// Point tags exist only after onLayout, so a tap before the first layout yields null
		// anchors and a line that is not drawn until the next layout resolves it.
		Point p1 = (Point) selectedTargetView.getTag(R.id.target_link_point);
		Point p2 = (Point) selectedArrowView.getTag(R.id.target_link_point);
		// Removes every line that already starts at the chosen target or ends at the chosen arrow,
		// so each tile is in at most one line and relinking replaces the old line.
		for (Iterator<LinkLine> iterator = links.iterator(); iterator.hasNext();) {
			LinkLine link = iterator.next();
			if((p1!=null&&p1.equals(link.startPoint))||(p2!=null&&p2.equals(link.endPoint))) {
				iterator.remove();
			}
		}
		LinkLine link = new LinkLine();
		link.startPoint = p1;
		link.endPoint = p2;
		link.targetEntity = (QTargetEntity) selectedTargetView.getTag();
		link.arrowEntity = (QArrowEntity) selectedArrowView.getTag();
		link.color = selectedColor;
		links.add(link);
		// The highlight reset runs 50 ms later, so the selection colour is briefly visible;
		// invalidate there draws the new line. If either selection was cleared in the meantime,
		// nothing is reset.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if(selectedTargetView!=null&&selectedArrowView!=null) {
					if(selectedTargetView instanceof SimpleDraweeView) {
						RoundingParams roundingParams=((SimpleDraweeView)selectedTargetView).getHierarchy().getRoundingParams();
						roundingParams.setBorder(defaultColor, 1);
						roundingParams.setRoundAsCircle(false);		
						((SimpleDraweeView)selectedTargetView).getHierarchy().setRoundingParams(roundingParams);
					} else if(selectedTargetView instanceof TextView) {
						GradientDrawable bg = (GradientDrawable) selectedTargetView.getBackground();
						bg.setColor(defaultColor);
					}
					if(selectedArrowView instanceof SimpleDraweeView) {
						RoundingParams roundingParams=((SimpleDraweeView)selectedArrowView).getHierarchy().getRoundingParams();
						roundingParams.setBorder(defaultColor, 1);
						roundingParams.setRoundAsCircle(false);		
						((SimpleDraweeView)selectedArrowView).getHierarchy().setRoundingParams(roundingParams);
					} else if(selectedArrowView instanceof TextView) {
						GradientDrawable bg = (GradientDrawable) selectedArrowView.getBackground();
						bg.setColor(defaultColor);
					}
					selectedTargetView = null;
					selectedArrowView = null;
					selectedColor = 0;
					invalidate();
				}
			}
		}, 50);

		// setNextButton must have been called by now; the button is enabled once there are as many
		// lines as arrows.
		nextButton.setEnabled(isAllLinked());
	}
	
	
	public boolean isAllLinked() {
		// Compares the line count with the arrow count; connectSelected keeps lines unique per
		// arrow anchor.
		return links.size() ==detailEntity.arrows.size();
	}
	
	public boolean isAnswerCorrect() {
		if(!isAllLinked()) return false;
		for(int index=0;index<links.size();index++) {
			// A pair counts as right only when the arrow and the target share the same id.
			if(links.get(index).arrowEntity.id != links.get(index).targetEntity.id) {
				return false;
			}
		}
		return true;
	}
    
	public ArrayList<TargetAnswer> getUserAnswer() {
		ArrayList<TargetAnswer> answerList = new ArrayList<QUserAnswerEntity.TargetAnswer>();
		for(int index = 0;index<links.size();index++) {
			QUserAnswerEntity.TargetAnswer ta = new QUserAnswerEntity.TargetAnswer();
			// oid carries the target id and match the arrow id, in line order; restoreUserAnswer
			// reads the same two fields back.
			ta.oid = links.get(index).targetEntity.id;
			ta.match = links.get(index).arrowEntity.id;
			answerList.add(ta);
		}
		return answerList;
	}
	
	public void restoreUserAnswer(String info) {
		ArrayList<TargetAnswer> userAnswers = new ArrayList<QUserAnswerEntity.TargetAnswer>();
		if(!TextUtils.isEmpty(info)) {
			// The TypeToken keeps the generic list type for Gson; bad JSON is logged and leaves
			// the empty list.
			TypeToken<ArrayList<TargetAnswer>> token =new TypeToken<ArrayList<TargetAnswer>>() {
			};
			try {
				userAnswers = Response2.getGson().fromJson(info, token.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Existing lines are dropped even when nothing was parsed, so an empty or invalid string
		// clears the drawing.
		links.clear();
		
		if(userAnswers!=null&&userAnswers.size()>0) {
			for(int i=0;i<userAnswers.size();i++) {
				LinkLine link = new LinkLine();
				// Colours follow position, e.g. the seventh answer (i = 6) gets palette entry 0
				// again.
				link.color = lineColors[i%lineColors.length]; 
				link.arrowEntity = findArrowById(userAnswers.get(i).match);
				// An id not found among the entities gives a null entity, and that end of the line
				// is then never resolved.
				link.targetEntity = findTargetById(userAnswers.get(i).oid);
				// Before the first layout no point tags exist, so these anchors stay null until
				// onLayout resolves them.
				link.resolveAnchors();
				links.add(link);
			}
		}
		
		
	}
	
	/**
	 * Linear search by id in which the first match wins; null means no target has that id.
	 */
	private QTargetEntity findTargetById(int id) {
		for(int i=0;i<detailEntity.targets.size();i++) {
			if(detailEntity.targets.get(i).id==id) {
				return detailEntity.targets.get(i);
			}
		}
		return null;
	}
	
	private QArrowEntity findArrowById(int id) {
		for(int i=0;i<detailEntity.arrows.size();i++) {
			if(detailEntity.arrows.get(i).id==id) {
				return detailEntity.arrows.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Must be set before the first line is made, because connectSelected enables or disables it.
	 */
	public void setNextButton(Button btn) {
		this.nextButton =btn;
	}

}
