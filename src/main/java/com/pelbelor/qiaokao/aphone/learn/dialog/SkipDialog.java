/*
 * A dialog that plays an animated image and shows a button with caller-supplied text, plus a panel
 * chosen by a type code. Type 1 shows a reward panel with a gold count, and type 2 shows a finish
 * panel. Pressing the button notifies the confirm listener, then dismisses the dialog. Views are
 * bound with ButterKnife when the dialog is built and unbound when the view is destroyed. Several
 * lifecycle methods also pass events on to analytics tracking.
 */
package com.pelbelor.qiaokao.aphone.learn.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader2;

public class SkipDialog extends DialogFragment {
    private Dialog dialog;

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    private OnConfirmListener listener;

    @BindView(R.id.tv_go_execise)
    TextView tvGoExecise;
    @BindView(R.id.sdv_gif)
    SimpleDraweeView sdvGif;
    Unbinder unbinder;

    @BindView(R.id.llvideo_finish)
    LinearLayout llVideoFinsh;
    @BindView(R.id.rl_video_reward)
    RelativeLayout rlVideoReward;
    @BindView(R.id.gold_num)
    TextView mTVgoldNum;
    /**
     * These values are static, so every instance shares them, and each newInstance call overwrites
     * them for any instance not yet built.
     */
    private static int type;
    private static String text;
    private static int goldNum;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        dialog = null;
    }


    @OnClick(R.id.tv_go_execise)
    public void onViewClicked() {
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }

    public static SkipDialog newInstance(int type_, String text_, int goldNum_) {
        SkipDialog fragment = new SkipDialog();
        type = type_;
        text = text_;
        goldNum = goldNum_;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built once per view lifecycle, and later calls return the same one.
        // This keeps the binding and controller from being set up twice.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.dialog_skip);
            dialog.setCanceledOnTouchOutside(false);
            // Binding must come before any use of sdvGif, tvGoExecise or the panels below, since
            // those fields are only filled here.
            unbinder = ButterKnife.bind(this, dialog.getWindow().getDecorView());

            // Passing the view's current controller as the old one lets Fresco reuse it rather
            // than start from scratch.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(ImageLoader2.getResourceUri(R.drawable.video_reword_gif))
                    .setAutoPlayAnimations(true)
                    .setOldController(sdvGif.getController())
                    .build();
            sdvGif.setController(controller);
            tvGoExecise.setText(text);

            // Any type other than 1 or 2 leaves both panels as the layout defines them.
            if (type == 1) {
                rlVideoReward.setVisibility(View.VISIBLE);
                llVideoFinsh.setVisibility(View.GONE);
                // Integer division by 100 drops the remainder, so 250 shows "+2" and 99 shows
                // "+0".
                mTVgoldNum.setText("+" + goldNum / 100);
            } else if (type == 2) {
                rlVideoReward.setVisibility(View.GONE);
                llVideoFinsh.setVisibility(View.VISIBLE);
            }
        }
        return dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // The super call comes first, and then the event is passed to analytics tracking; the
        // other three overrides below follow the same pattern.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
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

    public interface OnConfirmListener {
        void onConfirm();
    }

}
