package com.pelbelor.qiaokao.aphone.live;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLive;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveEntity;

import java.util.concurrent.atomic.AtomicReference;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestManager;
import zhl.common.request.Response2;

/** Sign-in and list steps shared by the live tests. */
final class LiveScreens {
    private LiveScreens() {
    }

    /** Signs a seeded live user in through the app's password login, as LoginActivity's task does. */
    static UserEntity signIn(String phone) {
        return AppHost.signIn(phone);
    }

    /** Whether the signed-in user praises a live, as the room's home (request 667) tells. */
    static int praised(int liveId) {
        ReqLive req = new ReqLive();
        req.live_id = liveId;
        AtomicReference<Response2> room = new AtomicReference<>();
        // The request runs on a worker thread, and its response comes back through the
        // AtomicReference.
        run(() -> room.set(RequestManager.executeSync(RequestFactory.create(667, req))));
        // If the worker has not finished within the 10-second join, room.get() is null and this
        // throws.
        return ((RspLiveEntity) room.get().getData()).if_praise;
    }

    private static void run(Runnable work) {
        Thread worker = new Thread(work);
        worker.start();
        try {
            // Waits at most 10000 ms; a timeout is not reported here, and the caller just gets no
            // result.
            worker.join(10000);
        } catch (InterruptedException e) {
            // Rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Lays a list out and returns the row showing the given text, waiting for it to load. */
    static View row(RecyclerView list, String text) {
        // Up to 40 rounds with a 100 ms wait each, about 4 seconds in all, before the
        // AssertionError.
        for (int i = 0; i < 40; i++) {
            // A RecyclerView has no child rows until it is measured and laid out, so this happens
            // every round.
            layOut(list);
            for (int c = 0; c < list.getChildCount(); c++) {
                if (find(list.getChildAt(c), text) != null) {
                    return list.getChildAt(c);
                }
            }
            AppHost.idle(100);
        }
        throw new AssertionError("no row shows " + text);
    }

    static void layOut(View view) {
        // With a fixed 1080 by 1920 size, only rows that fit this height exist and can be found.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Depth-first, first match by substring: "关注" also matches "已关注" and "取消关注". Returns null when
     * nothing holds the text.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap, and the time until the next one can register. */
    static void tap(View view) {
        AppHost.tap(view);
        AppHost.idle(50);
    }
}
