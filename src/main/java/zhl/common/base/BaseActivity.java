package zhl.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestManager;
import zhl.common.request.Response2;

/**
 * Base of the app's screens: keeps the list of open screens, sends requests tagged with the screen
 * (cancelled when it closes) and shows the loading dialog.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /** The layout of the loading dialog, set once by the application. */
    static int loadingLayout;
    /** True while any screen of the app is in the foreground. */
    public static boolean isAppForeground;
    /**
     * Static and shared by all screens: each one stays listed from onCreate until its onDestroy.
     */
    private static final List<Activity> OPEN_ACTIVITIES = new ArrayList<>();
    private static final String LOADING_TAG = "zhl_loading";

    protected Context context;
    protected Context mContext;

    public static void setLoadingLayout(int layoutId) {
        loadingLayout = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mContext = this;
        OPEN_ACTIVITIES.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume and pause, so while one screen hands over to the next it is false
        // for a moment.
        isAppForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAppForeground = false;
    }

    @Override
    protected void onDestroy() {
        // Uses the same hashCode tag as executeRequest; cancelled before super.onDestroy.
        RequestManager.cancelAll(hashCode());
        OPEN_ACTIVITIES.remove(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /** Sends a request for this screen; it is cancelled when the screen is destroyed. */
    public void executeRequest(Request2 request, RequestCallback callback) {
        // The screen's hashCode is the tag that onDestroy cancels by.
        request.setTag(hashCode());
        RequestManager.execute(request, callback);
    }

    /** Sends a request with the loading dialog up until its reply arrives. */
    public void executeLoadingRequest(Request2 request, final RequestCallback callback) {
        showLoading();
        // The dialog goes on both outcomes before the caller's callback runs, so that callback may
        // show a dialog of its own.
        executeRequest(request, new RequestCallback() {
            @Override
            public void onSuccess(Request2 r, Response2 response) {
                hideLoading();
                callback.onSuccess(r, response);
            }

            @Override
            public void onFailure(Request2 r, String error) {
                hideLoading();
                callback.onFailure(r, error);
            }
        });
    }

    public void showLoading() {
        showLoadingMessage(null);
    }

    public void showLoadingMessage(String msg) {
        // Keeps one loading dialog at a time: an earlier one under LOADING_TAG is dismissed first.
        hideLoading();
        ProgressDialogFragment.newInstance(loadingLayout, msg, null, true)
                .show(getSupportFragmentManager(), LOADING_TAG);
    }

    public void hideLoading() {
        ProgressDialogFragment shown = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag(LOADING_TAG);
        if (shown != null) {
            // Allowing state loss lets this run even after the screen's state was saved.
            shown.dismissAllowingStateLoss();
        }
    }

    public void showLoadingDialog() {
        showLoading();
    }

    public void hideLoadingDialog() {
        hideLoading();
    }

    public void showToast(String msg) {
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** Finishes every open screen except those of the given class (and this one if it is of it). */
    public void finishOtherActivities(Class<?> keep) {
        // Loops over a copy, so screens leaving the shared list meanwhile don't disturb the loop.
        for (Activity activity : new ArrayList<>(OPEN_ACTIVITIES)) {
            if (!keep.isInstance(activity)) {
                activity.finish();
            }
        }
    }

    public void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Dark status bar icons on a light bar (Android 6 and later). */
    public void setStatusBarDark(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Changes only the light-status-bar bit and keeps the other flags.
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    /** Shows the title in the layout's title bar ("plat_tv_title"), or as the window title. */
    public void setTitle2(String title) {
        // The id is looked up by name at run time; 0 when the app has no such id.
        int id = getResources().getIdentifier("plat_tv_title", "id", getPackageName());
        View view = id != 0 ? findViewById(id) : null;
        if (view instanceof TextView) {
            ((TextView) view).setText(title);
        } else {
            setTitle(title);
        }
    }
}
