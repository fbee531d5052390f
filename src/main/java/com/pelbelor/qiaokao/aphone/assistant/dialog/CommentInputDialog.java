/*
 * Shows a full-width comment entry panel at the bottom of the screen, where the user types text or
 * inserts emoticon images. It then hands the finished text to the event bus rather than sending it
 * itself. The argument bundle carries a CommentTem under "KEY_FIRST" and an int under "KEY_SECOND"
 * that picks the starting panel: 2 opens the emoticon grid, 1 opens the keyboard after a 200 ms
 * delay posted through the handler. ButterKnife binds the views in onCreateView and releases them
 * in onDestroyView, so the view fields are only usable between those two calls. The two toggle
 * buttons swap between the emoticon grid and the soft keyboard, and submit posts an event and then
 * dismisses.
 */
package com.pelbelor.qiaokao.aphone.assistant.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.CommentTem;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubmitComment;
import com.pelbelor.qiaokao.aphone.assistant.event.CommentSubmit;
import com.pelbelor.qiaokao.aphone.assistant.event.TextHolder;
import com.pelbelor.qiaokao.aphone.assistant.view.emotion.EmotionClickListener;
import com.pelbelor.qiaokao.aphone.assistant.view.emotion.EmotionDataManager;
import com.pelbelor.qiaokao.aphone.assistant.view.emotion.EmotionEntity;
import com.pelbelor.qiaokao.aphone.assistant.view.emotion.EmotionView;
import com.pelbelor.qiaokao.aphone.common.util.KeyboardUtils;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论输入面板
 *
 */
public class CommentInputDialog extends DialogFragment implements EmotionClickListener {
    /**
     * Message codes read by the handler: show moves focus into the input and toggles the keyboard,
     * hide closes the keyboard for the host activity.
     */
    public static final int MSG_SHOW_KEYBOARD = 1;
    public static final int MSG_HIDE_KEYBOARD = 2;

    @BindView(R.id.comment_et_content)
    EditText commentEtContent;
    @BindView(R.id.emotionView)
    EmotionView emotionView;
    @BindView(R.id.comment_btn_soft)
    ImageView commentBtnSoft;
    @BindView(R.id.comment_btn_emotion)
    ImageView commentBtnEmotion;
    @BindView(R.id.comment_img_submit)
    Button commentImgSubmit;
    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to null the bound
     * fields and click listeners.
     */
    Unbinder unbinder;
    /**
     * Read from the arguments in onActivityCreated; its hint, length limit, type and id fields
     * drive the hint, the input filter, the watcher and the submit request.
     */
    private CommentTem comment;//评论的实体

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog title bar, and the custom style supplies the rest of
        // the window look.
        setStyle(STYLE_NO_TITLE, R.style.CommentInputDialog);
    }

    /**
     * Created on the thread that builds the fragment, so delayed keyboard messages run back on
     * that same UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_KEYBOARD) {//显示键盘
                requestInputFocus();
            } else if (msg.what == MSG_HIDE_KEYBOARD) {//隐藏键盘
                KeyboardUtils.hideKeyboard(getActivity());
            }
        }
    };

    private void requestInputFocus() {
        commentEtContent.setFocusable(true);
        commentEtContent.setFocusableInTouchMode(true);
        commentEtContent.requestFocus();
        // Focusability is forced on first because showKeyboardPanel can run before this, and
        // requestFocus fails on a view that is not focusable.
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it open, so
        // calling this while the keyboard is already up can close it.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when an input connection is active, using the window token of whichever view
        // in the dialog currently holds focus.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onStart() {
        // Width and bottom gravity are set before super.onStart, which is where DialogFragment
        // shows the dialog, so the window appears as a screen-wide strip at the bottom.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getScreenWidth(getContext());
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        super.onStart();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Reports the resume to the analytics helper after the normal lifecycle work.
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment places the returned view in the dialog
        // itself.
        View view = inflater.inflate(R.layout.assistant_exam_video_play_comment_input, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The watcher must be added after binding, since it reads commentEtContent and
        // commentImgSubmit.
        addTextWatcher();//监听edittext
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        comment = getArguments().getParcelable("KEY_FIRST");
        // Passes this dialog as the listener, so picks in the grid arrive in onEmotionSelected.
        emotionView.setup(getChildFragmentManager(), this);

        if (comment != null) {
            if (!TextUtils.isEmpty(comment.hint)) {
                commentEtContent.setHint(comment.hint);
            }
            // A limit of zero or less means no filter; with 140, for example, LengthFilter cuts
            // any input beyond 140 characters.
            if (comment.maxTextLength > 0) {
                commentEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(comment.maxTextLength) {
                }});
            }
        }
        // A non-empty to_user_name replaces any hint set just above, so the reply hint wins over
        // comment.hint.
        if (!TextUtils.isEmpty(comment.to_user_name)) {
            commentEtContent.setHint("回复 @" + comment.to_user_name);

        }
        // Any value other than 1 or 2 leaves both panels as the layout inflated them.
        int flag = getArguments().getInt("KEY_SECOND");
        if (flag == 2) {//显示表情
            showEmotionPanel();
        } else if (flag == 1) {//显示键盘
            showKeyboardPanel();
            // onActivityCreated runs before onStart shows the dialog, so the focus request is
            // deferred by 200 ms to run after the window exists.
            handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, 200);
        }

    }

    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth(Context context) {
        // widthPixels is the width in pixels for the current orientation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        // The keyboard is closed with the input's window token before super.dismiss tears the
        // window down.
        IBinder token = commentEtContent.getWindowToken();
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(token, 0);
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super, and clears the bound fields and button listeners; a second unbind
        // throws IllegalStateException.
        unbinder.unbind();
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        // Emoticons sit in the text as their code strings, so the posted content holds those
        // codes, not images. Empty input returns and leaves the dialog open.
        String content = commentEtContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Live comments post only the raw text as a TextHolder and build no request.
        if (comment.type == CommentTem.TYPE_LIVE) {
            EventBus.getDefault().post(new TextHolder(content));
            dismiss();
            return;
        }
        // For other types, the request is built from the ids in the arguments and posted inside a
        // CommentSubmit; whoever subscribes performs the submission.
        ReqSubmitComment request = new ReqSubmitComment();
        request.op_path = "taskvideo.taskvideocomment.submittaskvideocomment";
        request.parent_comment_id = comment.parent_comment_id;
        request.comment_id = comment.comment_id;
        request.task_id = comment.task_id;
        request.task_video_id = comment.task_video_id;
        request.to_uid = comment.to_uid;
        request.content = content;
        CommentSubmit event = new CommentSubmit();
        // Copies fromVideoPlay so subscribers can tell which screen opened the dialog.
        event.flag = comment.fromVideoPlay;
        event.request = request;
        EventBus.getDefault().post(event);
        dismiss();
    }

    @Override
    public void onDestroy() {
        Log.d("comment_input", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onEmotionSelected(EmotionEntity emotionEntity) {
        // An entry flagged deleteImage acts as a backspace instead of inserting an image.
        if (emotionEntity.deleteImage) {
            deleteEmotion();
        } else {
            insertEmotion(emotionEntity);
        }
    }

    /**
     * 删除
     */
    private void deleteEmotion() {
        // A key-down event for KEYCODE_DEL; when dispatched to the input, it deletes as a hardware
        // backspace would at the cursor.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
        commentEtContent.dispatchKeyEvent(event);
    }

    /**
     * 插入
     */
    private void insertEmotion(EmotionEntity emotionEntity) {
        // The drawable is looked up by the entity name through the application helper.
        int id = BaseApplication.getDrawableIdByName(emotionEntity.name);
        Drawable drawable = getResources().getDrawable(id);
        int textSize = (int) commentEtContent.getTextSize();
        // Square bounds equal to the text size in pixels make the image match the line; a text
        // size of 42 px, for example, gives a 42 by 42 image.
        drawable.setBounds(0, 0, textSize, textSize);//对图片进行压缩
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);//包装成Span对象
        // With no text code for this name, the method returns without inserting anything.
        String mapValue = EmotionDataManager.getInstance().getNameToTextMap().get(emotionEntity.name);
        if (TextUtils.isEmpty(mapValue)) {
            return;
        }
        SpannableString sString = new SpannableString(mapValue);//将要插入的表情用“代用串”表示
        // The span covers the whole code string, so the text keeps the code while the image is
        // drawn; EXCLUSIVE_EXCLUSIVE keeps characters typed at either edge outside the span.
        sString.setSpan(span, 0, mapValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//将表情图像替换代用串
        // The image goes in at the selection start; with the cursor after the fifth character, it
        // lands at index 5, and any selected text is kept, not replaced.
        int insertIndex = commentEtContent.getSelectionStart();//获取插入的位置
        commentEtContent.getText().insert(insertIndex, sString);
    }

    /**
     * Wired by the generated binding class through debouncing click listeners.
     */
    @OnClick({R.id.comment_btn_emotion, R.id.comment_btn_soft, R.id.comment_img_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.comment_btn_emotion://打开表情面板
                // Hides the keyboard before showing the grid so the two panels do not stack.
                hideSoftInput();
                showEmotionPanel();
                break;
            case R.id.comment_btn_soft://打开键盘
                showKeyboardPanel();
                // showKeyboardPanel blocks the keyboard from opening on focus alone, so
                // requestInputFocus opens it explicitly.
                requestInputFocus();
                break;
            case R.id.comment_img_submit://发表评论
                submitComment();
                break;
        }
    }

    /**
     * 显示表情面板
     */
    private void showEmotionPanel() {
        // Emoticon mode shows the keyboard toggle and hides the emoticon toggle, and
        // showKeyboardPanel does the reverse, so only one toggle is visible at a time.
        commentBtnSoft.setVisibility(View.VISIBLE);
        commentBtnEmotion.setVisibility(View.GONE);
        emotionView.setVisibility(View.VISIBLE);
    }

    private void showKeyboardPanel() {
        commentBtnSoft.setVisibility(View.GONE);
        commentBtnEmotion.setVisibility(View.VISIBLE);
        emotionView.setVisibility(View.GONE);
        // On API 21 and above, focusing the input no longer raises the keyboard by itself; it
        // opens only through the explicit toggle in requestInputFocus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            commentEtContent.setShowSoftInputOnFocus(false);
        }
    }

    private void addTextWatcher() {
        commentEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted by this single change, not the total
                // length. A toast appears when one change inserts at least the limit, or 99 when
                // no limit is set; pasting 120 characters with no limit, for example, triggers it.
                if (comment.maxTextLength > 0) {
                    if (count >= comment.maxTextLength) {
                        ToastUtil.showToast("超过输入字符长度限制");
                    }
                } else {
                    if (count >= 99) {
                        ToastUtil.showToast("超过输入字符长度限制");
                    }
                }
            }

            // Keeps the submit button enabled exactly when the text is non-empty, and checks the
            // current state first to avoid redundant setEnabled calls.
            @Override
            public void afterTextChanged(Editable s) {
                //判断按钮状态
                if (s.length() == 0) {
                    if (commentImgSubmit.isEnabled()) {
                        commentImgSubmit.setEnabled(false);
                    }
                } else {
                    if (!commentImgSubmit.isEnabled()) {
                        commentImgSubmit.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * This and the two overrides below call super and then forward the same lifecycle change to
     * the analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
