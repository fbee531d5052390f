/*
 * Shows a grid with one numbered button per question, plus a submit button; both report taps
 * through EventBus. setData stores the list and schema that the inner adapter reads, so it must be
 * called before the grid can show anything. In result mode each number is colored by whether the
 * answer was right; otherwise it is green when the answer's can_submit is set and gray when it is
 * not. Tapping a number posts QUESTION_GO_PAGE with its zero-based index, and the submit button
 * posts QUESTION_SUBMIT.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.event.QuestionEvent;
import com.pelbelor.qiaokao.aphone.common.event.QuestionEvent.QuestionAction;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QSubmitView extends FrameLayout implements View.OnClickListener {

    @ViewInject(R.id.grid_view)
    private GridView gridView;

    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    private List<QInfoEntity> items;
    private SubmitAdapter adapter;

    private QSchema schema;

    public QSubmitView(Context context) {
        super(context);
        init(context);
    }

    public QSubmitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(11)
    public QSubmitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.question_submit_view, this, true);
        // In the layout editor preview, injection, listeners and the adapter are all skipped.
        if (!isInEditMode()) {
            ViewUtils.inject(this);
            bindListeners();
            createAdapter();
        }
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
    }

    private void createAdapter() {
        adapter = new SubmitAdapter(getContext());
    }

    public void setData(List<QInfoEntity> items, QSchema schema) {
        this.items = items;
        this.schema = schema;
        // Submit is enabled only when every question's user answer has can_submit set, and an
        // empty or null list leaves it enabled. Each item must have a user answer, because it is
        // read without a null check.
        submitButton.setEnabled(true);
        if (items != null) {
            for (QInfoEntity q : items) {
                if (!q.getUserAnswer().can_submit) {
                    submitButton.setEnabled(false);
                    break;
                }
            }
        }

        // With null items the adapter is detached, because getCount would fail on a null
        // list.
        if (this.items != null) {
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            gridView.setAdapter(null);
        }

        // Result mode hides the submit button.
        if (this.schema == QSchema.Schema_Show_Result)
            submitButton.setVisibility(View.GONE);
    }

    /**
     * 题号按钮适配器
     */
    public class SubmitAdapter extends BaseAdapter implements View.OnClickListener {
        private LayoutInflater inflater;

        public SubmitAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public QInfoEntity getEntry(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            Button questionView = null;
            // Standard view reuse: the button is kept in the row's tag so recycled rows skip
            // findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.question_submit_view_item, null);
                questionView = (Button) convertView.findViewById(R.id.btn_submit);
                convertView.setTag(questionView);
            } else {
                questionView = (Button) convertView.getTag();
            }

            QInfoEntity q = getEntry(index);

            if (schema == QSchema.Schema_Show_Result) {
                // In result mode, green means if_right is 1 and red means any other value; in
                // other modes, green means can_submit and gray means not.
                questionView.setBackgroundResource(q.getUserAnswer().if_right == 1 ?
                        R.drawable.question_submit_green_btn : R.drawable.question_submit_red_btn);
            } else {
                if (q.getUserAnswer().can_submit) {
                    questionView.setBackgroundResource(R.drawable.question_submit_green_btn);
                } else {
                    questionView.setBackgroundResource(R.drawable.question_submit_gray_btn);
                }
            }
            // Numbers start at 1 for display, so index 0 shows "1".
            questionView.setText("" + (index + 1));
            // The button's id is replaced with its position so that onClick can read the position
            // back from getId.
            questionView.setId(index);
            questionView.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            int position = v.getId();
            EventBus.getDefault().post(new QuestionEvent(QuestionAction.QUESTION_GO_PAGE, Integer.valueOf(position)));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            // Always sends a new, empty QStateEntity rather than the state of any question.
            EventBus.getDefault().post(new QuestionEvent(QuestionAction.QUESTION_SUBMIT, new QStateEntity()));
        }
    }
}
