/*
 * Robolectric tests that drive LiveBDActivity as a signed-in student would, from opening a live
 * room to leaving it. Each test opens a room through open(), acts with taps and clicks, and calls
 * AppHost.idle so posted work and server replies are handled before it asserts. Events from the
 * teacher or other members are injected by memberSends, which wraps a JSON payload in a Tencent IM
 * custom element and delivers it to the group "live-9002". Because that payload's live_id and
 * group are fixed, only tests that open room 9002 can receive these events.
 */
package com.pelbelor.qiaokao.aphone.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelbelor.live.ui.RealAnswerErrorView;
import com.pelbelor.live.ui.RealAnswerRightView;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.home.entity.LiveSkipEntity;
import com.pelbelor.qiaokao.aphone.live.activity.LiveBDActivity;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The video live room: its teacher and viewers, praise, the chat, a timed question from the teacher, leaving. */
@RunWith(RobolectricTestRunner.class)
public class VideoRoomTest {
    @Before
    public void setUp() {
        // Runs before every test; the viewers list and the student's own chat row below expect
        // this account's display name.
        LiveScreens.signIn("13800000072");
    }

    private static LiveBDActivity open(int liveId) {
        // Only the live id varies; the title and the two numbers after it are the same for every
        // room this helper opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveBDActivity.class)
                .putExtra("KEY_FIRST", new LiveSkipEntity(liveId, "英语阅读课", 1, 2));
        LiveBDActivity room = (LiveBDActivity) AppHost.start(intent).get();
        // Gives the room time to finish its loading requests, so a failed load's toast has already
        // appeared when the caller checks it.
        AppHost.idle(1500);
        return room;
    }

    /** The live's teacher sends a custom IM message to the room's group. */
    private static void teacherSends(int type, String content) {
        memberSends("teacher-502", type, content);
    }

    /** A member of the room's group sends a custom IM message to it. */
    private static void memberSends(String account, int type, String content) {
        TIMCustomElem elem = new TIMCustomElem();
        // JSONObject.quote turns the content into a JSON string literal and escapes its quotes, so
        // a nested payload such as {"a":1} is sent as the string "{\"a\":1}" rather than as an
        // object.
        elem.setData(("{\"live_id\":9002,\"type\":" + type + ",\"content\":" + org.json.JSONObject.quote(content) + "}")
                .getBytes(StandardCharsets.UTF_8));
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        // The group id is fixed, so messages reach a room only when it was opened with live id
        // 9002.
        TIMManager.getInstance().deliverGroupMessage("live-9002", account, msg);
        AppHost.idle(500);
    }

    @Test
    public void theRoomShowsItsTeacherAndViewersUntilTheStudentLeaves() {
        LiveBDActivity room = open(9002);
        View guide = room.findViewById(R.id.ll_live_guide);
        // Tapping the guide overlay dismisses it; the controller tap that follows brings the bars
        // back so the teacher's name and the follow button can be read.
        LiveScreens.tap(guide);
        assertEquals(View.GONE, guide.getVisibility());
        // Closing the guide folds the room's bars away; a tap on the picture brings them back.
        LiveScreens.tap(room.findViewById(R.id.ll_live_controller));
        assertEquals("李华", ((TextView) room.findViewById(R.id.tv_live_teacher_name)).getText().toString());
        LiveScreens.layOut(room.getWindow().getDecorView());
        assertNotNull(LiveScreens.find(room.getWindow().getDecorView(), "欢迎直播间同学进入直播间"));

        TextView fans = room.findViewById(R.id.tv_live_teacher_fans);
        // Reads the count by stripping the fans suffix, so a label of "120粉丝" gives 120 and the
        // follow must turn it into "121粉丝".
        int fansBefore = Integer.parseInt(fans.getText().toString().replace("粉丝", ""));
        AppHost.click(room, R.id.tv_live_teacher_follow);
        AppHost.idle(500);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals((fansBefore + 1) + "粉丝", fans.getText().toString());
        // The follow button must be hidden after a follow; both GONE and INVISIBLE pass this
        // check.
        assertTrue(room.findViewById(R.id.tv_live_teacher_follow).getVisibility() != View.VISIBLE);

        AppHost.click(room, R.id.ll_fans);
        AppHost.idle(800);
        // The viewers list sits in a dialog, so it is found through AppHost.dialogView and not
        // through the room's own views.
        RecyclerView viewers = (RecyclerView) AppHost.dialogView(room, R.id.recyclerView);
        assertNotNull(LiveScreens.row(viewers, "直播间同学"));
        // Dismisses the viewers dialog so the close button below receives the next click.
        room.onBackPressed();
        AppHost.idle(300);

        // Closing asks for confirmation first; the room finishes only after its right-hand button
        // is tapped.
        AppHost.click(room, R.id.img_live_close);
        AppHost.idle(300);
        LiveScreens.tap(AppHost.dialogView(room, R.id.tv_right));
        AppHost.idle(800);
        assertTrue(room.isFinishing());
    }

    @Test
    public void aPraiseReachesTheServerOnce() {
        LiveBDActivity room = open(9002);
        View star = room.findViewById(R.id.img_live_star);
        AppHost.tap(star);
        AppHost.idle(800);
        // Exactly one praise request must have reached the server for this live.
        assertEquals(1, LiveScreens.praised(9002));
        assertFalse("a praise once given stays", star.isEnabled());
    }

    @Test
    public void aTimedQuestionShowsWhetherTheAnswerWasRight() {
        LiveBDActivity room = open(9002);
        // A type-2 message carries a question with four options and a 30-unit time limit; its
        // right answer is sent in lower case, and picking option b must still count as right.
        teacherSends(2, "{\"number_of_options\":4,\"limit_time\":30,\"live_question_id\":71,\"right_answer\":\"b\"}");
        RadioGroup options = room.findViewById(R.id.radioGroup_live_option);
        assertNotNull("the question shows its options", options);
        assertFalse("提交 waits for a pick", room.findViewById(R.id.tv_live_option_submit).isEnabled());
        AppHost.tap(options.findViewById(R.id.option_id_b));
        AppHost.click(room, R.id.tv_live_option_submit);
        // The answer result is placed as the first child of this container, so its class tells
        // right from wrong.
        ViewGroup ai = room.findViewById(R.id.rl_content_live_ai);
        assertTrue(ai.getChildAt(0) instanceof RealAnswerRightView);

        // The second question reuses the same container; the assertion on getChildAt(0) passes
        // only if the earlier right-answer view no longer occupies the first position.
        teacherSends(2, "{\"number_of_options\":4,\"limit_time\":30,\"live_question_id\":72,\"right_answer\":\"D\"}");
        AppHost.tap(room.findViewById(R.id.option_id_a));
        AppHost.click(room, R.id.tv_live_option_submit);
        assertTrue(ai.getChildAt(0) instanceof RealAnswerErrorView);
        // The error tip repeats the right answer exactly as sent, here "D".
        assertEquals("正确答案D", ((TextView) room.findViewById(R.id.tv_live_answer_error_tips)).getText().toString());
    }

    @Test
    public void theTeachersRankingShowsTheTopStudentsAndTheUsersPlace() {
        LiveBDActivity room = open(9002);
        // A type-3 message sends a ranking with only two entries, and the signed-in student is not
        // among them.
        teacherSends(3, "{\"correct_number\":2,\"error_number\":1,\"rank_info_list\":["
                + "{\"rank\":1,\"nick_name\":\"小明\",\"avatar_url\":\"\"},"
                + "{\"rank\":2,\"nick_name\":\"小红\",\"avatar_url\":\"\"}]}");
        assertEquals("小明", ((TextView) room.findViewById(R.id.ll_ranking_first_name)).getText().toString());
        assertEquals("小红", ((TextView) room.findViewById(R.id.ll_ranking_second_name)).getText().toString());
        // With no third entry, the third slot stays INVISIBLE, which keeps its place in the
        // layout, and the student's own place reads as unranked.
        assertEquals(View.INVISIBLE, room.findViewById(R.id.ll_ranking_third).getVisibility());
        assertEquals("未上榜", ((TextView) room.findViewById(R.id.tv_ranking_me_level)).getText().toString());
    }

    @Test
    public void theFourthStallMovesThePlayerToTheLowerRate() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player the room creates is recorded, so the newest one is the one playing, and a
        // line switch shows up as an extra player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // ShadowMediaPlayer needs media info for each data source before it can be prepared; three
        // lines are registered, the main stream and two lower-rate ones, each 60000 ms long with
        // no preparation delay.
        for (String rate : new String[]{"", "_lower1", "_lower2"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtmp://stream.example/live/9002" + rate + ".flv"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        open(9002);
        ShadowMediaPlayer playing = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource("rtmp://stream.example/live/9002.flv"), playing.getDataSource());
        int opened = players.size();
        for (int i = 0; i < 3; i++) {
            // Info code 701 is MediaPlayer's buffering-start signal; three of them must not open a
            // new player.
            playing.invokeInfoListener(701, 0);
        }
        assertEquals("three stalls keep the line", opened, players.size());
        // The fourth stall, once the looper has run, must show the line-switch toast and open a
        // player on the first lower-rate stream.
        playing.invokeInfoListener(701, 0);
        AppHost.idle(300);
        assertEquals("检测到卡顿，切换线路中...", ShadowToast.getTextOfLatestToast());
        assertEquals(DataSource.toDataSource("rtmp://stream.example/live/9002_lower1.flv"),
                players.get(players.size() - 1).getDataSource());
    }

    @Test
    public void anotherStudentsCommentShowsInTheChat() {
        LiveBDActivity room = open(9002);
        // A type-5 message from another account carries a name and a text; the chat row joins them
        // with a full-width colon, for example "小明：老师好".
        memberSends("10099", 5, "{\"name\":\"小明\",\"content\":\"老师好\"}");
        RecyclerView chat = room.findViewById(R.id.rv_im);
        assertNotNull(LiveScreens.row(chat, "小明：老师好"));
    }

    @Test
    public void theStudentsOwnMessageShowsInTheChat() {
        LiveBDActivity room = open(9002);
        // The leave-message entry opens a comment dialog; the text typed there is posted under the
        // signed-in student's display name.
        LiveScreens.tap(room.findViewById(R.id.tv_live_leave_message));
        AppHost.idle(300);
        EditText text = (EditText) AppHost.dialogView(room, R.id.comment_et_content);
        text.setText("老师，第二段没听清");
        LiveScreens.tap(AppHost.dialogView(room, R.id.comment_img_submit));
        AppHost.idle(500);
        assertNotNull(LiveScreens.row(room.findViewById(R.id.rv_im), "直播间同学：老师，第二段没听清"));
    }

    @Test
    public void whenTheTeacherClosesTheClassTheRoomGivesWayToTheLivePage() {
        LiveBDActivity room = open(9002);
        // After a type-11 message the room waits before it moves on, so the test idles 5.5 seconds
        // before looking for the next screen.
        teacherSends(11, "本节课已结束");
        AppHost.idle(5500);
        Intent page = AppHost.nextStarted(room);
        assertEquals(CommonWebViewActivity.class.getName(), AppHost.screenOf(page));
        // The room's web page is opened with this live's id, teacher and subject in its query, and
        // the room itself finishes.
        assertTrue(page.getStringExtra("URL").contains("liveRoom.html?live_id=9002&teacher_uid=502&subject_id=2&from=zhibo"));
        assertTrue(room.isFinishing());
    }

    @Test
    public void aRoomThatFailsToLoadSaysSoAndDisablesItsButtons() {
        // Live 9999 fails to load, which shows the toast for a missing live and leaves the praise
        // and message buttons disabled.
        LiveBDActivity room = open(9999);
        assertEquals("直播不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(room.findViewById(R.id.img_live_star).isEnabled());
        assertFalse(room.findViewById(R.id.tv_live_leave_message).isEnabled());
    }
}
