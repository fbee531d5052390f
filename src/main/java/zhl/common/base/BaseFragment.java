/*
 * Gives fragments the screen base's request and loading helpers. Requests carry the fragment's
 * hash code as their tag and are cancelled when its view is destroyed. Loading calls go to the
 * host activity's dialog when the host is a BaseActivity.
 */
package zhl.common.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestManager;

/**
 * Base of the app's fragments: requests tagged with the fragment (cancelled when its view goes)
 * and the host's loading dialog.
 */
public class BaseFragment extends Fragment {
    protected Activity mActivity;

    /**
     * Writes the same static layout id that BaseActivity uses, so the last call from either class
     * wins.
     */
    public static void setLoadingLayout(int layoutId) {
        BaseActivity.loadingLayout = layoutId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the loading calls; the context must be an Activity or this cast throws.
        mActivity = (Activity) context;
    }

    @Override
    public void onDestroyView() {
        RequestManager.cancelAll(hashCode());
        super.onDestroyView();
    }

    public void executeRequest(Request2 request, RequestCallback callback) {
        request.setTag(hashCode());
        RequestManager.execute(request, callback);
    }

    public void showLoading() {
        showLoadingMessage(null);
    }

    public void showLoadingMessage(String msg) {
        // With any other host, this call and hideLoadingDialog do nothing.
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).showLoadingMessage(msg);
        }
    }

    public void hideLoadingDialog() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).hideLoading();
        }
    }

    public void showToast(String msg) {
        if (getActivity() != null && msg != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
