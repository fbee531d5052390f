/*
 * Displays a textbook page image inside a vertical scroller and lays answer marks over it: text,
 * drawable marks, and red lines between connected areas. setQuestionPage loads the image through
 * Glide to learn its intrinsic size. It derives the scale from the view width, shows the image
 * through ImageLoader2, and then rebuilds the overlay views and connection pairs from each
 * sub-question's areas. Overlays are added invisible, and lines are not drawn until showOverlays
 * is called; hideOverlays hides both again. Area rectangles and points arrive as JSON strings and
 * are mapped to pixels by scaleCoordinate, with a fixed 44 dp downward shift.
 */
package com.pelbelor.qiaokao.aphone.assistant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.ListenQuestionEnum;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.OneDirectoryUnderQuestioniEntity;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import zhl.common.utils.JsonHp;
import zhl.common.utils.DisplayUtils;

/**
 * 听力
 */
public class BookImageListenView extends ScrollView {

    /**
     * Kept for creating overlay views, loading the asset font and reading the screen size.
     */
    private Context context;
    private SimpleDraweeView pageImage;
    private FrameLayout pageContainer;
    private LinearLayout pageContent;
    private TextView emptyView;

    /**
     * Pixels per image pixel: view width divided by the image's intrinsic width, e.g. 1080 / 540 =
     * 2.0. It stays 0 until a width is known, and scaleCoordinate multiplies by twice this value.
     */
    private float scale;

    /**
     * Measured view size, or the screen size when setQuestionPage runs before the first layout.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Last page passed to setQuestionPage; its width and height are filled in from the loaded
     * drawable.
     */
    private OneDirectoryUnderQuestioniEntity questionEntity;

    /**
     * Red 5 px anti-aliased stroke used only for connection lines in dispatchDraw.
     */
    private Paint paint;
    /**
     * One path reused for every line; it is reset before each pair is drawn.
     */
    private Path path;
    /**
     * Each pair is (area id, one answer token) from a connect-type area; both sides are later
     * looked up as area ids by findPointLocation.
     */
    private List<Pair<String, String>> connectionPairs = new ArrayList<>();
    private List<OneDirectoryUnderQuestioniEntity.SubQuestionsBean.QuestionAreasBean> questionAreas = new ArrayList<>();
    /**
     * Every text and image view added to pageContainer for the current page, so the next load can
     * remove them and show/hide can toggle them.
     */
    private List<View> overlayViews = new ArrayList<>();
    /**
     * Gates line drawing in dispatchDraw; set by showOverlays and cleared by hideOverlays.
     */
    private boolean linesVisible = false;

    public BookImageListenView(Context context) {
        super(context);
        initViews(context);
    }

    public BookImageListenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BookImageListenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * All three constructors end here; the layout is inflated into this scroller, so the image,
     * container, content and empty-view ids must exist in book_image_listen_view.
     */
    private void initViews(Context context) {
        this.context = context;
        setVerticalScrollBarEnabled(false);
        LayoutInflater.from(context).inflate(R.layout.book_image_listen_view, this, true);
        pageImage = (SimpleDraweeView) findViewById(R.id.iv_image);
        pageContainer = (FrameLayout) findViewById(R.id.fl_page_container);
        pageContent = (LinearLayout) findViewById(R.id.ll_page_content);
        emptyView = (TextView) findViewById(R.id.tv_empty);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5f);
        paint.setColor(Color.RED);

        path = new Path();
        path.reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a width change is acted on, so a height-only change leaves viewHeight as it was.
        // The scale is recomputed only when the page already has positive dimensions, which avoids
        // dividing by zero. Views already added keep their margins, while lines pick up the new
        // scale on the next draw because dispatchDraw reads scale every time.
        if (viewWidth != w) {
            viewWidth = w;
            viewHeight = h;
            if (questionEntity != null && questionEntity.width > 0 && questionEntity.height > 0) {
                scale = viewWidth * 1.0f / questionEntity.width;
            }
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * entity must be non-null, since its image_url is read directly below.
     */
    public void setQuestionPage(final OneDirectoryUnderQuestioniEntity entity) {
        questionEntity = entity;

        // Before the first layout both sizes are 0, so the screen size is used for the scale and
        // the image request.
        if (viewWidth == 0 || viewHeight == 0) {
            viewWidth = DisplayUtils.getScreenWidth(context);
            viewHeight = DisplayUtils.getScreenHeight(context);
        }
        // A null, empty or all-blank URL shows the empty view.
        if (questionEntity.image_url != null && !TextUtils.isEmpty(questionEntity.image_url.trim())) {
            emptyView.setVisibility(GONE);
            pageContent.setVisibility(VISIBLE);
            // The Glide result is used only to read the intrinsic size; the visible image is shown
            // by ImageLoader2 into the SimpleDraweeView. Overlays are built inside this callback
            // because their positions need the scale, which needs the image width.
            Glide.with(this).load(questionEntity.image_url).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    int width = resource.getIntrinsicWidth();
                    int height = resource.getIntrinsicHeight();
                    // Writes the size back into the caller's entity, so onSizeChanged can later
                    // recompute the scale from it.
                    entity.width = width;
                    entity.height = height;
                    questionEntity = entity;

                    scale = viewWidth * 1.0f / questionEntity.width;
                    // Width over height lets the drawee derive its height from its width, e.g. a
                    // 540 x 720 image gives 0.75.
                    pageImage.setAspectRatio(questionEntity.width * 1.0f / questionEntity.height);
                    ImageLoader2.loadImage(pageImage, ImageLoader2.getImageUri(questionEntity.image_url), viewWidth, viewHeight, false);
                    // Pairs, areas and the overlay views of the previous load are cleared on
                    // each load.
                    for (View overlayView : overlayViews) {
                        pageContainer.removeView(overlayView);
                    }
                    overlayViews.clear();
                    connectionPairs.clear();
                    questionAreas.clear();
                    // Sub-questions with a null or empty area list are skipped; each area's type
                    // selects one branch below, and a type matching no branch adds nothing.
                    if (questionEntity != null && questionEntity.sub_questions != null && !questionEntity.sub_questions.isEmpty()) {
                        for (OneDirectoryUnderQuestioniEntity.SubQuestionsBean subQuestions : questionEntity.sub_questions) {
                            List<OneDirectoryUnderQuestioniEntity.SubQuestionsBean.QuestionAreasBean> questionAreasList = subQuestions.question_areas;
                            if (questionAreasList == null || questionAreasList.isEmpty()) {
                                continue;
                            }
                            for (OneDirectoryUnderQuestioniEntity.SubQuestionsBean.QuestionAreasBean questionAreas : questionAreasList) {
                                // Connect type: an answer "3,5" on area 7 gives pairs ("7","3")
                                // and ("7","5"). An answer made only of commas splits to no tokens
                                // and adds nothing.
                                if (questionAreas.type == ListenQuestionEnum.Q_LIAN_XIAN_1.getQuesttionType()) {
                                    if (!TextUtils.isEmpty(questionAreas.answer)) {
                                        String[] answers = questionAreas.answer.split(",");
                                        if (answers.length > 0) {
                                            for (String answer : answers) {
                                                Pair<String, String> connectionPair = new Pair<>(String.valueOf(questionAreas.id), answer);
                                                connectionPairs.add(connectionPair);
                                            }
                                        }
                                    }
                                } else if (questionAreas.type == ListenQuestionEnum.Q_TIAN_KONG_2.getQuesttionType()
                                        || questionAreas.type == ListenQuestionEnum.Q_FOUR_LINE_7.getQuesttionType()) {
                                    // Fill-in and four-line types always add a text view, even
                                    // when the answer is empty.
                                    addTextOverlay(JsonHp.getGson().fromJson(questionAreas.relative_location, OneDirectoryUnderQuestioniEntity.RectLoction.class), questionAreas.answer, questionAreas.type);
                                } else if (questionAreas.type == ListenQuestionEnum.Q_FULL_FACE_3.getQuesttionType()) {
                                    // Answer "1" chooses lc_face_xiao; any other non-empty answer
                                    // chooses lc_face_ku.
                                    if (!TextUtils.isEmpty(questionAreas.answer)) {
                                        int resId = R.drawable.lc_face_ku;
                                        if (questionAreas.answer.equals("1")) {
                                            resId = R.drawable.lc_face_xiao;
                                        }
                                        addImageOverlay(JsonHp.getGson().fromJson(questionAreas.relative_location, OneDirectoryUnderQuestioniEntity.RectLoction.class), resId);
                                    }
                                } else if (questionAreas.type == ListenQuestionEnum.Q_CIRCLE_4.getQuesttionType()) {
                                    // Circle, tick and underline types add their mark only for
                                    // answer "1"; any other answer adds nothing.
                                    if (!TextUtils.isEmpty(questionAreas.answer) && questionAreas.answer.equals("1")) {
                                        addImageOverlay(JsonHp.getGson().fromJson(questionAreas.relative_location, OneDirectoryUnderQuestioniEntity.RectLoction.class), R.drawable.lc_yuan);
                                    }
                                } else if (questionAreas.type == ListenQuestionEnum.Q_DA_GOU_5.getQuesttionType()) {
                                    if (!TextUtils.isEmpty(questionAreas.answer) && questionAreas.answer.equals("1")) {
                                        addImageOverlay(JsonHp.getGson().fromJson(questionAreas.relative_location, OneDirectoryUnderQuestioniEntity.RectLoction.class), R.drawable.lc_duihao_1);
                                    }
                                } else if (questionAreas.type == ListenQuestionEnum.Q_DA_GOU_CHA_6.getQuesttionType()) {
                                    // Answer "1" chooses lc_duihao_1; any other non-empty answer
                                    // chooses lc_cuo_1.
                                    if (!TextUtils.isEmpty(questionAreas.answer)) {
                                        int resId = R.drawable.lc_cuo_1;
                                        if (questionAreas.answer.equals("1")) {
                                            resId = R.drawable.lc_duihao_1;
                                        }
                                        addImageOverlay(JsonHp.getGson().fromJson(questionAreas.relative_location, OneDirectoryUnderQuestioniEntity.RectLoction.class), resId);
                                    }
                                } else if (questionAreas.type == ListenQuestionEnum.Q_SMALL_FACE_8.getQuesttionType()) {
                                    // Answer "1" chooses lc_zui_xiao; any other non-empty answer
                                    // chooses lc_zui_ku.
                                    if (!TextUtils.isEmpty(questionAreas.answer)) {
                                        int resId = R.drawable.lc_zui_ku;
                                        if (questionAreas.answer.equals("1")) {
                                            resId = R.drawable.lc_zui_xiao;
                                        }
                                        addImageOverlay(JsonHp.getGson().fromJson(questionAreas.relative_location, OneDirectoryUnderQuestioniEntity.RectLoction.class), resId);
                                    }
                                } else if (questionAreas.type == ListenQuestionEnum.Q_SANJIAO_CHANGFANG_9.getQuesttionType()) {
                                    // Answer "1" chooses lc_sanjiao; any other non-empty answer
                                    // chooses lc_green_rect.
                                    if (!TextUtils.isEmpty(questionAreas.answer)) {
                                        int resId = R.drawable.lc_green_rect;
                                        if (questionAreas.answer.equals("1")) {
                                            resId = R.drawable.lc_sanjiao;
                                        }
                                        addImageOverlay(JsonHp.getGson().fromJson(questionAreas.relative_location, OneDirectoryUnderQuestioniEntity.RectLoction.class), resId);
                                    }
                                } else if (questionAreas.type == ListenQuestionEnum.Q_XIE_LINE_10.getQuesttionType()) {
                                    // Types 10, 11 and 13 add their mark only when the answer is
                                    // "0", the reverse of the circle, tick and underline types.
                                    if (!TextUtils.isEmpty(questionAreas.answer) && questionAreas.answer.equals("0")) {
                                        addImageOverlay(JsonHp.getGson().fromJson(questionAreas.relative_location, OneDirectoryUnderQuestioniEntity.RectLoction.class), R.drawable.lc_xie_xian);
                                    }
                                } else if (questionAreas.type == ListenQuestionEnum.Q_FANG_KUANG_11.getQuesttionType()) {
                                    if (!TextUtils.isEmpty(questionAreas.answer) && questionAreas.answer.equals("0")) {
                                        addImageOverlay(JsonHp.getGson().fromJson(questionAreas.relative_location, OneDirectoryUnderQuestioniEntity.RectLoction.class), R.drawable.lc_yellow_rect);
                                    }
                                } else if (questionAreas.type == ListenQuestionEnum.Q_BOTTOM_LINE_12.getQuesttionType()) {
                                    if (!TextUtils.isEmpty(questionAreas.answer) && questionAreas.answer.equals("1")) {
                                        addImageOverlay(JsonHp.getGson().fromJson(questionAreas.relative_location, OneDirectoryUnderQuestioniEntity.RectLoction.class), R.drawable.lc_under_line);
                                    }
                                } else if (questionAreas.type == ListenQuestionEnum.Q_DA_CHA_13.getQuesttionType()) {
                                    if (!TextUtils.isEmpty(questionAreas.answer) && questionAreas.answer.equals("0")) {
                                        addImageOverlay(JsonHp.getGson().fromJson(questionAreas.relative_location, OneDirectoryUnderQuestioniEntity.RectLoction.class), R.drawable.lc_cuo_1);
                                    }
                                }
                            }
                        }

                    }
                }
            });
        } else {
            // Only visibility changes on this path: the content is hidden and the empty view
            // shown, and no overlay or pair state is touched.
            emptyView.setVisibility(VISIBLE);
            pageContent.setVisibility(GONE);
        }
    }

    /**
     * 判断是否已经连接
     */
    private boolean isConnected(OneDirectoryUnderQuestioniEntity.SubQuestionsBean.QuestionAreasBean questionAreas) {
        if (connectionPairs == null || connectionPairs.isEmpty()) {
            return false;
        }
        boolean isConnected = false;
        for (Pair<String, String> pair : connectionPairs) {
            if (pair.first.equals(String.valueOf(questionAreas.id))
                    || pair.first.equals(questionAreas.answer)
                    || pair.second.equals(String.valueOf(questionAreas.id))
                    || pair.second.equals(questionAreas.answer)) {
                isConnected = true;
                break;
            }
        }
        return isConnected;
    }

    public OneDirectoryUnderQuestioniEntity getQuestioniEntity() {
        return questionEntity;
    }

    /**
     * 添加文字
     */
    private void addTextOverlay(OneDirectoryUnderQuestioniEntity.RectLoction relativeLocation, String text, int type) {
        TextView textView = new TextView(context);
        // The size is the rect span scaled: with scale 2, x1 = 100 and x2 = 150 give 50 * 4 = 200
        // px.
        int width = Math.round(scaleCoordinate(relativeLocation.x2 - relativeLocation.x1));
        int height = Math.round(scaleCoordinate(relativeLocation.y2 - relativeLocation.y1));
        // Adding dp2px(44) / (scale * 2) before scaling cancels that factor, so top = y1 * scale *
        // 2 + 44 dp in px. For example, with scale 2, y1 = 50 and 44 dp = 132 px: (50 + 33) * 4 =
        // 332 = 200 + 132.
        int top = Math.round(scaleCoordinate(relativeLocation.y1 + DisplayUtils.dp2px(getContext(), 44.0F) / (scale * 2)));
        int left = Math.round(scaleCoordinate(relativeLocation.x1));
        textView.setGravity(Gravity.CENTER);
        // LayoutParams here is FrameLayout.LayoutParams, matching pageContainer; LEFT|TOP gravity
        // makes the margins act as absolute offsets from the container's corner.
        LayoutParams params = new LayoutParams(width, height);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = left;
        params.topMargin = top;
        textView.setLayoutParams(params);
        if (type == ListenQuestionEnum.Q_FOUR_LINE_7.getQuesttionType()) {
            // Four-line answers use the asset font at 30 sp converted to px, and the asset must
            // exist; other text keeps the default typeface and size.
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/ENGLISHLING-REGULAR.ttf"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.spToPx(context, 30.0F));
        }
        // A null or empty answer is shown as an empty string.
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
        } else {
            textView.setText(text);
        }
        textView.setTextColor(Color.RED);
        // Starts hidden; showOverlays reveals it.
        textView.setVisibility(View.INVISIBLE);
        overlayViews.add(textView);
        pageContainer.addView(textView);
    }

    /**
     * 添加图片
     */
    private void addImageOverlay(OneDirectoryUnderQuestioniEntity.RectLoction relativeLocation, int resId) {
        // Uses the same geometry as addTextOverlay; FIT_XY stretches the drawable to fill the
        // scaled rect exactly.
        ImageView imageView = new ImageView(context);
        int width = Math.round(scaleCoordinate(relativeLocation.x2 - relativeLocation.x1));
        int height = Math.round(scaleCoordinate(relativeLocation.y2 - relativeLocation.y1));
        int top = Math.round(scaleCoordinate(relativeLocation.y1 + DisplayUtils.dp2px(getContext(), 44.0F) / (scale * 2)));
        int left = Math.round(scaleCoordinate(relativeLocation.x1));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params = new LayoutParams(width, height);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = left;
        params.topMargin = top;
        imageView.setLayoutParams(params);
        imageView.setImageResource(resId);
        imageView.setVisibility(View.INVISIBLE);
        overlayViews.add(imageView);
        pageContainer.addView(imageView);
    }

    /**
     * Maps a rect or point coordinate to view pixels as coordinate * scale * 2; for example, 100
     * with scale 2 gives 400.
     */
    private float scaleCoordinate(float coordinate) {
        return coordinate * scale * 2;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Lines are drawn after the children so they lie over the page image and overlay views.
        // Nothing is drawn unless showOverlays has set linesVisible and pairs exist.
        super.dispatchDraw(canvas);
        if (connectionPairs == null || connectionPairs.isEmpty() || !linesVisible) return;
        for (Pair<String, String> connectionPair : connectionPairs) {
            String first = connectionPair.first;
            String second = connectionPair.second;
            OneDirectoryUnderQuestioniEntity.PointLocation firstPoint = findPointLocation(first);
            OneDirectoryUnderQuestioniEntity.PointLocation secondPoint = findPointLocation(second);
            // A pair whose either end matches no area id, such as a stray answer token, is
            // skipped.
            if (firstPoint == null || secondPoint == null) continue;
            path.reset();
            // Both ends use the point's x1/y1 with the same 44 dp downward shift as the overlays,
            // so lines line up with the marks.
            path.moveTo(scaleCoordinate(firstPoint.x1 + 0), scaleCoordinate(firstPoint.y1 + DisplayUtils.dp2px(getContext(), 44.0F) / (scale * 2) - 0));
            path.lineTo(scaleCoordinate(secondPoint.x1 + 0), scaleCoordinate(secondPoint.y1 + DisplayUtils.dp2px(getContext(), 44.0F) / (scale * 2) - 0));
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Returns the connection point of the first area in any sub-question whose id, as a string,
     * equals id, or null when there is no page, no areas or no match. The JSON is parsed on every
     * call, so each draw parses twice per pair.
     */
    private OneDirectoryUnderQuestioniEntity.PointLocation findPointLocation(String id) {
        if (questionEntity == null || questionEntity.sub_questions == null || questionEntity.sub_questions.isEmpty())
            return null;
        for (OneDirectoryUnderQuestioniEntity.SubQuestionsBean subQuestions : questionEntity.sub_questions) {
            List<OneDirectoryUnderQuestioniEntity.SubQuestionsBean.QuestionAreasBean> questionAreasList = subQuestions.question_areas;
            if (questionAreasList == null || questionAreasList.isEmpty()) continue;
            for (OneDirectoryUnderQuestioniEntity.SubQuestionsBean.QuestionAreasBean questionAreas : questionAreasList) {
                if (id.equals(String.valueOf(questionAreas.id))) {
                    return JsonHp.getGson().fromJson(questionAreas.connection_point_location, OneDirectoryUnderQuestioniEntity.PointLocation.class);
                }
            }
        }
        return null;
    }

    /**
     * Child views redraw themselves when their visibility changes; invalidate is needed only for
     * the lines, which this view draws itself.
     */
    public void showOverlays() {
        linesVisible = true;
        if (overlayViews != null && !overlayViews.isEmpty()) {
            for (View view : overlayViews) {
                view.setVisibility(View.VISIBLE);
            }
        }

        if (connectionPairs != null && !connectionPairs.isEmpty()) {
            invalidate();
        }
    }

    /**
     * The mirror of showOverlays: the overlays become invisible but stay in place, and invalidate
     * erases the lines.
     */
    public void hideOverlays() {
        linesVisible = false;
        if (overlayViews != null && !overlayViews.isEmpty()) {
            for (View view : overlayViews) {
                view.setVisibility(View.INVISIBLE);
            }
        }

        if (connectionPairs != null && !connectionPairs.isEmpty()) {
            invalidate();
        }
    }

}
