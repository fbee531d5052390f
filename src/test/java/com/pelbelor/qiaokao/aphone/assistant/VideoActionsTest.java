package com.pelbelor.qiaokao.aphone.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.activity.VideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.dialog.OtherTeacherVideoDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.fragment.VideoPlayFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** What a viewer does on a video page: like, favourite, follow, other teachers' videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoActionsTest {
    @Before
    public void signIn() {
        Pupil.signIn();
    }

    private static ActivityController<? extends android.app.Activity> open(String quesGuid) {
        VideoPlayActivity.start(RuntimeEnvironment.getApplication(), quesGuid);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<? extends android.app.Activity> screen = AppHost.start(intent);
        AppHost.idle(1500);
        return screen;
    }

    private static VideoPlayFragment shown(android.app.Activity screen) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoPlayFragment && f.getUserVisibleHint()) {
                Pupil.layOut(f.getView());
                return (VideoPlayFragment) f;
            }
        }
        throw new AssertionError("no video shown");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void likesAndFavouritesAreKeptWhenTheVideoIsLeft() {
        ActivityController<? extends android.app.Activity> screen = open("q-9001-2");
        View page = shown(screen.get()).getView();
        assertEquals("8", text(page, R.id.video_tv_like));
        page.findViewById(R.id.video_img_like).performClick();
        page.findViewById(R.id.video_img_collect).performClick();
        assertEquals("9", text(page, R.id.video_tv_like));
        assertEquals("3", text(page, R.id.video_tv_collect));
        screen.pause().stop().destroy();
        AppHost.idle(800);

        View again = shown(open("q-9001-2").get()).getView();
        assertEquals("the server counted the like", "9", text(again, R.id.video_tv_like));
        assertEquals("3", text(again, R.id.video_tv_collect));
        again.findViewById(R.id.video_img_like).performClick();
        assertEquals("a second tap takes the like back", "8", text(again, R.id.video_tv_like));
    }

    @Test
    public void followingTheTeacherIsRemembered() {
        View page = shown(open("q-9001-3").get()).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.video_img_attention).getVisibility());
        page.findViewById(R.id.video_img_attention).performClick();
        AppHost.idle(600);
        assertEquals(View.GONE, page.findViewById(R.id.video_img_attention).getVisibility());
        View again = shown(open("q-9001-3").get()).getView();
        assertEquals(View.GONE, again.findViewById(R.id.video_img_attention).getVisibility());
    }

    @Test
    public void anotherTeachersVideoOfTheQuestionPlaysAlone() {
        android.app.Activity screen = open("q-9001-1").get();
        VideoPlayFragment video = shown(screen);
        video.getView().findViewById(R.id.video_img_other_teacher_video).performClick();
        AppHost.idle(800);
        OtherTeacherVideoDialog others = null;
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof OtherTeacherVideoDialog) {
                others = (OtherTeacherVideoDialog) f;
            }
        }
        assertNotNull(others);
        android.support.v7.widget.RecyclerView list = others.getDialog().findViewById(R.id.recycleView);
        Pupil.layOut(list);
        assertEquals("only the other teacher's video", 1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        AppHost.idle(300);
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), AppHost.screenOf(opened));
        assertEquals(8011, ((ReqVideoPlay) opened.getParcelableExtra("KEY_FIRST")).task_video_id);
        assertTrue(!((DialogFragment) others).isAdded());
    }
}
