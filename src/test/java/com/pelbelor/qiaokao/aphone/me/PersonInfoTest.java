/*
 * Tests the profile screen and the school picker against the stub API server. setUp snapshots the
 * seeded user's server JSON, signs that user in and opens the profile screen; restoreSeededUser
 * writes the snapshot back after each test. The tests check the shown values, toasts, activity
 * results and the fields the server stored. The class also holds the static tap and clickRow
 * helpers that other tests in this package import.
 */
package com.pelbelor.qiaokao.aphone.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.me.activity.PersonInfoActivity;
import com.pelbelor.qiaokao.aphone.me.activity.SchoolSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {
    private ApiServer api;
    private PersonInfoActivity screen;
    /**
     * A deep copy of the seeded user, taken before the test changes anything on the server.
     */
    private JsonObject seeded;

    @Before
    public void setUp() {
        api = AppHost.api();
        // deepCopy keeps later edits to the server's object from also changing the snapshot.
        seeded = serverUser().deepCopy();
        App.loginOut();
        SignIn.seededUser();
        screen = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        AppHost.idle(200);
    }

    /** Other tests read the seeded user too: the server's copy goes back as it was. */
    @After
    public void restoreSeededUser() {
        JsonObject user = serverUser();
        // The keys are copied to a new list so the key set is not changed while it is being
        // walked. The same object is then refilled in place and not replaced.
        for (String key : new java.util.ArrayList<>(user.keySet())) {
            user.remove(key);
        }
        for (String key : seeded.keySet()) {
            user.add(key, seeded.get(key));
        }
    }

    private JsonObject serverUser() {
        return api.state().user(SignIn.PHONE);
    }

    /** Lays a list out and clicks the row showing the given text. */
    static void clickRow(RecyclerView list, String text) {
        // Tries at most 20 times, about 2 s, to let rows that load in the background appear. Each
        // try lays the list out at 1080 by 1920 and taps the first direct child that contains the
        // text.
        for (int i = 0; i < 20; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                if (contains(row, text)) {
                    tap(row);
                    return;
                }
            }
            AppHost.idle(100);
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean contains(View view, String text) {
        // True when this view or any descendant is a TextView with exactly this text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A tap, and the time until the next one can register. */
    static void tap(View view) {
        view.performClick();
        AppHost.idle(150);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Walks province → city → district → school in the school picker and returns its result. */
    private Intent pickSchool(Intent opened, String... path) {
        // Each level is given 300 ms to load before its row is clicked, and the save button is
        // tapped after the last one.
        Activity picker = Robolectric.buildActivity(SchoolSelectActivity.class, opened).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_schools);
        for (String name : path) {
            AppHost.idle(300);
            clickRow(list, name);
        }
        tap(picker.findViewById(R.id.btn_save));
        assertTrue(picker.isFinishing());
        // The result code and intent are checked here and returned, so the caller can deliver them
        // to the profile screen.
        assertEquals(SchoolSelectActivity.RESULT_SCHOOL_SELECT, Shadows.shadowOf(picker).getResultCode());
        return Shadows.shadowOf(picker).getResultIntent();
    }

    @Test
    public void editingTheProfileSavesItOnTheServerAndInTheApp() {
        screen = (PersonInfoActivity) AppHost.openFromMeTab(AppHost.openMeTab(), R.id.me_view_user_info);
        assertEquals("测试同学", text(screen, R.id.person_et_name));
        assertEquals("三年级", text(screen, R.id.person_tv_grade));

        ((EditText) screen.findViewById(R.id.person_et_name)).setText("李小明");
        tap(screen.findViewById(R.id.person_view_sex));
        AppHost.idle(100);
        // The sex and term dialogs share the person_dialog_sex_woman id; the second tap picks
        // "下学期", which is stored as term 2.
        tap(AppHost.dialogView(screen, R.id.person_dialog_sex_woman));
        tap(screen.findViewById(R.id.person_view_volume));
        AppHost.idle(100);
        tap(AppHost.dialogView(screen, R.id.person_dialog_sex_woman));
        tap(screen.findViewById(R.id.person_view_grade));
        AppHost.idle(100);
        clickRow((RecyclerView) AppHost.dialogView(screen, R.id.recycleView), "八年级");

        tap(screen.findViewById(R.id.person_view_birth));
        Dialog birthday = ShadowDialog.getLatestDialog();
        DatePicker picker = findDatePicker(birthday.getWindow().getDecorView());
        // Calendar months start at 0, so MAY is shown as 05 in the birthday text checked below.
        picker.updateDate(2012, Calendar.MAY, 1);
        birthday.dismiss();

        tap(screen.findViewById(R.id.person_view_school));
        Intent opened = AppHost.nextStarted(screen);
        assertEquals(SchoolSelectActivity.class.getName(), opened.getComponent().getClassName());
        Intent school = pickSchool(opened, "湖北省", "武汉市", "武昌区", "武昌实验中学");
        // Delivers the picker's result to the profile screen, as if it had returned.
        Shadows.shadowOf(screen).receiveResult(opened, SchoolSelectActivity.RESULT_SCHOOL_SELECT, school);

        assertEquals("女", text(screen, R.id.person_tv_sex));
        assertEquals("下学期", text(screen, R.id.person_tv_volume));
        assertEquals("八年级", text(screen, R.id.person_tv_grade));
        assertEquals("2012年05月01日", text(screen, R.id.person_tv_birth));
        assertEquals("武昌实验中学", text(screen, R.id.person_tv_school));

        tap(screen.findViewById(R.id.btn_person_save));
        // Waits up to about 5 s for the save to finish and close the screen.
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
            AppHost.idle(100);
        }
        assertTrue("the screen closes once saved", screen.isFinishing());
        JsonObject saved = serverUser();
        assertEquals("李小明", saved.get("name").getAsString());
        // Both second options are stored as 2: the woman choice as sex 2 and the second term as
        // term 2.
        assertEquals(2, saved.get("sex").getAsInt());
        assertEquals(2, saved.get("term").getAsInt());
        assertEquals(8, saved.get("grade").getAsInt());
        assertEquals(503, saved.get("school_id").getAsInt());
        assertEquals("420106", saved.get("area_code").getAsString());
        assertEquals("420100", saved.get("city_code").getAsString());
        Calendar day = Calendar.getInstance();
        // The server stores the birthday in seconds, so it is multiplied by 1000 for Calendar;
        // only the year and month are compared.
        day.setTimeInMillis(saved.get("birthday").getAsLong() * 1000);
        assertEquals(2012, day.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, day.get(Calendar.MONTH));
        assertEquals("李小明", App.getUserInfo().name);
        assertEquals("武昌实验中学", App.getUserInfo().school_name);
    }

    private static DatePicker findDatePicker(View view) {
        // Depth-first search of the dialog's views for the first DatePicker, or null.
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DatePicker found = findDatePicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void namesThatAreEmptyNotChineseOrTooLongAreNotSent() {
        EditText name = screen.findViewById(R.id.person_et_name);
        // Each pair holds a name and the toast it should give. Empty, Latin and one-character
        // names share the first message, while an over-long name gets the second.
        String[][] cases = {
                {"", "中文名只限于2-7个汉字哦"},
                {"Tom", "中文名只限于2-7个汉字哦"},
                {"王", "中文名只限于2-7个汉字哦"},
                {"这是一个非常非常非常非常非常非常长的名字啊", "名字太长"},
        };
        for (String[] c : cases) {
            name.setText(c[0]);
            tap(screen.findViewById(R.id.btn_person_save));
            AppHost.idle(300);
            // The name is the assert message, so a failure shows which case broke.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // No case reached the server, and the screen is still open.
        assertEquals("测试同学", serverUser().get("name").getAsString());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void aPickedImageIsCroppedAndUploadedAsTheAvatar() {
        tap(screen.findViewById(R.id.person_img_header));
        Dialog chooser = ShadowDialog.getLatestDialog();
        tap(chooser.findViewById(R.id.choose_picture_btn));
        Intent pick = AppHost.nextStarted(screen);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        java.io.File photo = new java.io.File(screen.getCacheDir(), "picked.jpg");
        // A filled 64 by 64 bitmap is written as a JPEG into the cache, so the pick result carries
        // a real file URI.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(photo)));
        Intent crop = AppHost.nextStarted(screen);
        assertNotNull("the picked image goes to the crop screen", crop);
        assertEquals("com.android.camera.action.CROP", crop.getAction());

        // The crop result returns the bitmap in the "data" extra, which starts the upload.
        Shadows.shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        String url = null;
        // Polls up to about 5 s until the app's user info has an avatar URL.
        for (int i = 0; i < 50 && url == null; i++) {
            AppHost.idle(100);
            url = App.getUserInfo().avatar_url;
        }
        assertNotNull("the avatar was uploaded", url);
        assertEquals(url, serverUser().get("avatar_url").getAsString());
        assertEquals("上传头像成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void schoolsCanBeFoundByName() {
        tap(screen.findViewById(R.id.person_view_school));
        Intent opened = AppHost.nextStarted(screen);
        Activity picker = Robolectric.buildActivity(SchoolSelectActivity.class, opened).setup().get();
        AppHost.idle(300);
        // Searching with an empty box only shows a toast.
        tap(picker.findViewById(R.id.ib_search));
        assertEquals("请输入学校名称", ShadowToast.getTextOfLatestToast());

        ((EditText) picker.findViewById(R.id.et_search)).setText("宜昌");
        tap(picker.findViewById(R.id.ib_search));
        AppHost.idle(500);
        clickRow(picker.findViewById(R.id.rv_schools), "宜昌市第一中学");
        tap(picker.findViewById(R.id.btn_save));
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        // A search result carries the city, area and school id back as extras.
        assertEquals("宜昌市", result.getStringExtra("KEY_CITY_NAME"));
        assertEquals("西陵区", result.getStringExtra("KEY_AREA_NAME"));
        assertEquals(505, result.getIntExtra("KEY_SCHOOL_ID", 0));

        ((EditText) picker.findViewById(R.id.et_search)).setText("清华");
        tap(picker.findViewById(R.id.ib_search));
        AppHost.idle(500);
        // A name with no match gives a toast.
        assertEquals("没有找到相关学校", ShadowToast.getTextOfLatestToast());
    }
}
