/*
 * Displays a local document file inside a TbsReaderView. newInstance stores the file path,
 * onCreateView makes the reader the fragment's whole view, and onActivityCreated opens the file
 * once that view exists. openDocument first asks the reader whether it accepts the file's
 * extension, and only then opens it with a temp folder under the storage path. The remaining
 * overrides pass lifecycle and visibility changes to the SensorsData tracking helper.
 */
package com.pelbelor.qiaokao.aphone.common.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

import zhl.common.utils.DisplayUtils;

/**
 * Describe:TbsReader
 */
public class TbsReaderFragment extends Fragment {

    private static final String ARG_PATH = "arg_path";

    private TbsReaderView readerView;

    public static TbsReaderFragment newInstance(String path) {
        TbsReaderFragment fragment = new TbsReaderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Reader events are sent to onReaderEvent, which does nothing with them.
        readerView = new TbsReaderView(getContext(), TbsReaderFragment::onReaderEvent);
        return readerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            String path = bundle.getString(ARG_PATH);
            if(!TextUtils.isEmpty(path)) {
                // A missing or empty path leaves the reader blank. loadFile also does nothing when
                // the file does not exist, and neither case reports anything.
                loadFile(path);
            }
        }
    }

    @Override
    public void onDestroy() {
        // readerView is null when onCreateView never ran for this instance.
        if(readerView != null) {
            readerView.onStop();
        }
        super.onDestroy();
    }

    private void loadFile(String path) {
        File file = new File(path);
        if(file.exists()) {
            openDocument(file);
        }
    }

    private void openDocument(File file) {
        String path = file.getPath();
        String ext = getFileExtension(path);
        // When preOpen returns false for this extension, nothing is opened and no message is
        // shown.
        if (readerView.preOpen(ext, false)) {
            Bundle localBundle = new Bundle();
            localBundle.putString("filePath", path);
            // The temp folder is created on demand and passed to the reader as tempPath next to
            // filePath.
            String temp = DisplayUtils.getStoragePath() + "/zhlhbqkstu/";
            File f = new File(temp);
            if (!f.exists()) {
                f.mkdirs();
            }
            localBundle.putString("tempPath", f.getPath());
            readerView.openFile(localBundle);
        }
    }

    private String getFileExtension(String path) {
        // Example: "/sdcard/report.docx" gives "docx". A path with no dot gives index -1, so the
        // whole path is returned.
        int index=path.lastIndexOf(".");
        return path.substring(index+1);
    }

    private static void onReaderEvent(Integer integer, Object object, Object object2) {
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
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

}
