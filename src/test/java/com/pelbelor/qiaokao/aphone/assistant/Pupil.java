package com.pelbelor.qiaokao.aphone.assistant;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;

/**
 * The assistant tests' pupil (seeded in assistant-seed.json), signed in through the app's own
 * password login.
 */
final class Pupil {
    private Pupil() {
    }

    /**
     * The default pupil's phone.
     */
    static UserEntity signIn() {
        return signIn("13800000091");
    }

    static UserEntity signIn(String phone) {
        return AppHost.signIn(phone);
    }

    /** A new pupil signs up with a phone and the code sent to it, as the login screen's SMS form does. */
    static void signUpBySms(String phone) {
        LoginActivity login = com.pelbelor.qiaokao.aphone.person.Forms.openLogin();
        AppHost.type(login, R.id.person_login_et_phone, phone);
        login.findViewById(R.id.person_login_tv_get_code).performClick();
        AppHost.idle(500);
        // The code is read from the API stub's state, so the get-code tap must come first.
        AppHost.type(login, R.id.person_login_et_code, AppHost.api().state().issuedCode(phone));
        ((android.widget.CheckBox) login.findViewById(R.id.box_login)).setChecked(true);
        login.findViewById(R.id.login_btn_register).performClick();
        AppHost.idle(1500);
        // Fails here, naming the phone, rather than later in the caller.
        if (!com.pelbelor.qiaokao.aphone.App.isLogin()) {
            throw new AssertionError("the SMS sign-up fails for " + phone);
        }
    }

    /** Lays a view out on a phone-sized screen, so lists bind their rows. */
    static void layOut(View view) {
        // Exact 1080x1920, so rows get real sizes and tapView's size check passes.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The first shown text view under root whose text is text, or null. */
    static TextView find(View root, String text) {
        return find(root, text, false);
    }

    /** The first shown text view under root whose text holds text, or null. */
    static TextView holding(View root, String text) {
        return find(root, text, true);
    }

    private static TextView find(View root, String text, boolean part) {
        // An invisible or gone view is skipped with all its children, even visible ones.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        String shown = root instanceof TextView ? ((TextView) root).getText().toString() : null;
        // With part, a substring match; otherwise the whole text must be equal.
        if (shown != null && (part ? shown.contains(text) : shown.equals(text))) {
            return (TextView) root;
        }
        // Depth-first in child order; the first hit wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text, part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing text, or the nearest parent that takes taps. */
    static void tap(View root, String text) {
        layOut(root);
        tapView(find(root, text), text);
    }

    /** Taps the view whose text holds text, or the nearest parent that takes taps. */
    static void tapHolding(View root, String text) {
        layOut(root);
        tapView(holding(root, text), text);
    }

    private static void tapView(View view, String text) {
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        // A view with zero width or height was never laid out or is collapsed; a user could not
        // tap it.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError(text + " has no size, so no one can tap it");
        }
        // Text inside a row usually has no listener; the click goes to the first ancestor with
        // one, or to the topmost view if none has.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Lets the work posted by the click run.
        AppHost.idle(300);
    }
}
