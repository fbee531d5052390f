/*
 * Walks the user down province, city and district lists to a school list, or to search results,
 * and returns the picked school with its area. level records which list is being fetched and
 * drives both pickArea and the back steps. province, city, area and school hold the path so far.
 * Every list request goes through send, which keeps only the newest one. onSuccess fills the
 * shared RecyclerView by request type, and while names from the stored location remain, each list
 * picks its match and loads the next. save either returns extras or sends the profile update.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.LocationInfo;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.common.util.LocationHelper;
import com.pelbelor.qiaokao.aphone.me.adapter.AreaAdapter;
import com.pelbelor.qiaokao.aphone.me.adapter.SchoolAdapter;
import com.pelbelor.qiaokao.aphone.me.entity.AreaInfo;
import com.pelbelor.qiaokao.aphone.me.entity.SchoolInfo;
import com.pelbelor.qiaokao.aphone.me.event.TypeHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response2;

/**
 * 选择学校：省（105）→ 市（106）→ 区（107）→ 学校（103），或按名称搜索（104）。
 * <p>
 * Opened for a result (PersonInfoActivity) it returns the choice as extras with resultCode
 * RESULT_SCHOOL_SELECT; opened with "first" (Me tab, no school yet) it saves the school to the
 * profile itself (code 101) and closes. The tvLocation line shows the chosen path; tapping it starts
 * again from the provinces. Where a location fix is stored, the province, city and district of
 * that fix are picked automatically on the first pass.
 */
public class SchoolSelectActivity extends QKBaseActivity implements RequestCallback {

    /**
     * Used as the result code of setResult, so the caller checks resultCode against it.
     */
    public static final int RESULT_SCHOOL_SELECT = 0x5C01;

    /**
     * The extra is a boolean flag. When it is absent, saveToProfile is false and the choice goes
     * back through setResult.
     */
    private static final String KEY_SAVE_TO_PROFILE = "KEY_FIRST";

    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_AREA = 2;
    private static final int LEVEL_SCHOOL = 3;
    private static final int LEVEL_SEARCH = 4;

    /**
     * @param saveToProfile true: the chosen school is saved to the user's profile here.
     */
    public static void startWithFirst(Activity activity, boolean saveToProfile) {
        Intent intent = new Intent(activity, SchoolSelectActivity.class);
        intent.putExtra(KEY_SAVE_TO_PROFILE, saveToProfile);
        activity.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SchoolSelectActivity.class), requestCode);
    }

    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.ib_search)
    ImageButton ibSearch;
    @BindView(R.id.rv_schools)
    RecyclerView rvSchools;
    @BindView(R.id.btn_save)
    TextView btnSave;

    private boolean saveToProfile;
    /**
     * Holds one of the LEVEL_ values. Each load call sets it before sending its request, so it
     * names the list being fetched, which is not always the one on screen.
     */
    private int level = LEVEL_PROVINCE;
    /**
     * province, city, area and school form the current path; each load call clears everything
     * below its own level.
     */
    private AreaInfo province;
    private AreaInfo city;
    private AreaInfo area;
    private SchoolInfo school;

    /** Names from the stored location fix, used once to walk down the lists automatically. */
    private String pendingProvince;
    private String pendingCity;
    private String pendingArea;

    private AreaAdapter areaAdapter;
    private SchoolAdapter schoolAdapter;
    /**
     * The newest list request. Replies to any other request are ignored in onSuccess and
     * onFailure.
     */
    private Request2 pendingRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_school_select_activity);
        ButterKnife.bind(this);
        setTitle2("选择学校");
        saveToProfile = getIntent().getBooleanExtra(KEY_SAVE_TO_PROFILE, false);

        rvSchools.setLayoutManager(new LinearLayoutManager(this));
        areaAdapter = new AreaAdapter(R.layout.me_school_select_item, new ArrayList<>());
        schoolAdapter = new SchoolAdapter(R.layout.me_school_select_item, new ArrayList<>());
        areaAdapter.setOnItemClickListener(this::onAreaClicked);
        schoolAdapter.setOnItemClickListener(this::onSchoolClicked);
        rvSchools.setAdapter(areaAdapter);

        // The location is read before the first request, so the province reply can already pick
        // automatically.
        readLocation();
        loadProvinces();
    }

    private void readLocation() {
        Object stored = AppPrefs.readObject(getApplicationContext(), LocationHelper.LOCATION_INFO_KEY);
        if (stored instanceof LocationInfo) {
            LocationInfo info = (LocationInfo) stored;
            pendingProvince = info.province;
            pendingCity = info.city;
            pendingArea = info.district;
        }
    }

    @OnClick({R.id.tv_location, R.id.ib_search, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_location:
                // Starts again from the provinces, without the automatic walk.
                clearPending();
                loadProvinces();
                break;
            case R.id.ib_search:
                search();
                break;
            case R.id.btn_save:
                save();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks up the lists before it leaves the screen.
        switch (level) {
            case LEVEL_CITY:
                clearPending();
                loadProvinces();
                break;
            case LEVEL_AREA:
                clearPending();
                loadCities(province);
                break;
            // From the school list, back reloads the districts of the current city. The pending
            // names are used up by this point, so nothing is picked automatically.
            case LEVEL_SCHOOL:
                loadAreas(city);
                break;
            case LEVEL_SEARCH:
                // A search started after browsing to a district returns to that district's
                // schools; otherwise back starts over from the provinces.
                if (area != null) {
                    loadSchools(area);
                } else {
                    loadProvinces();
                }
                break;
            // At the province list back leaves the screen.
            default:
                super.onBackPressed();
                break;
        }
    }

    private void clearPending() {
        pendingProvince = null;
        pendingCity = null;
        pendingArea = null;
    }

    // ---------------------------------------------------------------- loading

    private void loadProvinces() {
        // Each load call resets the chosen school through selectSchool(null), which also disables
        // save.
        province = null;
        city = null;
        area = null;
        selectSchool(null);
        level = LEVEL_PROVINCE;
        send(RequestFactory.create(105));
    }

    private void loadCities(AreaInfo province) {
        this.province = province;
        city = null;
        area = null;
        selectSchool(null);
        level = LEVEL_CITY;
        send(RequestFactory.create(106, province.code));
    }

    private void loadAreas(AreaInfo city) {
        this.city = city;
        area = null;
        selectSchool(null);
        level = LEVEL_AREA;
        send(RequestFactory.create(107, city.code));
    }

    private void loadSchools(AreaInfo area) {
        this.area = area;
        selectSchool(null);
        level = LEVEL_SCHOOL;
        // School requests carry both the city code and the district code.
        send(RequestFactory.create(103, city.code, area.code));
    }

    private void search() {
        // The keyword is trimmed; a blank keyword shows a prompt and sends nothing.
        String keyword = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast("请输入学校名称");
            return;
        }
        hideKeyboard();
        // The browsed path stays in place during a search, so back and save can still use it.
        selectSchool(null);
        level = LEVEL_SEARCH;
        send(RequestFactory.create(104, keyword));
    }

    private void send(Request2 request) {
        // Only the latest list request counts; an older one still in flight is dropped.
        if (pendingRequest != null) {
            // cancel stops the old request, and the identity check in onSuccess also drops its
            // reply if one still arrives.
            pendingRequest.cancel();
        }
        pendingRequest = request;
        pbLoading.setVisibility(View.VISIBLE);
        // The path line updates at once, before the reply.
        showPath();
        executeRequest(request, this);
    }

    @Override
    public void onSuccess(Request2 request, Response2 response) {
        // The profile save (101) never becomes pendingRequest, so it is handled before the check
        // for outdated replies.
        if (request.getType() == 101) {
            onProfileSaved(response);
            return;
        }
        if (request != pendingRequest) {
            return;
        }
        pendingRequest = null;
        pbLoading.setVisibility(View.GONE);
        if (!response.isSuccess()) {
            showToast(response.getMessage());
            return;
        }
        switch (request.getType()) {
            case 105:
                // The pending name is passed first and cleared after, so each level of the stored
                // location is tried once. A match in showAreas sends the next level's request,
                // which then uses the next pending name.
                showAreas(castList(response.getData()), pendingProvince);
                pendingProvince = null;
                break;
            case 106:
                showAreas(castList(response.getData()), pendingCity);
                pendingCity = null;
                break;
            case 107:
                showAreas(castList(response.getData()), pendingArea);
                pendingArea = null;
                break;
            case 103:
            case 104:
                showSchools(castList(response.getData()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Request2 request, String message) {
        // A failed profile save closes the saving dialog; a failed current list request hides the
        // progress bar. The message is shown for every failure.
        if (request.getType() == 101) {
            hideLoading();
        } else if (request == pendingRequest) {
            pendingRequest = null;
            pbLoading.setVisibility(View.GONE);
        }
        showToast(message);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> castList(Object data) {
        // Reply data that is not a List becomes an empty list, which then shows the empty-list
        // toast.
        return data instanceof List ? (List<T>) data : new ArrayList<T>();
    }

    private void showAreas(List<AreaInfo> list, String autoPickName) {
        // checked flags are cleared before showing, so no row appears picked.
        for (AreaInfo info : list) {
            info.checked = false;
        }
        // Areas and schools share one RecyclerView, and the adapter is swapped to match the reply.
        rvSchools.setAdapter(areaAdapter);
        areaAdapter.setNewData(list);
        if (list.isEmpty()) {
            showToast("暂无数据");
            return;
        }
        // The stored fix names e.g. "江苏省"/"南京市"/"鼓楼区"; the lists may leave off the suffix.
        if (!TextUtils.isEmpty(autoPickName)) {
            for (AreaInfo info : list) {
                // The first entry in list order that equals the stored name, is a prefix of it, or
                // starts with it is taken: a stored "苏州" matches a list name "苏州市".
                if (info.name != null && (autoPickName.equals(info.name)
                        || autoPickName.startsWith(info.name) || info.name.startsWith(autoPickName))) {
                    pickArea(info);
                    return;
                }
            }
            // No match: the rest of the fix is of no use.
            clearPending();
        }
    }

    private void showSchools(List<SchoolInfo> list) {
        for (SchoolInfo info : list) {
            info.checked = false;
        }
        rvSchools.setAdapter(schoolAdapter);
        schoolAdapter.setNewData(list);
        if (list.isEmpty()) {
            // level tells a search reply from a district's school list here, because send ran
            // after level was set.
            showToast(level == LEVEL_SEARCH ? "没有找到相关学校" : "该地区暂无学校");
        }
    }

    // ---------------------------------------------------------------- choosing

    private void onAreaClicked(BaseQuickAdapter adapter, View view, int position) {
        // A manual tap ends the automatic walk, so later lists wait for the user.
        clearPending();
        pickArea(areaAdapter.getItem(position));
    }

    private void pickArea(AreaInfo info) {
        if (info == null) {
            return;
        }
        // level was set by the last load, so a tap on a province loads its cities, a city its
        // districts and a district its schools. At any other level the tap loads nothing.
        switch (level) {
            case LEVEL_PROVINCE:
                loadCities(info);
                break;
            case LEVEL_CITY:
                loadAreas(info);
                break;
            case LEVEL_AREA:
                loadSchools(info);
                break;
            default:
                break;
        }
    }

    private void onSchoolClicked(BaseQuickAdapter adapter, View view, int position) {
        SchoolInfo info = schoolAdapter.getItem(position);
        // Only the tapped school is marked, and the whole list is redrawn so the previous mark
        // disappears.
        for (SchoolInfo item : schoolAdapter.getData()) {
            item.checked = item == info;
        }
        schoolAdapter.notifyDataSetChanged();
        selectSchool(info);
    }

    private void selectSchool(SchoolInfo info) {
        school = info;
        btnSave.setEnabled(info != null);
        showPath();
    }

    private void showPath() {
        StringBuilder path = new StringBuilder();
        // During a search the path line reads "搜索结果" instead of the area names, with the school
        // appended once one is picked.
        if (level == LEVEL_SEARCH) {
            path.append("搜索结果");
        } else {
            appendName(path, province);
            appendName(path, city);
            appendName(path, area);
        }
        if (school != null) {
            if (path.length() > 0) {
                path.append(" > ");
            }
            path.append(school.name);
        }
        // With nothing chosen yet the line prompts for a province.
        tvLocation.setText(path.length() == 0 ? "请选择省份" : path.toString());
    }

    private static void appendName(StringBuilder path, AreaInfo info) {
        if (info != null && info.name != null) {
            if (path.length() > 0) {
                path.append(" > ");
            }
            path.append(info.name);
        }
    }

    // ---------------------------------------------------------------- result

    private void save() {
        if (school == null) {
            showToast("请选择学校");
            return;
        }
        // A searched school carries its own area; a browsed one takes the chosen lists'.
        String provinceCode = pick(school.province_code, province == null ? null : province.code);
        String provinceName = pick(school.province_name, province == null ? null : province.name);
        String cityCode = pick(school.city_code, city == null ? null : city.code);
        String cityName = pick(school.city_name, city == null ? null : city.name);
        String areaCode = pick(school.area_code, area == null ? null : area.code);
        String areaName = pick(school.area_name, area == null ? null : area.name);

        if (saveToProfile) {
            // The fields are written onto the user object from App.getUserInfo and sent with
            // request 101; savedUser keeps that object for onProfileSaved.
            UserEntity user = App.getUserInfo();
            user.province_code = provinceCode;
            user.province_name = provinceName;
            user.city_code = cityCode;
            user.city_name = cityName;
            user.area_code = areaCode;
            user.area_name = areaName;
            user.school_id = (int) school.id;
            user.school_name = school.name;
            savedUser = user;
            showLoadingMessage("保存中");
            executeRequest(RequestFactory.create(101, user), this);
            return;
        }

        // Without saveToProfile the choice goes back as string extras plus the int school id,
        // under the keys below.
        Intent data = new Intent();
        data.putExtra("KEY_PROVINCE_CODE", provinceCode);
        data.putExtra("KEY_PROVINCE_NAME", provinceName);
        data.putExtra("KEY_CITY_CODE", cityCode);
        data.putExtra("KEY_CITY_NAME", cityName);
        data.putExtra("KEY_AREA_CODE", areaCode);
        data.putExtra("KEY_AREA_NAME", areaName);
        data.putExtra("KEY_SCHOOL_NAME", school.name);
        data.putExtra("KEY_SCHOOL_ID", (int) school.id);
        setResult(RESULT_SCHOOL_SELECT, data);
        finish();
    }

    private UserEntity savedUser;

    private void onProfileSaved(Response2 response) {
        // On success the stored user is updated, a TypeHolder event is posted on the default
        // EventBus and the screen closes. On failure the screen stays open and shows the message.
        hideLoading();
        if (response.isSuccess()) {
            App.upDateUserInfo(savedUser);
            EventBus.getDefault().post(new TypeHolder());
            showToast("保存成功");
            finish();
        } else {
            showToast(response.getMessage());
        }
    }

    private static String pick(String own, String chosen) {
        // Null and empty own values both fall back to the chosen one.
        return TextUtils.isEmpty(own) ? chosen : own;
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and then the keyboard is left as it is.
        if (manager != null) {
            manager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
    }
}
