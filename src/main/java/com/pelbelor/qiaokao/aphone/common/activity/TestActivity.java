/*
 * Test screen whose buttons open either a bundled oral-practice HTML page or a bundled EPUB in the
 * GalleLio reader. For the book, reading progress is saved to AppPrefs under a key derived from
 * the book's asset path and restored when the book is opened again.
 */
package com.pelbelor.qiaokao.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.gallelio.Config;
import com.gallelio.GalleLio;
import com.gallelio.model.ReadPosition;
import com.gallelio.model.ReadPositionImpl;
import com.gallelio.util.AppUtil;
import com.gallelio.util.ReadPositionListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebEntity;

import java.util.LinkedList;

import zhl.common.utils.FileUtil;

public class TestActivity extends QKBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, TestActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_layout);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {

            // No action here beyond the click tracking below.
            case R.id.btn_cn_word:
                break;
            case R.id.btn_oral:{
                ComPracticeActivity.start(this, new WebEntity("file:///android_asset/html_oral.html"));
                break;
            }
            case R.id.btn_epub:{
                initViews();
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }



    /**
     * Configures the reader and opens the book. The position listener and any saved position are
     * set before openBook is called.
     */
    private void initViews() {

        GalleLio galleLio = GalleLio.get();

        Config config = AppUtil.getSavedConfig(getApplicationContext());

        // With no saved reader config, defaults are used; the two settings below apply either way.
        if (config == null) {
            config = new Config();
        }

        config.setShowTts(false);  //不显示朗读
        config.setAllowedDirection(Config.AllowedDirection.VERTICAL_AND_HORIZONTAL);  //允许竖向和横向两种阅读方向
        galleLio.setReadPositionListener(new ReadPositionListener() {//监听阅读位置变化
            @Override
            public void saveReadPosition(ReadPosition position) {
                // The position is stored as JSON under the book key; the content offset goes under
                // the same key plus conPos.
                AppPrefs.putString(getApplicationContext(), initTitleViews(), position.toJson());//保存阅读位置到本地
                System.out.println(position.toJson());
            }

            @Override
            public void saveReadContentPosition(int position) {
                AppPrefs.putInt(getApplicationContext(), initTitleViews() + "conPos", position);//保存内容进度到本地
            }

        });

        String lastReadPosition = AppPrefs.getString(getApplicationContext(),initTitleViews());
        // An absent or empty value means no saved position, and the book opens without a restored
        // position.
        if (!TextUtils.isEmpty(lastReadPosition)) {
            //检索历史阅读位置，如有则快速打开到上次阅读位置
            galleLio.setReadPosition(ReadPositionImpl.createInstance(lastReadPosition));
        }

        galleLio.setConfig(config, true);

        galleLio.openBook("file:///android_asset/sanguo.epub");
    }

    /**
     * Builds the preference key for the book: the MD5 of its asset path, or the path's hashCode as
     * a decimal string if hashing throws. Saves and restores call this same method, so they use
     * the same key.
     */
    private String initTitleViews() {
        String titleTxt;
        try {
            titleTxt = FileUtil.md5("file:///android_asset/sanguo.epub");
        } catch (Exception e) {
            titleTxt =String.valueOf("file:///android_asset/sanguo.epub".hashCode());
            e.printStackTrace();
        }
        return titleTxt;
    }

    private void initToolbar() {

        LinkedList<String> list = new LinkedList<>();
        list.add("Test");

        String text = list.get(0);
    }
}
