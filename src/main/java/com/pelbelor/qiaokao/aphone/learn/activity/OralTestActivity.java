/*
 * Shows the oral evaluation recording view loaded with one fixed English sentence and its
 * reference audio, so the record-and-evaluate flow can run without lesson data from elsewhere.
 */
package com.pelbelor.qiaokao.aphone.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.LessonSentenceEntity;
import com.pelbelor.qiaokao.aphone.common.ui.OralEvalRecordView;

public class OralTestActivity extends QKBaseActivity {

	private OralEvalRecordView oralEvalRecordView;

	public static void start(Context context) {
		Intent intent = new Intent(context, OralTestActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_oral_layout);

		// The view must be looked up after setContentView inflates the layout, or findViewById
		// returns null and the setOralEvalData call below throws.
		oralEvalRecordView = (OralEvalRecordView) findViewById(R.id.oral_eval_record_view);
		LessonSentenceEntity datas = initViews();
		oralEvalRecordView.setOralEvalData(datas);
	}

	/**
	 * Builds the data without touching any views; only the sentence text and the standard audio
	 * URL are filled, and every other field keeps the value the entity's constructor gives it.
	 */
	private LessonSentenceEntity initViews() {
		LessonSentenceEntity data = new LessonSentenceEntity();
		data.english_text = "Hello, Wang Tao. Nice to see you again.";
		data.standard_audio_url = "http://res.audio.example/edu/image/mutil/or_0/Page/201881/20180801142439172_0.mp3";
		return data;
	}
}
