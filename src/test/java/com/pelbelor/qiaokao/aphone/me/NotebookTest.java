package com.pelbelor.qiaokao.aphone.me;

import static com.pelbelor.qiaokao.aphone.me.PersonInfoTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.activity.ComPracticeActivity;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebEntity;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebViewBridge;
import com.pelbelor.qiaokao.aphone.me.activity.ErrorNotebookActivity;
import com.pelbelor.qiaokao.aphone.me.activity.KeyNotebookActivity;
import com.pelbelor.qiaokao.aphone.me.activity.MyNotebookActivity;
import com.pelbelor.qiaokao.aphone.me.activity.SelectKeyNotebookActivity;
import com.pelbelor.qiaokao.aphone.me.fragment.ErrorNotebookFragment;
import com.pelbelor.qiaokao.aphone.me.fragment.KeyNotebookFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apistub.ApiServer;

/** The error notebook and the key notebooks: hub, question lists, managing notebooks, the picker. */
@RunWith(RobolectricTestRunner.class)
public class NotebookTest {
    private static final String PHONE = "13800000041";
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = AppHost.api();
        SignIn.allowClicks();
        App.loginOut();
        Thread login = new Thread(() -> App.loginOauth(RuntimeEnvironment.getApplication(), PHONE, "123456",
                new ApiRequest<>(), false));
        login.start();
        login.join(10000);
        App.loginUser(new Gson().fromJson(api.state().user(PHONE), UserEntity.class));
    }

    private static MyNotebookActivity openHub() {
        MyNotebookActivity hub = Robolectric.buildActivity(MyNotebookActivity.class).setup().get();
        AppHost.idle(800);
        return hub;
    }

    private static RecyclerView listOf(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.baseRecycleView);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The texts of a list's tiles, in order. */
    private static List<String> tiles(RecyclerView list) {
        layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static View tile(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no tile shows " + text + " in " + tiles(list));
    }

    private static void showKeyTab(MyNotebookActivity hub) {
        ((ViewPager) hub.findViewById(R.id.viewPager)).setCurrentItem(1);
        AppHost.idle(200);
    }

    private JsonObject catalogOf(String name) {
        for (JsonElement e : api.state().user(PHONE).getAsJsonObject("notebook").getAsJsonArray("catalogs")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static ShadowWebView webOf(Activity screen) {
        com.tencent.smtt.sdk.WebView web = screen.findViewById(R.id.webView) != null
                ? screen.findViewById(R.id.webView) : screen.findViewById(R.id.web_view);
        return Shadows.shadowOf((WebView) web.getView());
    }

    /** Picks a tag chip in the popup that a filter opened. */
    private static void pickTag(Activity screen, int filter, String chip) {
        tap(screen.findViewById(filter));
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup chips = popup.getContentView().findViewById(R.id.flex_box_layout);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (((TextView) chips.getChildAt(i)).getText().toString().equals(chip)) {
                tap(chips.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no tag " + chip);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theHubShowsBothNotebooksOfTheGradeAndAnotherGradeReloadsThem() {
        MyNotebookActivity hub = openHub();
        assertEquals("七年级", text(hub, R.id.tv_notebook_grade));
        assertEquals(Arrays.asList("数学", "4题", "英语", "1题"), tiles(listOf(hub, ErrorNotebookFragment.class)));
        assertEquals(View.GONE, hub.findViewById(R.id.tv_notebook_edit).getVisibility());
        assertTrue(tiles(listOf(hub, KeyNotebookFragment.class)).containsAll(Arrays.asList("期中复习", "2题", "＋ 新建")));

        tap(hub.findViewById(R.id.tv_notebook_grade));
        PersonInfoTest.clickRow((RecyclerView) AppHost.dialogView(hub, R.id.baseRecycleView), "八年级");
        AppHost.idle(800);
        assertEquals("八年级", text(hub, R.id.tv_notebook_grade));
        assertEquals(Arrays.asList("语文", "1题"), tiles(listOf(hub, ErrorNotebookFragment.class)));
        assertEquals(Arrays.asList("暑假预习", "0题", "＋ 新建"), tiles(listOf(hub, KeyNotebookFragment.class)));
        showKeyTab(hub);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.tv_notebook_edit).getVisibility());
    }

    @Test
    public void aSubjectOpensItsWrongQuestionsPageAndTheTagsFilterIt() {
        MyNotebookActivity hub = openHub();
        tap(tile(listOf(hub, ErrorNotebookFragment.class), "数学"));
        Intent opened = AppHost.nextStarted(hub);
        assertEquals(ErrorNotebookActivity.class.getName(), AppHost.screenOf(opened));
        Activity errors = Robolectric.buildActivity(ErrorNotebookActivity.class, opened).setup().get();
        AppHost.idle(800);
        assertEquals("数学错题本", text(errors, R.id.plat_tv_title));
        assertEquals("未掌握", text(errors, R.id.tv_tag_first));
        assertEquals("计算错误", text(errors, R.id.tv_tag_second));
        ShadowWebView web = webOf(errors);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().endsWith("views/pages/mistakenQuestionsList.html?business_id=100020"));
        assertEquals("bearer " + App.getToken().access_token, web.getLastAdditionalHttpHeaders().get("Authorization"));

        pickTag(errors, R.id.tv_tag_second, "概念不清(1)");
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:refreshList("));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("\\\"tag_ids\\\":\\\"12\\\""));
        pickTag(errors, R.id.tv_tag_first, "已掌握(1)");
        assertEquals("已掌握", text(errors, R.id.tv_tag_first));
        assertEquals("the second filter shows the new first tag's first tag", "计算错误", text(errors, R.id.tv_tag_second));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("\\\"if_right\\\":1,\\\"tag_ids\\\":\\\"11\\\""));
    }

    @Test
    public void aFailedTagLoadIsRetriedFromTheErrorText() throws Exception {
        MyNotebookActivity hub = openHub();
        tap(tile(listOf(hub, ErrorNotebookFragment.class), "英语"));
        String url = zhl.common.utils.AppConfig.getBaseUrl();
        zhl.common.utils.AppConfig.setBaseUrl("http://127.0.0.1:" + closedPort() + "/api");
        Activity errors = Robolectric.buildActivity(ErrorNotebookActivity.class, AppHost.nextStarted(hub)).setup().get();
        AppHost.idle(1500);
        zhl.common.utils.AppConfig.setBaseUrl(url);
        assertTrue(AppHost.visibleTexts(errors).contains("加载失败，点击重试"));
        tap(findText(errors.getWindow().getDecorView(), "加载失败，点击重试"));
        AppHost.idle(800);
        assertFalse(AppHost.visibleTexts(errors).contains("加载失败，点击重试"));
        assertEquals("未掌握", text(errors, R.id.tv_tag_first));
    }

    private static int closedPort() throws java.io.IOException {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theAddTileCreatesAKeyNotebookWithANameOfTwoCharactersOrMore() {
        MyNotebookActivity hub = openHub();
        showKeyTab(hub);
        RecyclerView keys = listOf(hub, KeyNotebookFragment.class);
        tap(tile(keys, "＋ 新建"));
        KeyNotebookFragment page = (KeyNotebookFragment) hub.getSupportFragmentManager().getFragments().get(1);
        TextView name = dialogOf(page, R.id.et_content);
        assertNotNull("the name dialog opens", name);
        name.setText("单");
        tap(dialogOf(page, R.id.tv_right));
        assertEquals("请输入2-10个字名称", ShadowToast.getTextOfLatestToast());
        assertNotNull("the dialog stays open", dialogOf(page, R.id.et_content));
        name.setText("单元测试");
        tap(dialogOf(page, R.id.tv_right));
        AppHost.idle(800);
        List<String> texts = tiles(keys);
        assertEquals("the new notebook stands before the add tile",
                Arrays.asList("单元测试", "0题", "＋ 新建"), texts.subList(texts.size() - 3, texts.size()));
        assertEquals(7, catalogOf("单元测试").get("grade").getAsInt());
    }

    @Test
    public void inEditModeOneCheckedNotebookIsRenamedAndCheckedOnesDeleted() {
        MyNotebookActivity hub = openHub();
        showKeyTab(hub);
        tap(hub.findViewById(R.id.tv_notebook_edit));
        assertEquals("取消", text(hub, R.id.tv_notebook_edit));
        RecyclerView keys = listOf(hub, KeyNotebookFragment.class);
        KeyNotebookFragment page = (KeyNotebookFragment) hub.getSupportFragmentManager().getFragments().get(1);
        View rename = page.getView().findViewById(R.id.tv_select_all);
        tap(tile(keys, "易错题集").findViewById(R.id.key_notebook_checkbox));
        assertEquals(View.VISIBLE, rename.getVisibility());
        tap(rename);
        TextView name = dialogOf(page, R.id.et_content);
        assertEquals("易错题集", name.getText().toString());
        name.setText("错题精选");
        tap(dialogOf(page, R.id.tv_right));
        AppHost.idle(800);
        assertTrue(tiles(keys).contains("错题精选"));
        assertNotNull(catalogOf("错题精选"));

        tap(tile(keys, "期末冲刺").findViewById(R.id.key_notebook_checkbox));
        tap(page.getView().findViewById(R.id.tv_delete));
        tap(dialogOf(page, R.id.tv_right));
        AppHost.idle(800);
        assertFalse(tiles(keys).contains("期末冲刺"));
        assertEquals(null, catalogOf("期末冲刺"));
    }

    @Test
    public void aKeyNotebookShowsATabPerSubjectWithItsOwnTags() {
        MyNotebookActivity hub = openHub();
        showKeyTab(hub);
        tap(tile(listOf(hub, KeyNotebookFragment.class), "期中复习"));
        Intent opened = AppHost.nextStarted(hub);
        assertEquals(KeyNotebookActivity.class.getName(), AppHost.screenOf(opened));
        KeyNotebookActivity key = Robolectric.buildActivity(KeyNotebookActivity.class, opened).setup().get();
        AppHost.idle(1000);
        assertEquals("期中复习", text(key, R.id.plat_tv_title));
        List<String> texts = AppHost.visibleTexts(key);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("数学", "英语")));
        assertEquals("the tags are the notebook's, not the error notebook's", "未掌握", text(key, R.id.tv_tag_first));
        assertEquals("计算错误", text(key, R.id.tv_tag_second));
    }

    @Test
    public void thePickerHandsTheChosenKeyNotebookToThePracticePage() {
        Intent practice = new Intent(RuntimeEnvironment.getApplication(), ComPracticeActivity.class)
                .putExtra(ComPracticeActivity.PARAM_URL, new WebEntity("https://web.example/views/pages/practice.html"));
        Activity page = Robolectric.buildActivity(ComPracticeActivity.class, practice).setup().get();
        ShadowWebView web = webOf(page);
        ((WebViewBridge) web.getJavascriptInterface("zhlWebView")).openKeyNoteBook();
        AppHost.idle(200);
        Intent opened = AppHost.nextStarted(page);
        assertEquals(SelectKeyNotebookActivity.class.getName(), AppHost.screenOf(opened));
        SelectKeyNotebookActivity picker = Robolectric.buildActivity(SelectKeyNotebookActivity.class, opened).setup().get();
        AppHost.idle(800);

        tap(picker.findViewById(R.id.tv_notebook_confirm));
        assertEquals("请选择重难点手册", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        RecyclerView keys = listOf(picker, KeyNotebookFragment.class);
        tap(tile(keys, "期中复习").findViewById(R.id.key_notebook_checkbox));
        tap(picker.findViewById(R.id.tv_notebook_confirm));
        assertTrue(picker.isFinishing());
        assertEquals("javascript:handleKeySelect(\"{\\\"catalog_id\\\":301}\")", web.getLastLoadedUrl());
    }

    /** A view of a dialog that a fragment shows in its own child fragment manager. */
    private static <T extends View> T dialogOf(Fragment page, int id) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f instanceof android.support.v4.app.DialogFragment && ((android.support.v4.app.DialogFragment) f).getDialog() != null
                    && ((android.support.v4.app.DialogFragment) f).getDialog().isShowing()) {
                T view = ((android.support.v4.app.DialogFragment) f).getDialog().findViewById(id);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }
}
