/*
 * Opens question videos through ChannelTest.openVideos and checks the comment sheet. It covers
 * replies that fold and unfold, posting a comment with an emoji, the name shown for a pupil signed
 * up by SMS, and a blank comment being held back. The CommentDialog is looked up in the
 * VideoPlayFragment's child manager, and the CommentInputDialog in the CommentDialog's, both
 * through shown(). countOn asks the API state directly for a video's comment list, so a count can
 * be compared without the UI.
 */
package com.pelbelor.qiaokao.aphone.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommentDialog;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommentInputDialog;
import com.pelbelor.qiaokao.aphone.assistant.fragment.VideoPlayFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A video's comments: the list with folded replies, writing a comment with emoji. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private FragmentActivity videos;
    /**
     * The visible page of q-9001-2, set in openTheVideo. Tests that do not open a video of their
     * own use it.
     */
    private VideoPlayFragment video;

    @Before
    public void openTheVideo() {
        Pupil.signIn();
        videos = ChannelTest.openVideos("q-9001-2");
        for (Fragment f : videos.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoPlayFragment && f.getUserVisibleHint()) {
                video = (VideoPlayFragment) f;
            }
        }
    }

    /**
     * Returns the first fragment of the given type that still has a Dialog, or null. A
     * DialogFragment left in the list without its dialog is skipped.
     */
    private <T extends DialogFragment> T shown(Fragment host, Class<T> type) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Taps the comment icon, waits for the list to load, and fails at once if no CommentDialog is
     * showing.
     */
    private CommentDialog openComments(FragmentActivity screen, VideoPlayFragment page) {
        page.getView().findViewById(R.id.video_img_comment).performClick();
        AppHost.idle(1000);
        CommentDialog comments = shown(page, CommentDialog.class);
        assertNotNull(comments);
        Pupil.layOut(comments.getView());
        return comments;
    }

    @Test
    public void commentsShowWithTheirFirstReplyAndTheRestUnfold() {
        // first starts as the set-up video and is replaced by the visible page of q-9001-1, whose
        // comments carry replies.
        VideoPlayFragment first = video;
        FragmentActivity screen = ChannelTest.openVideos("q-9001-1");
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoPlayFragment && f.getUserVisibleHint()) {
                first = (VideoPlayFragment) f;
            }
        }
        CommentDialog comments = openComments(screen, first);
        View sheet = comments.getView();
        // The header counts 5 comments, and only each comment's first reply shows. Tapping 展开更多回复
        // lists the rest, and 收起 folds them away again with no wait needed.
        assertEquals("5条评论", ((TextView) sheet.findViewById(R.id.video_tv_comment_count)).getText().toString());
        assertNotNull(Pupil.holding(sheet, "第二步没看懂"));
        assertNotNull(Pupil.holding(sheet, "多做几道同类题"));
        assertNull("later replies stay folded", Pupil.holding(sheet, "谢谢老师"));

        Pupil.tap(sheet.findViewById(R.id.recycleView), "展开更多回复");
        AppHost.idle(800);
        Pupil.layOut(sheet);
        assertNotNull(Pupil.holding(sheet, "我也懂了"));
        assertNotNull(Pupil.holding(sheet, "谢谢老师"));
        Pupil.tap(sheet.findViewById(R.id.recycleView), "收起");
        Pupil.layOut(sheet);
        assertNull(Pupil.holding(sheet, "谢谢老师"));
    }

    @Test
    public void aWrittenCommentWithAnEmojiIsPostedAndListed() {
        CommentDialog comments = openComments(videos, video);
        View sheet = comments.getView();
        assertNotNull("no comments yet", Pupil.find(sheet, "还没有评论，快来抢沙发吧"));

        Pupil.tap(sheet, "表情");
        CommentInputDialog input = shown(comments, CommentInputDialog.class);
        View form = input.getView();
        assertEquals(View.VISIBLE, form.findViewById(R.id.emotionView).getVisibility());
        EditText text = form.findViewById(R.id.comment_et_content);
        text.setText("终于懂了");
        // The caret goes to the end so the emoji is inserted after the typed text, giving
        // 终于懂了[微笑].
        text.setSelection(text.length());
        Pupil.layOut(form);
        android.support.v7.widget.RecyclerView emoji = null;
        // The emoji panel's pages are child fragments of the input dialog. The visible page's
        // recycleView holds the emoji cells, and its first cell is tapped.
        for (Fragment f : input.getChildFragmentManager().getFragments()) {
            if (f.getView() != null && f.getUserVisibleHint()) {
                emoji = f.getView().findViewById(R.id.recycleView);
                break;
            }
        }
        Pupil.layOut(emoji);
        emoji.getChildAt(0).performClick();
        assertEquals("终于懂了[微笑]", text.getText().toString());

        form.findViewById(R.id.comment_img_submit).performClick();
        AppHost.idle(1500);
        Pupil.layOut(sheet);
        // After the post, the header changes from the empty-list text to 1条评论 and the new text is
        // listed.
        assertEquals("1条评论", ((TextView) sheet.findViewById(R.id.video_tv_comment_count)).getText().toString());
        assertNotNull(Pupil.holding(sheet, "终于懂了[微笑]"));
    }

    @Test
    public void aPupilSignedUpBySmsWithoutANameCommentsUnderTheMaskedPhone() {
        // Signs up with a phone number and no name. The author then shows as that phone with its
        // middle four digits replaced by stars, as the account settings show it.
        Pupil.signUpBySms("13900000251");
        FragmentActivity screen = ChannelTest.openVideos("q-9001-3");
        VideoPlayFragment page = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoPlayFragment && f.getUserVisibleHint()) {
                page = (VideoPlayFragment) f;
            }
        }
        CommentDialog comments = openComments(screen, page);
        View sheet = comments.getView();
        Pupil.tap(sheet, "说点什么吧");
        AppHost.idle(300); // the keyboard opens
        View form = shown(comments, CommentInputDialog.class).getView();
        ((EditText) form.findViewById(R.id.comment_et_content)).setText("第三步怎么来的");
        form.findViewById(R.id.comment_img_submit).performClick();
        AppHost.idle(1500);
        Pupil.layOut(sheet);
        assertNotNull(Pupil.holding(sheet, "第三步怎么来的"));
        assertNotNull("named as the account settings show the phone", Pupil.find(sheet, "@139****0251"));
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        CommentDialog comments = openComments(videos, video);
        View sheet = comments.getView();
        Pupil.tap(sheet, "说点什么吧");
        // The server-side count is taken before the send attempt, so an unchanged count afterwards
        // shows nothing was posted to task video 8002.
        int before = countOn(8002);
        CommentInputDialog input = shown(comments, CommentInputDialog.class);
        View send = input.getView().findViewById(R.id.comment_img_submit);
        // Send stays disabled while the field is empty. A click on it anyway leaves the input
        // dialog open.
        assertTrue("send waits for text", !send.isEnabled());
        send.performClick();
        AppHost.idle(800);
        assertNotNull("the input stays open", input.getDialog());
        assertEquals("nothing reached the server", before, countOn(8002));
    }

    /**
     * Calls the list op straight on the API state with only task_video_id and a null second
     * argument, and counts the JsonArray it returns. Any exception is rethrown unchecked so the
     * test fails.
     */
    private static int countOn(int taskVideoId) {
        try {
            java.util.Map<String, String> p = new java.util.HashMap<>();
            p.put("task_video_id", String.valueOf(taskVideoId));
            return ((com.google.gson.JsonArray) AppHost.api().state().op(
                    "taskvideo.taskvideocomment.gettaskvideocommentlist").call(p, null)).size();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
