/*
 * Requests Android runtime permissions and runs a callback once all are granted. request() builds
 * both dialogs, then calls requestIfNeeded(). Below API 23, or when every permission is already
 * held, onGranted runs at once. Otherwise a non-cancelable rationale dialog appears, and its
 * confirm button calls requestPermissions. The host Activity must forward
 * onRequestPermissionsResult to this object. If any permission is denied, a dialog offers to open
 * the app's system settings page.
 */
package com.pelbelor.livelib.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.pelbelor.livelib.R;

import java.util.Locale;

public class PermissionRequester {
    private Activity activity;
    private AlertDialog rationaleDialog;
    private AlertDialog settingsDialog;

    private Runnable onGranted;
    private String[] permissions;
    private int requestCode;

    public static PermissionRequester request(Activity activity, String permission, String permissionCnName, String permissionUse, Runnable onGranted){
        return new PermissionRequester(activity,onGranted,new String[]{permission},permissionCnName,permissionUse).requestIfNeeded();
    }
    public static PermissionRequester request(Activity activity, String[] permissions, String permissionCnName, String permissionUse, Runnable onGranted){
        return new PermissionRequester(activity,onGranted, permissions,permissionCnName,permissionUse).requestIfNeeded();
    }

    private PermissionRequester(Activity activity,Runnable onGranted,String[] permissions,String permissionCnName, String permissionUse){
        this.activity = activity;
        this.permissions = permissions;
        this.onGranted = onGranted;
        // Arrays use the identity hashCode, so the code depends on this array instance. Masking
        // keeps only the low 16 bits, which is the range support-library activities accept as
        // request codes. For example, 0x12345678 becomes 0x5678.
        requestCode = permissions.hashCode()&0xFFFF;
        buildDialogs(permissionCnName,permissionUse);
    }
    public PermissionRequester requestIfNeeded(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            for (String permission : permissions) {
                // One missing permission is enough to show the rationale. The request that follows
                // then asks for the whole array, including permissions already granted.
                if(ContextCompat.checkSelfPermission(activity,permission)!= PackageManager.PERMISSION_GRANTED){
                    if(rationaleDialog !=null) rationaleDialog.show();
                    return this;
                }
            }
            onGranted.run();
        }else {
            // Before API 23, permissions are granted at install time, so the callback runs
            // directly.
            onGranted.run();
        }
        return this;
    }
    private void buildDialogs(String permissionCnName, String permissionUse) {
        AlertDialog.Builder rationaleBuilder = new AlertDialog.Builder(activity);
        rationaleBuilder.setCancelable(false);
        rationaleBuilder.setMessage(String.format(Locale.CHINA,"%s想要使用您的%s用于%s，拒绝您将无法使用此功能",activity.getString(R.string.live_app_name),permissionCnName,permissionUse));
        // The lambda runs only after a click, and by then rationaleDialog has been assigned below.
        rationaleBuilder.setPositiveButton("确定", (dialog, which) -> {
            rationaleDialog.dismiss();
            //申请权限
            ActivityCompat.requestPermissions(activity,permissions,requestCode);
        });

        rationaleDialog =rationaleBuilder.create();

        AlertDialog.Builder settingsBuilder = new AlertDialog.Builder(activity);
        settingsBuilder.setCancelable(true);
        settingsBuilder.setMessage(String.format(Locale.CHINA,"使用%s需要您到设置中点击权限，%s，允许",permissionCnName,permissionCnName));

        settingsBuilder.setNegativeButton("取消", (dialog, which) -> settingsDialog.dismiss());
        settingsBuilder.setPositiveButton("设置", (dialog, which) -> {
            settingsDialog.dismiss();
            // The package: URI opens the settings screen on this app's own details page.
            Uri packageURI =  Uri.parse("package:" +activity.getPackageName());
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI));
        });

         settingsDialog = settingsBuilder.create();
    }

    //权限申请结果
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results with any other code belong to other requests and are ignored, so several
        // requesters can share one Activity callback.
        if(requestCode== this.requestCode){
            for (int grantResult : grantResults) {
                // A single denial shows the settings dialog and skips onGranted.
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    settingsDialog.show();
                    return;
                }
            }
            onGranted.run();
        }
    }
}
