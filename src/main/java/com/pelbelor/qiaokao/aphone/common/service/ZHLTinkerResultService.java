/*
 * Handles the result of a Tinker patch install: it logs the result, stops the patch process and
 * records the patch version in preferences whether or not the install worked. On success it
 * deletes the raw patch file and, when the parent class's check says a restart is needed, kills
 * the app at once only if BaseActivity reports it is in the background; otherwise it marks the fix
 * through TinkerFixUtil.
 */
package com.pelbelor.qiaokao.aphone.common.service;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.common.tinker.TinkerFixUtil;

import java.io.File;

import zhl.common.base.BaseActivity;

public class ZHLTinkerResultService extends DefaultTinkerResultService {

    private static final String TAG = "Tinker.ZHLTinkerResultService";

    @Override
    public void onPatchResult(PatchResult result) {
        if (result == null) {
            TinkerLog.e(TAG, "ZHLTinkerResultService received null result!!!!");
            return;
        }
        TinkerLog.i(TAG, "ZHLTinkerResultService receive result: %s", result.toString());

        //first, we want to kill the recover NewPtachProcess
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        // Written before the success check, so a failed patch also overwrites the saved version.
        AppPrefs.putString(this, "KEY_TINKER_PACKAGE_VERSION", result.patchVersion);
        // on success, delete the raw patch file
        if (result.isSuccess) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));

            //not like TinkerResultService, I want to restart just when I am at background!
            if (checkIfNeedKill(result)) {
                if(!BaseActivity.isAppForeground) {
                    killAppProcess();
                }else{
                    TinkerFixUtil.markTinkerFix();
                }
            } else {
                TinkerLog.i(TAG, "I have already install the newly patch version!");
            }
        }
    }

    /**
     * Ends this process by its own pid; no activity is closed first.
     */
    private void killAppProcess(){
        TinkerLog.i(TAG, "app is background now, i can kill quietly");
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
