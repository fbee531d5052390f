/*
 * Helpers shared by the practice tests: they sign the practice user in, fetch a video's questions
 * through the app's request layer and group them, build PaperEntity values, and start and drive
 * question screens. A screen is started from a bare host activity, and the intent that host fired
 * is passed to open, which builds the screen and waits. find, text and tap locate views by their
 * exact visible text in a depth-first walk that skips hidden subtrees, and tap waits after each
 * click. questions runs its request on a separate thread and waits up to ten seconds for it.
 */
package com.pelbelor.qiaokao.aphone.practice;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.common.entity.question.PaperEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.PaperType;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.homework.QuestionHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestManager;
import zhl.common.request.Response2;

/** Signs the practice user in and loads a video's questions as the app's request 131 does. */
final class Papers {

    private Papers() {
    }

    static void signIn() {
        AppHost.signIn("13800000061");
    }

    /** The questions of a video, parents holding their sub-questions (filterQuestions). */
    @SuppressWarnings("unchecked")
    static List<QInfoEntity> questions(int taskVideoId) {
        AtomicReference<Response2> reply = new AtomicReference<>();
        // The request runs off the test thread inside run, and its reply is handed back through
        // the AtomicReference.
        run(() -> reply.set(RequestManager.executeSync(RequestFactory.create(131, 100020, 3, taskVideoId))));
        // The data is copied into a new list, so filterQuestions works on a list the response
        // doesn't hold.
        List<QInfoEntity> list = new ArrayList<>((List<QInfoEntity>) reply.get().getData());
        AtomicReference<List<QInfoEntity>> grouped = new AtomicReference<>();
        // filterQuestions reports through a callback; grouped::set captures it, and the assertion
        // fails if no call came back during this call.
        QuestionHelper.filterQuestions(null, list, grouped::set);
        assertNotNull("filterQuestions calls back", grouped.get());
        return grouped.get();
    }

    static PaperEntity paper(int businessId) {
        // Every paper is built as Homework_Exercise with -1 last; ExamTest reads -1 as the score
        // of a paper not yet scored.
        return new PaperEntity(PaperType.Homework_Exercise, businessId, -1);
    }

    /** A screen of the app to start the question screens from (nothing in the app opens them). */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent started) {
        // A null intent means nothing was launched, and failing here says so before Robolectric is
        // reached.
        assertNotNull(started);
        ActivityController<T> c = Robolectric.buildActivity(type, started).setup();
        // The wait lets work posted during setup finish before tests look at views.
        AppHost.idle(300);
        return c;
    }

    /** The visible view showing exactly this text. */
    static View text(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        assertNotNull("on screen: " + text + " in " + AppHost.visibleTexts(activity), v);
        return v;
    }

    static View find(View view, String text) {
        return find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The first visible view under view (itself included) that matches, or null. */
    static View find(View view, Predicate<View> match) {
        // Any view not VISIBLE, whether INVISIBLE or GONE, hides its whole subtree, so text on
        // hidden pages or panels is never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A view is tested before its children, which are searched in index order, so the first
        // match in that order is returned.
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(Activity activity, String text) {
        text(activity, text).performClick();
        AppHost.idle(400);
    }

    private static void run(Runnable work) {
        Thread worker = new Thread(work);
        worker.start();
        try {
            // The join waits at most ten seconds; an interrupt is rethrown unchecked, so callers
            // need not declare it.
            worker.join(10000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
