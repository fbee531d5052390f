/*
 * Loads the signed-in user from the login cache and lets them edit avatar, name, sex, birthday,
 * grade, term and school. Every picker dialog, the school screen and the birthday wheel write
 * straight into the shared userEntity field and its matching row label. An avatar is uploaded
 * through PhotoUploadUtil and saved to the app's user copy at once. The other fields reach the
 * server only when save sends request 101. On success the app copy is updated, a TypeHolder event
 * is posted and the screen closes. userEntity must be set in onCreate before any handler runs,
 * because every handler reads or writes it.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.UploadPhotoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.common.util.PhotoUploadUtil;
import com.pelbelor.qiaokao.aphone.me.dialog.GradeDialog;
import com.pelbelor.qiaokao.aphone.me.dialog.SexDialog;
import com.pelbelor.qiaokao.aphone.me.dialog.VolumeDialog;
import com.pelbelor.qiaokao.aphone.me.entity.GradeInfo;
import com.pelbelor.qiaokao.aphone.me.entity.SelectImageEntity;
import com.pelbelor.qiaokao.aphone.me.event.TypeHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Response2;
import zhl.common.utils.CacheUtils;
import zhl.common.utils.DisplayUtils;
import zhl.common.utils.LogUtil;

/**
 * 个人资料编辑
 */

public class PersonInfoActivity extends QKBaseActivity implements PhotoUploadUtil.PhotoResultListener, RequestCallback {
    /**
     * Request code for SchoolSelectActivity, checked again in onActivityResult; masking with
     * 0xffff keeps it between 0 and 65535 whatever the class hash is.
     */
    private static final int requestCode = (PersonInfoActivity.class.hashCode() & 0xffff);
    @BindView(R.id.person_img_header)
    CircleImageView personImgHeader;
    @BindView(R.id.person_tv_header_tip)
    TextView personTvHeaderTip;
    @BindView(R.id.person_tv_name)
    TextView personTvName;
    @BindView(R.id.person_et_name)
    EditText personEtName;
    @BindView(R.id.person_img_sex)
    ImageView personImgSex;
    @BindView(R.id.person_tv_sex)
    TextView personTvSex;
    @BindView(R.id.person_view_sex)
    RelativeLayout personViewSex;
    @BindView(R.id.person_img_birth)
    ImageView personImgBirth;
    @BindView(R.id.person_tv_birth)
    TextView personTvBirth;
    @BindView(R.id.person_view_birth)
    RelativeLayout personViewBirth;
    @BindView(R.id.person_img_grade)
    ImageView personImgGrade;
    @BindView(R.id.person_tv_grade)
    TextView personTvGrade;
    @BindView(R.id.person_view_grade)
    RelativeLayout personViewGrade;
    @BindView(R.id.person_img_volume)
    ImageView personImgVolume;
    @BindView(R.id.person_tv_volume)
    TextView personTvVolume;
    @BindView(R.id.person_view_volume)
    RelativeLayout personViewVolume;
    @BindView(R.id.person_img_school)
    ImageView personImgSchool;
    @BindView(R.id.person_tv_school)
    TextView personTvSchool;
    @BindView(R.id.person_view_school)
    RelativeLayout personViewSchool;
    @BindView(R.id.btn_person_save)
    TextView btnPersonSave;

    private PhotoUploadUtil photoPicker;
    /**
     * Working copy that all edits go into and that save sends; it is non-null after onCreate, and
     * no other method checks it.
     */
    private UserEntity userEntity;
    /**
     * Built anew on each tap of the birthday row, so it always starts from the current
     * userEntity.birthday.
     */
    private TimePickerView timePicker;

    /**
     * Shared by initToolbar and onBirthdaySelected so the birthday label reads the same whether it
     * came from the cache or the picker.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * Opens this screen with the user put in the intent under "KEY_THIRD"; onCreate fills the
     * screen from the login cache.
     */
    public static void start(Context context, UserEntity userEntity) {
        Intent intent = new Intent(context, PersonInfoActivity.class);
        intent.putExtra("KEY_THIRD", userEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_person_info_activity);
        ButterKnife.bind(this);
        setTitle2("编辑个人资料");
        // The logged-in user is read from CacheUtils under "KEY_LOGIN_INFO"; with nothing cached
        // the app logs out and this screen finishes before any view is filled.
        userEntity = (UserEntity) CacheUtils.readObject(this, "KEY_LOGIN_INFO");
        //自动登陆状态检查用户信息
        if (userEntity == null) {
            App.loginOut();
            finish();
            // Returning here skips initTitleViews, so no handler is wired up with a null
            // userEntity.
            return;
        }
        initTitleViews();
    }


    private void initTitleViews() {
        // The photo helper reports back through this activity's PhotoResultListener methods, so
        // the callback must be set before the avatar can be tapped.
        photoPicker = new PhotoUploadUtil(this, 12);
        photoPicker.setCallback(this);
        initToolbar();
    }

    /**
     * Fills each row from userEntity; a field that is empty, zero or out of range leaves that
     * row's layout default text in place.
     */
    private void initToolbar() {
        //头像
        if(!TextUtils.isEmpty(userEntity.avatar_url)) {
            ImageLoader3.loadImage(personImgHeader, userEntity.avatar_url);
            personTvHeaderTip.setText("点击可更换头像");
        }
        //姓名
        if(!TextUtils.isEmpty(userEntity.name)) {
            personEtName.setText(userEntity.name);
            // The cursor goes to the end of the name but never past 20, the same length limit save
            // enforces.
            int len = userEntity.name.length();
            if(len > 20) {
                len = 20;
            }
            personEtName.setSelection(len);
        }

        //性别
       if(userEntity.sex == 1) {
           personTvSex.setText("男");
       }else if(userEntity.sex == 2){
           personTvSex.setText("女");
       }
        //生日
        if(userEntity.birthday > 0) {
            // Birthday is kept in seconds and multiplied by 1000 to milliseconds for formatting;
            // for example 1000000000 becomes 1000000000000 ms.
            personTvBirth.setText(dateFormat.format(userEntity.birthday * 1000));
        }

        //年级
        String[] gradeList = new String[] { "", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级","七年级", "八年级", "九年级", "高一", "高二" ,"高三"};
        // Index 0 is the empty string, so grade 0 shows a blank row; the bounds check keeps any
        // other stored value from overrunning the 13-entry array.
        if(userEntity.grade <= 12 && userEntity.grade >= 0) {
            personTvGrade.setText(gradeList[userEntity.grade]);
        }

        //学期
        if(userEntity.term == 1){
            personTvVolume.setText("上学期");
        }else if(userEntity.term == 2) {
            personTvVolume.setText("下学期");
        }
        //学校
        if(!TextUtils.isEmpty(userEntity.school_name)) {
            personTvSchool.setText(userEntity.school_name);
        }
    }

    /**
     * Routes each bound click: avatar opens the photo chooser, sex, grade and term open dialogs,
     * birth builds the date picker, school starts SchoolSelectActivity for a result, and save runs
     * the validation.
     */
    @OnClick({R.id.person_img_header, R.id.person_view_sex,  R.id.person_view_birth, R.id.person_view_grade, R.id.person_view_volume, R.id.person_view_school, R.id.btn_person_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.person_img_header:
                photoPicker.showChooserDialog((Activity) this);
                break;
            case R.id.person_view_sex:
                onLoadMoreRequested();
                break;
            case R.id.person_view_birth:
                initViews();
                break;
            case R.id.person_view_grade:
                onRefresh();
                break;
            case R.id.person_view_volume:
                doRefresh();
                break;
            case R.id.person_view_school:
                SchoolSelectActivity.startForResult(this, requestCode);
                break;
            case R.id.btn_person_save:
                loadNextPage();
                break;
        }
    }

    /**
     * Validates the edited name and sends it to the server; the screen closes only once request
     * 101 succeeds in onSuccess.
     */
    private void loadNextPage() {
        // Name checks run in order: length, then the Chinese-name rule, then emptiness; the first
        // failure shows a toast and sends nothing.
        String name = personEtName.getText().toString().trim();
        if(name.length() > 20) {
            showToast("名字太长");
            return;
        }

        if(!DisplayUtils.isChineseName(name)) {
            showToast("中文名只限于2-7个汉字哦");
            return;
        }

        if(!TextUtils.isEmpty(name)) {
            // The name is written into userEntity only after it passes every check, so a rejected
            // name is never sent.
            userEntity.name = name;
            // Request type 101 must stay the same as the value checked in onSuccess, or a
            // successful save will not close the screen.
            Request2 request = RequestFactory.create(101, userEntity);
            executeRequest(request, this);
        }else {
            showToast("名字不能为空");
        }
    }

    /**
     * Opens the sex dialog; the choice comes back through onSexSelected.
     */
    private void onLoadMoreRequested() {
        SexDialog dialog = new SexDialog();
        dialog.setItemClickListener( this::onSexSelected);
        dialog.showIn(this.getSupportFragmentManager());
    }

    /**
     * Man sets sex 1 and woman sets sex 2; a click on any other view only closes the dialog.
     */
    private void onSexSelected(View view, DialogFragment target) {
        if (view.getId() == R.id.person_dialog_sex_man) {
            setSexText("男", 1);
            userEntity.sex = 1;
        } else if(view.getId() == R.id.person_dialog_sex_woman) {
            setSexText("女", 2);
            userEntity.sex = 2;
        }
        target.dismiss();

    }

    /**
     * Opens the term dialog; the choice comes back through onTermSelected.
     */
    private void doRefresh() {
        VolumeDialog dialog = new VolumeDialog();
        dialog.setItemClickListener( this::onTermSelected);
        dialog.showIn(this.getSupportFragmentManager());
    }

    /**
     * The first button maps to term 1 and the second to term 2, each updating both label and
     * userEntity before the dialog closes.
     */
    private void onTermSelected(View view, DialogFragment target) {
        if (view.getId() == R.id.person_dialog_sex_man) {
            personTvVolume.setText("上学期");
            userEntity.term = 1;
        } else if(view.getId() == R.id.person_dialog_sex_woman) {
            personTvVolume.setText("下学期");
            userEntity.term = 2;
        }
        target.dismiss();

    }

    private void setSexText(String sex, int tag) {
        personTvSex.setText(sex);
        // The code is also kept on the label as a string tag, "1" or "2".
        personTvSex.setTag(String.valueOf(tag));
    }


    /**
     * The dialog offers only grades seven to twelve, with ids 1 to 6 in that order.
     */
    private void onRefresh() {
        final ArrayList<GradeInfo> list = new ArrayList<>();
        list.add(new GradeInfo("七年级", 1));
        list.add(new GradeInfo("八年级", 2));
        list.add(new GradeInfo("九年级", 3));
        list.add(new GradeInfo("高一", 4));
        list.add(new GradeInfo("高二", 5));
        list.add(new GradeInfo("高三", 6));

        final GradeDialog dialog = GradeDialog.newInstance(list);
        dialog.setListener(this::onGradeSelected);
        dialog.showIn(this.getSupportFragmentManager());
    }

    private void onGradeSelected(GradeInfo info, DialogFragment target) {
        personTvGrade.setText(info.name);
        // Adding 6 turns the dialog id into the stored grade, which indexes the same gradeList
        // used on load: 七年级 has id 1, so grade 7, gradeList[7].
        userEntity.grade = (info.id + 6);
        target.dismiss();
    }

    @Override
    public void onSuccess(Request2 request, Response2 response) {

        if(response.isSuccess()) {
            // Only a success of the save request closes the screen; a success for any other
            // request type leaves it open.
            if(request.getType() == 101) {
                // The app-wide user copy is updated first, so anything that handles the TypeHolder
                // event reads the saved values.
                App.upDateUserInfo(userEntity);
                EventBus.getDefault().post(new TypeHolder());
                finish();
            }
        }else {
            showToast(response.getMessage());
        }
        // The loading dialog is hidden on both the success and the error-message branch.
        hideLoadingDialog();
    }

    @Override
    public void onFailure(Request2 request, String errorMsg) {
        showToast(errorMsg);
        hideLoadingDialog();
    }

    @Override
    public void onAvatarUploaded(Bitmap avatar, UploadPhotoEntity uploadPhotoEntity) {
        // A null upload result is ignored and leaves the old avatar in place.
        if(uploadPhotoEntity != null) {
            ImageLoader3.loadImage(personImgHeader, uploadPhotoEntity.image_url);
            // Both the app-wide user and this screen's copy get the new URL, so a later save still
            // carries it.
            UserEntity userEntity = App.getUserInfo();
            userEntity.avatar_url = uploadPhotoEntity.image_url;
            this.userEntity.avatar_url = uploadPhotoEntity.image_url;
            App.upDateUserInfo(userEntity);
            EventBus.getDefault().post(new TypeHolder());
        }

    }

    @Override
    public void onImagesSelected(List<SelectImageEntity> photos) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the photo helper can resume a capture or pick that waited on a permission.
        photoPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A school result is handled and returns here; the province, city, area and school values
        // all come from the returned intent.
        if(data != null && requestCode == PersonInfoActivity.requestCode && resultCode == SchoolSelectActivity.RESULT_SCHOOL_SELECT ) {
            userEntity.province_code = data.getStringExtra("KEY_PROVINCE_CODE");
            userEntity.province_name = data.getStringExtra("KEY_PROVINCE_NAME");

            userEntity.city_code = data.getStringExtra("KEY_CITY_CODE");
            userEntity.city_name = data.getStringExtra("KEY_CITY_NAME");

            userEntity.area_code = data.getStringExtra("KEY_AREA_CODE");
            userEntity.area_name = data.getStringExtra("KEY_AREA_NAME");

            userEntity.school_name = data.getStringExtra("KEY_SCHOOL_NAME");
            // A missing school id is stored as 0.
            userEntity.school_id = data.getIntExtra("KEY_SCHOOL_ID", 0);
            personTvSchool.setText(userEntity.school_name);
            return;
        }

        // Any other result reaches the photo helper only with RESULT_OK, so cancelled captures and
        // picks are dropped.
        if (resultCode == RESULT_OK) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
            return;
        }
    }

    public void initViews() {
        // 时间选择器
        Calendar selectedDate = Calendar.getInstance();
        // The wheel opens on the stored birthday, or ten years before today when none is set.
        if(userEntity.birthday > 0) {
            selectedDate.setTimeInMillis(userEntity.birthday * 1000);
        }else {
            selectedDate.add(Calendar.YEAR, -10);
        }

        Calendar endDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Selectable dates run from 120 years ago up to today.
        startDate.add(Calendar.YEAR,-120);

        // No confirm listener is passed (null), so the birthday is written only by the change
        // listener below.
        timePicker = new TimePickerBuilder(this, null)
                .setDate(selectedDate)
                .setTextColorCenter(0xff333333)
                .setLayoutRes(R.layout.dialog_birthday, PersonInfoActivity::onRetryClicked) //自定义布局
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(3.0F)
                .isCenterLabel(true)
                .setDividerColor(0xffeeeeee)
                .setContentTextSize(15)
                .isDialog(true)
                .setTextColorOut(0xff333333)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setTimeSelectChangeListener((OnTimeSelectChangeListener) this::onBirthdaySelected)
                .build();
        timePicker.show();
    }

    /**
     * Converts the picked date back to seconds with integer division, matching how initToolbar and
     * initViews read birthday.
     */
    private void onBirthdaySelected(Date date) {
        LogUtil.log(dateFormat.format(date));
        LogUtil.log(date.toString());
        personTvBirth.setText(dateFormat.format(date));
        userEntity.birthday = (date.getTime() / 1000);
    }

    /**
     * Given as the custom layout callback of the birthday picker; it does nothing with the view it
     * gets.
     */
    private static void onRetryClicked(View view) {

    }
}
