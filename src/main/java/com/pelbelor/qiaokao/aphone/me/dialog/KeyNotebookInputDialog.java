/*
 * Centered dialog with a title and a text box for entering a name. On confirm, the name is written
 * into a KeyNotebookInputViewModel scoped to the host activity. initView finds the views and wires
 * their clicks. onActivityCreated then gets the shared view model and, when arguments exist, fills
 * in the title and text from a ComDialog. The left button closes without saving, the clear icon
 * empties the text, and the right button checks the input and saves it.
 */
package com.pelbelor.qiaokao.aphone.me.dialog;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.me.viewmodel.KeyNotebookInputViewModel;

public class KeyNotebookInputDialog extends CenterDialog implements View.OnClickListener {

    private TextView leftView, rightView, titleView;
    private EditText contentEdit;
    private ImageView clearView;

    private KeyNotebookInputViewModel viewModel;

    public static KeyNotebookInputDialog newInstance() {
        // No arguments are set, so fillFromArguments leaves the title and text as the layout
        // defines them.
        return new KeyNotebookInputDialog();
    }

    public static KeyNotebookInputDialog newInstanceWithDialog(ComDialog dialog) {
        KeyNotebookInputDialog de = new KeyNotebookInputDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_FIRST", dialog);
        de.setArguments(bundle);
        return de;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.key_notebook_input_dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewModel();
        fillFromArguments();
    }

    private void fillFromArguments() {
        // When arguments exist, the ComDialog and its content must be non-null, since
        // content.length() is used to put the cursor at the end.
        if (getArguments() != null) {
            ComDialog comDialog = getArguments().getParcelable("KEY_FIRST");
            titleView.setText(comDialog.title);
            contentEdit.setText(comDialog.content);
            contentEdit.setSelection(comDialog.content.length());
        }
    }

    private void initViewModel() {
        // Scoping to the activity gives every requester in that activity the same model instance.
        viewModel = ViewModelProviders.of(getActivity()).get(KeyNotebookInputViewModel.class);
    }

    @Override
    public void initView(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        leftView = (TextView) view.findViewById(R.id.tv_left);
        rightView = (TextView) view.findViewById(R.id.tv_right);
        contentEdit = (EditText) view.findViewById(R.id.et_content);
        clearView = (ImageView) view.findViewById(R.id.img_clear);

        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        clearView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_clear:
                contentEdit.setText(null);
                break;

            case R.id.tv_left:
                dismiss();
                break;

            case R.id.tv_right:
                String inputText = contentEdit.getText().toString();
                // Only the minimum length is checked here; for example, "a" is rejected with a
                // toast while "ab" is saved.
                if (TextUtils.isEmpty(inputText) || inputText.length() < 2) {
                    ToastUtil.showCenteredToast("请输入2-10个字名称");
                    // Analytics is reported before the early return, because the return skips the
                    // call at the end of the method.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The value is published before dismissing, and input that fails the check never
                // reaches the model.
                viewModel.setInputText(inputText);
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
