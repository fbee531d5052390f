/*
 * Collects one phone number and hands it to VerificationCodeActivity, either to recover a password
 * or as the new number when changing phones. The three start overloads set extras that onCreate
 * reads once: an optional prefilled phone, fromAccountSetting and newPhone, which default to
 * empty, false and false. onCreate chooses the title and tip by newPhone, prefills the phone and
 * ties the clear icon and the next button to the field's text. next validates the number and packs
 * it into a PhoneCodeFun for the verification screen; this screen neither sends nor checks a code
 * itself.
 */
package com.pelbelor.qiaokao.aphone.person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.util.PhoneNumberUtils;
import com.pelbelor.qiaokao.aphone.person.entity.PhoneCodeFun;

/**
 * 输入手机号，再到 VerificationCodeActivity 收验证码。两种用途：
 * <ul>
 * <li>找回密码：验证码类型 2，验证后设置新密码（SettingPwdActivity.TYPE_MODIFY）；</li>
 * <li>更换手机号的第二步（newPhone）：输入新手机号，验证码类型 3，验证后提交新手机号。</li>
 * </ul>
 * fromAccountSetting marks a start from the account screens (logged in): the password flow then
 * ends on AccountSettingActivity instead of the login screen. VerificationCodeActivity reads this
 * flag from its own intent under "KEY_SECOND".
 */
public class RetrievePwdActivity extends QKBaseActivity {

    /**
     * These keys only need to be distinct within this activity's own intent. "KEY_FIRST" carries a
     * different value on the intent this screen sends to VerificationCodeActivity.
     */
    private static final String KEY_PHONE = "KEY_FIRST";
    private static final String KEY_FROM_ACCOUNT_SETTING = "KEY_SECOND";
    private static final String KEY_NEW_PHONE = "KEY_THIRD";

    /**
     * 找回密码，手机号预先填入
     */
    public static void start(Context context, String phone, boolean fromAccountSetting) {
        Intent intent = new Intent(context, RetrievePwdActivity.class);
        intent.putExtra(KEY_PHONE, phone);
        intent.putExtra(KEY_FROM_ACCOUNT_SETTING, fromAccountSetting);
        context.startActivity(intent);
    }

    /**
     * @param newPhone true: 输入新手机号（更换手机号）；false: 找回密码
     */
    public static void start(Context context, boolean fromAccountSetting, boolean newPhone) {
        // No phone extra is set here, so the field starts empty unless the account's phone is
        // looked up in onCreate.
        Intent intent = new Intent(context, RetrievePwdActivity.class);
        intent.putExtra(KEY_FROM_ACCOUNT_SETTING, fromAccountSetting);
        intent.putExtra(KEY_NEW_PHONE, newPhone);
        context.startActivity(intent);
    }

    /**
     * 找回密码
     */
    public static void start(Context context, boolean fromAccountSetting) {
        // Same as the three-argument overload with newPhone set to false.
        start(context, fromAccountSetting, false);
    }

    private EditText etPhone;
    private View phoneClear;
    private TextView btnNext;
    private boolean fromAccountSetting;
    private boolean newPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_retrieve_pwd_activity);

        Intent intent = getIntent();
        fromAccountSetting = intent.getBooleanExtra(KEY_FROM_ACCOUNT_SETTING, false);
        newPhone = intent.getBooleanExtra(KEY_NEW_PHONE, false);
        // Null for the overloads that pass no phone.
        String phone = intent.getStringExtra(KEY_PHONE);

        TextView tvTip = (TextView) findViewById(R.id.tv_phone_info);
        etPhone = (EditText) findViewById(R.id.person_login_et_phone);
        phoneClear = findViewById(R.id.person_login_phone_clear);
        btnNext = (TextView) findViewById(R.id.person_btn_submit);

        // In newPhone mode a passed phone is still prefilled, but the account's own phone is never
        // looked up, since the user must enter a different number.
        if (newPhone) {
            setTitle2("更换手机号");
            tvTip.setText("请输入新的手机号，我们将向该号码发送验证码");
        } else {
            setTitle2("找回密码");
            tvTip.setText("请输入注册时使用的手机号，我们将向该号码发送验证码");
            // Logged in (account screens): the account's own phone is the one to use.
            if (TextUtils.isEmpty(phone) && fromAccountSetting) {
                // Reached only when no phone was passed, so a passed phone always wins over the
                // stored one. With no stored user, phone stays null and the field starts empty.
                UserEntity user = App.getUserInfo();
                phone = user == null ? null : user.phone;
            }
        }

        // The watcher is added before the prefill, so the setText below fires it and sets the
        // clear icon and the button state for the prefilled text.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                btnNext.setEnabled(s.length() > 0);
            }
        });
        // The else branch sets the empty state by hand, because no text change happens there to
        // trigger the watcher.
        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);
            etPhone.setSelection(etPhone.getText().length());
        } else {
            phoneClear.setVisibility(View.INVISIBLE);
            btnNext.setEnabled(false);
        }

        // Setting null empties the field, and the watcher then hides the icon and disables the
        // button.
        phoneClear.setOnClickListener(v -> etPhone.setText(null));
        btnNext.setOnClickListener(v -> next());
    }

    private void next() {
        String phone = etPhone.getText().toString().trim();
        // The button is enabled for any non-empty text, so the actual number check happens here.
        if (!PhoneNumberUtils.isValidPhoneNumber(phone)) {
            showToast("请输入有效的手机号码");
            return;
        }
        if (newPhone) {
            UserEntity user = App.getUserInfo();
            // The comparison uses the trimmed input; with no stored user, the same-number check is
            // skipped.
            if (user != null && phone.equals(user.phone)) {
                showToast("新手机号不能与当前手机号相同");
                return;
            }
        }
        PhoneCodeFun fun = new PhoneCodeFun();
        fun.phone = phone;
        fun.fromAccountSetting = fromAccountSetting;
        // This screen never sets changePhoneFun; updatePhoneFun alone marks the new-phone step.
        fun.changePhoneFun = false;
        fun.updatePhoneFun = newPhone;
        // The verification screen sends the code as soon as it opens.
        fun.audioGetCode = true;

        Intent intent = new Intent(this, VerificationCodeActivity.class);
        intent.putExtra("KEY_FIRST", fun);
        // fromAccountSetting is sent twice, once inside fun and once as a plain extra, and both
        // carry the same value.
        intent.putExtra("KEY_SECOND", fromAccountSetting);
        // This screen is not finished, so it stays underneath the verification screen.
        startActivity(intent);
    }
}
