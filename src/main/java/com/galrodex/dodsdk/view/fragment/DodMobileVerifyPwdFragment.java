/*
 * Logs in with a phone number and password. onCreate loads the remembered phone accounts into the
 * inherited mAccount_pwd. init then binds the views, attaches the text watchers and pre-fills the
 * fields from the first saved entry or from mOldStr. The watchers keep the password-length and
 * phone flags current and enable the login button once both hold; the login click checks the
 * inputs again, stores the phone and calls mobileVerifyPwd. Back navigation picks its target from
 * the online time and the bound phone, and onHiddenChanged refreshes the accounts whenever the
 * screen is shown again.
 */
package com.galrodex.dodsdk.view.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.view.activity.DodCustomerActivity;

@SuppressLint("ClickableViewAccessibility")
public class DodMobileVerifyPwdFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";
    private RelativeLayout mBackrl;
    private EditText mAccountEdt;
    private EditText mPwdEdit;
    private TextView mLoginBtn, mRegisterBtn, forget_pwd;
    /**
     * isPwdLengthValid means the password has at least six characters. isPhoneValid means the
     * account is a valid phone number. Only the text watchers update them.
     */
    private boolean isPwdLengthValid = false, isPhoneValid = true;
    private View mBackBtn;
    private View mMeetProblemsBtn;
    private static DodMobileVerifyPwdFragment dodMobileVerifyPwdFragment;
    private static boolean isAccountCenterPush;
    /**
     * When set and non-empty, replaces the saved account as the account text in init;
     * onHiddenChanged writes it back each time the fragment is shown again.
     */
    public String mOldStr;

    /**
     * Copied into the inherited KEY in onCreateView before the layout is inflated.
     */
    private final  String key = "MobileVerfyPassword_Login";

    //    单例
    public static DodMobileVerifyPwdFragment newInstance() {
        if (dodMobileVerifyPwdFragment == null) {
            dodMobileVerifyPwdFragment = new DodMobileVerifyPwdFragment();
        }
        return dodMobileVerifyPwdFragment;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void init() {
//        客服点击
        mMeetProblemsBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_meet_problems"));
        mMeetProblemsBtn.setOnClickListener(this);

        mBackBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_back_btn"));
        mBackBtn.setOnClickListener(this);
//        账号编辑框
        mAccountEdt = mView.findViewById(ResourceUtils.getId(mContext, "dod_account_edt"));
//        密码编辑框
        mPwdEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_password_edt"));
        // The password field hides the typed characters.
        mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
//        登录按钮
        mLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_account_login_tv"));

        mAccountEdt.setSaveEnabled(false);// 账号输入框不保存状态
        mPwdEdit.setSaveEnabled(false);// 密码输入框不保存状态
        mLoginBtn.setOnClickListener(this);
//        注册按钮
        mRegisterBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_login_register_tv"));
        mRegisterBtn.setOnClickListener(this);
//        忘记密码
        forget_pwd = mView.findViewById(ResourceUtils.getId(mContext, "dod_forget_password_tv"));
        forget_pwd.setOnClickListener(this);
//        密码编辑框文本监听
        mPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Turns the button blue as soon as the password has any text; afterTextChanged
                // restores the other background when the field is emptied.
                if (!TextUtils.isEmpty(mPwdEdit.getText().toString())) {
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = s.toString();
                // For example, "12345" sets isPwdLengthValid to false and "123456" sets it to true.
                if (pwd.length() >= 6) {
                    isPwdLengthValid = true;
                } else {
                    isPwdLengthValid = false;
                }
                if (!TextUtils.isEmpty(s.toString())) {
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
                } else {
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
                }
            }
        });
//        账号编辑框文本监听
        mAccountEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The phone flag is recomputed from the full account text on every change.
                isPhoneValid = false;
                isPhoneValid = DodSdkUtils.isPhoneNumberValid(s.toString());
                // The login button is enabled only here, and nothing here disables it; for
                // example, typing a valid number while a six-character password is already present
                // enables the button and caches the number.
                if (isPhoneValid && isPwdLengthValid) {
                    mLoginBtn.setEnabled(true);
//                    记录手机号码，缓存
                    DodUserManager.getInstance().setLoginPhoneNum(s.toString());
                }

            }
        });
        // Fills the fields from the first saved entry, split on mFenge: element 0 is the account
        // and element 1 the password. An entry without the separator fills only the account.
        if (mAccount_pwd != null && mAccount_pwd.size() > 0) {
            String[] split = mAccount_pwd.get(0).split(mFenge);
            if (split.length > 1) {
                // The password is set before the account so that, when the account watcher fires,
                // isPwdLengthValid already reflects the pre-filled password and the button can be
                // enabled.
                mPwdEdit.setText(split[1]);
            }
            // A non-empty mOldStr takes precedence over the saved account; the cursor is placed at
            // the end of the text.
            if (mOldStr != null && !mOldStr.isEmpty()) {
                mAccountEdt.setText(mOldStr);
                mAccountEdt.setSelection(mOldStr.length());
            } else {
                if (split.length > 0) {
                    mAccountEdt.setText(split[0]);// 默认最近账号
                    mAccountEdt.setSelection(split[0].length());
                }

            }
        } else {
            if (mOldStr != null && !mOldStr.isEmpty()) {
                mAccountEdt.setText(mOldStr);
                mAccountEdt.setSelection(mOldStr.length());
            }
        }
        mAccountEdt.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void onClick(View view) {

        super.onClick(view);
        if (view == mBackBtn) {
            String bindPhone = DodUserManager.getInstance().getBindPhone();
            // Without online time the user goes back to a newly built
            // DodFcmFullOnlineTimeFragment; with online time but no bound phone, to
            // DodMobileLoginFragment; otherwise, to the account center.
            if (!DodUserManager.getInstance().hasOnlineTime()) {
                //返回到领取时长
                DodSdkUtils.removeToFragment(this, new DodFcmFullOnlineTimeFragment(), getFragmentManager(), DodFcmFullOnlineTimeFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else if (TextUtils.isEmpty(bindPhone)) {
//         返回验证码登录页面
                DodSdkUtils.replaceToFragment(this, DodMobileLoginFragment.newInstance(), getFragmentManager(), DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
//                跳转到账号中心
                DodSdkUtils.removeToFragment(this, DodAccountCenterFragment.newInstance(), getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }
        } else if (view == mLoginBtn) {
            String account = mAccountEdt.getText().toString();
            // The click checks the inputs itself: the account must be a non-empty valid phone
            // number and the password must be non-empty. Each failure shows its own toast and
            // stops here.
            if (account.length() == 0 || !DodSdkUtils.isPhoneNumberValid(account)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
                return;
            }
            String pwd = mPwdEdit.getText().toString();
            if (pwd.length() == 0) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "invalid_pwd_empty"));
                return;
            }
//            登录操作
            DodUserManager.getInstance().setLoginPhoneNum(mAccountEdt.getText().toString());
            DodUserManager.getInstance().mobileVerifyPwd(pwd, false);
            DodSdkUtils.showProgressDialog(this, false);
        } else if (view == forget_pwd) {
            // 从登录页忘记密码进入重置密码
            DodMobileReSetPasswordFragment dodMobileReSetPasswordFragment = DodMobileReSetPasswordFragment.newInstance();
            // Marks the reset screen as opened from login, not from the account center, before
            // switching to it.
            dodMobileReSetPasswordFragment.setAccountCenterPush(false);
            dodMobileReSetPasswordFragment.setLoginAccountPush(true);
            DodSdkUtils.removeToFragment(this, dodMobileReSetPasswordFragment, getFragmentManager(), DodMobileReSetPasswordFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (view == mRegisterBtn) {
            // The registration click event is reported before the register fragment is shown.
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_reg_click");
            DodSdkUtils.showFragment(DodMobileRegisterFragment.newInstance(), getFragmentManager(), DodMobileRegisterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        }else if (view == mMeetProblemsBtn){
//            客服点击
            if (DodCoreConfig.qiyu_Kefu_enable==1){
                DodUserManager.getInstance().QiYuConfig();
            }else {
                Intent intent = new Intent(mContext,DodCustomerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//        配置变化时保留实例
        setRetainInstance(true);
        // Loads the saved phone accounts before onCreateView, so init can pre-fill the fields from
        // mAccount_pwd.
        initAutoCompleteAccounts(TYPE_AUTO_PHONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KEY = key;
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_mobile_login_verify_password_layout"), null);
        init();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setAccountCenterPush(boolean accountCenterPush) {
        isAccountCenterPush = accountCenterPush;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the screen becomes visible, the account list is reloaded, and a non-null
            // mOldStr, even an empty one, replaces the account text.
            initAutoCompleteAccounts(TYPE_AUTO_PHONE);
            if (mAccountEdt != null && mOldStr != null) {
                mAccountEdt.setText(mOldStr);
                mAccountEdt.setSelection(mOldStr.length());
            }
        }
    }
}
