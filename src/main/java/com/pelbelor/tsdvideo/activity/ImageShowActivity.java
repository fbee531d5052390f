/*
 * Shows one image full screen from a URL passed as an Intent extra. start() builds that Intent,
 * onCreate sets up BigImageViewer with a Glide loader and shows the image with a pie progress
 * indicator, and a tap anywhere on the image closes the screen.
 */
package com.pelbelor.tsdvideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.indicator.progresspie.ProgressPieIndicator;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.github.piasy.biv.view.BigImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.tsdvideo.R;

public class ImageShowActivity extends AppCompatActivity {

    public static final String EXTRA_IMAGE_URL = "image_url";
    private BigImageView bigImageView;

    public static void start(Context context, final String imageUrl) {
        Intent intent = new Intent(context, ImageShowActivity.class);
        // Starting an Activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK makes
        // startActivity throw, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is set up before the layout holding the BigImageView is inflated.
        BigImageViewer.initialize(
                GlideImageLoader.with(getApplicationContext()));
        setContentView(R.layout.tsd_activity_image_show);
        bigImageView = findViewById(R.id.tsd_bigImageView);

        bigImageView.setProgressIndicator(new ProgressPieIndicator());
        bigImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                // The click is recorded for analytics after finish() has been requested.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Assumes the screen was opened through start(); without extras the bundle is null and
        // getString cannot be called.
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString(EXTRA_IMAGE_URL);
        bigImageView.showImage(Uri.parse(url));
    }

}
