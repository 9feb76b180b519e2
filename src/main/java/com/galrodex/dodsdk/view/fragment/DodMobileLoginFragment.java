/*
 * A singleton fragment that runs the phone-number and SMS-code login screen. onCreate keeps the
 * instance across configuration changes and loads saved phone accounts. onCreateView inflates the
 * layout, then init binds every widget by resource name, attaches input watchers and fills in the
 * phone field. Clicks go through the base class first, then onClick dispatches on view identity.
 * The get-code button stores a valid number in DodUserManager and asks it to send a code; the
 * login button later reads that stored number, not the field. setData(true) starts the resend
 * countdown from the manager's remaining time.
 */
package com.galrodex.dodsdk.view.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.Constants;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.view.activity.DodCustomerActivity;

/**
 * 手机号验证码登录
 */
@SuppressLint("ClickableViewAccessibility")
public class DodMobileLoginFragment extends DodLoginBaseFragment {

    /**
     * Shared instance returned by newInstance; being static it outlives each view, so fields such
     * as mOldStr and mLoginType carry over between displays.
     */
    private static DodMobileLoginFragment mobileLoginFragment;
    /**
     * Static, so setAccountCenterPush changes it for the class as a whole rather than for one
     * object.
     */
    private static boolean isAccountCenterPush;
    private static final String TAG = "DodSDK1";
    private TextView mGetVerifyCodeBtn;
    private View mMeetProblemsBtn;
    private View mBackBtn;
    private EditText mMobileEdt;
    private EditText mVerifyCodeEdit;
    private CountDownTimer mCountDownTimer;
    /**
     * Records the last flag passed to setData; the countdown itself is only started there when the
     * flag is true.
     */
    private boolean IsCountDownTime;
    private Button mLoginBtn;
    private LinearLayout mGuestLoginBtn;
    private LinearLayout mAccountLoginBtn;
    private CheckBox mAgreementCheckBox;
    private TextView mAgreementXieYiTv;
    private TextView mAgreementYinSiTv;
    //手机号以外输入，提示不一致
    private TextView mMobileLengthTipsTv;

    //区分闪验登录与普通登录
    public String mLoginType = "NoSyLogin";
    /**
     * Text put back into the phone field by init and onHiddenChanged; when null or empty, init
     * uses the first saved account instead.
     */
    public String mOldStr;
    /**
     * Time of the last accepted get-code click, compared with BLANK_TIME (2000 ms) to ignore
     * repeated taps.
     */
    private long getCodeClickTime = 0;
    private final int BLANK_TIME = 2000;

    /**
     * Lazily creates the single instance; every later call returns that same object.
     */
    public static DodMobileLoginFragment newInstance() {
        if (mobileLoginFragment == null) {
            mobileLoginFragment = new DodMobileLoginFragment();
        }
        return mobileLoginFragment;
    }

    /**
     * Reads the remaining seconds from DodUserManager, cancels any earlier timer so only one
     * ticks, disables the button and counts down once per second. Each tick shows the whole
     * seconds left, for example 4500 ms left shows 4, and both the finish callback and an early
     * zero re-enable the button through reCountButtonOk.
     */
    private void createCountDownTimer() {
        try {
            int requestVerifyCodeTime = DodUserManager.getInstance().getRequestVerifyCodeTime();
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            if (requestVerifyCodeTime <= 0) {
                mGetVerifyCodeBtn.setEnabled(true);
                mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
                mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
                mCountDownTimer = null;
            }
            mGetVerifyCodeBtn.setEnabled(false);
            // The seconds are multiplied as an int before widening to the long duration; for
            // example 60 becomes 60000 ms.
            mCountDownTimer = new CountDownTimer(requestVerifyCodeTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (null != mGetVerifyCodeBtn) {
                        mGetVerifyCodeBtn.setText((int) (millisUntilFinished / 1000) + mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_verifycode_countdown")));
                        mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
                    }
                    // Every tick re-reads the manager's remaining time, so the button comes back
                    // as soon as that value reaches zero or below, even if this timer still has
                    // time left.
                    int count = DodUserManager.getInstance().getRequestVerifyCodeTime();
                    if (count <= 0) {
                        reCountButtonOk();
                    }
                }

                @Override
                public void onFinish() {
                    reCountButtonOk();
                }
            };
            mCountDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void init() {
        // Widgets are found through ResourceUtils by name, and each clickable one gets this
        // fragment as its listener so onClick can compare the view it receives against these
        // fields.
        mGetVerifyCodeBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_get_verify_code_tv"));
        mGetVerifyCodeBtn.setOnClickListener(this);

        mMeetProblemsBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_meet_problems"));
        mMeetProblemsBtn.setOnClickListener(this);

        mBackBtn = mView.findViewById(ResourceUtils.getId(mContext, "back_button"));
        mBackBtn.setOnClickListener(this);

        mLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_login_btn"));
        mLoginBtn.setOnClickListener(this);

        mMobileEdt = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_edt"));

        mMobileLengthTipsTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_length_tips_tv"));

        mGuestLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_guest_login_ll"));
        mGuestLoginBtn.setOnClickListener(this);

        mAccountLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_account_login_ll"));
        mAccountLoginBtn.setOnClickListener(this);

        mAgreementCheckBox = mView.findViewById(ResourceUtils.getId(mContext, "dod_agreement_check_box"));
        mAgreementCheckBox.setOnClickListener(this);

        mAgreementXieYiTv = mView.findViewById(ResourceUtils.getId(mContext, "xieyi_tv"));
        mAgreementXieYiTv.setOnClickListener(this);

        mAgreementYinSiTv = mView.findViewById(ResourceUtils.getId(mContext, "yinsi_tv"));
        mAgreementYinSiTv.setOnClickListener(this);
        Log.d(TAG, "Has_SYCLose_Btn: " + Constants.Hidden_Close_Btn);
        //有闪验，取消关闭按钮显示
        if (Constants.Hidden_Close_Btn) {
            // INVISIBLE hides the close button but keeps its space in the layout.
            mBackBtn.setVisibility(View.INVISIBLE);
        } else {
            mBackBtn.setVisibility(View.VISIBLE);
        }

        mMobileEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            /**
             * 手机号输入变化时，判断长度是否为11位
             */
            @Override
            public void afterTextChanged(Editable editable) {
                // The tip shows for any length except 11, including an empty field; 10 digits
                // shows it, 11 hides it. Only the length is checked here, not the digits.
                if (mMobileEdt.getText().length() != 11) {
                    mMobileLengthTipsTv.setVisibility(View.VISIBLE);
                } else {
                    mMobileLengthTipsTv.setVisibility(View.INVISIBLE);
                }
                // This path only disables the login button, when the phone is empty or the code is
                // not exactly six characters; enabling happens only in the code watcher.
                if (TextUtils.isEmpty(mMobileEdt.getText()) || mVerifyCodeEdit.getText().toString().length() != 6) {
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
                    mLoginBtn.setEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only swaps the background to blue; the enabled state is left to the
                // afterTextChanged handlers.
                if (!TextUtils.isEmpty(mMobileEdt.getText()) && !TextUtils.isEmpty(mVerifyCodeEdit.getText())) {
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
                }
            }
        });

        mVerifyCodeEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_verify_code_edt"));
        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Exactly six characters is the one condition that enables login: "123456" enables
                // it, "12345" disables it. The phone field is not checked here.
                if (editable.toString().length() == 6) {
                    mLoginBtn.setEnabled(true);
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
                } else {
                    mLoginBtn.setEnabled(false);
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(mMobileEdt.getText())) {
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
                }
            }
        });
        //取消本地保存
        mMobileEdt.setSaveEnabled(false);
        // With saving off, the framework does not restore old text after onCreateView, so the
        // prefill below decides what the fields show.
        mVerifyCodeEdit.setSaveEnabled(false);
        // Prefill order: mOldStr if it is set and not empty. Otherwise the part before the mFenge
        // separator in the first saved account entry.
        if (null == mOldStr || mOldStr.isEmpty()) {
            if (mAccount_pwd != null && mAccount_pwd.size() > 0) {
                String[] user_pwd = mAccount_pwd.get(0).split(mFenge);
                if (user_pwd.length > 0) {
                    mMobileEdt.setText(user_pwd[0]);
                    mMobileEdt.setSelection(user_pwd[0].length());
                }
            }
        } else {
            mMobileEdt.setText(mOldStr);
            mMobileEdt.setSelection(mOldStr.length());
        }

        // Set after the prefill, so the numeric keyboard applies to whatever text was filled in.
        mMobileEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Cancels any running countdown and restores the button's enabled state, text and colour. The
     * null check covers calls made before init has bound the views.
     */
    private void reCountButtonOk() {
        if (null != mGetVerifyCodeBtn) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
        }
    }

    /**
     * Makes the field focusable by touch, requests focus, then toggles the soft keyboard, which
     * shows it if hidden and hides it if shown.
     */
    private void setFocusable(EditText edittext) {
        edittext.setFocusable(true);//设置输入框可聚集
        edittext.setFocusableInTouchMode(true);//设置触摸聚焦
        edittext.requestFocus();//请求焦点
        InputMethodManager imm = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//开启软键盘

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the root view are not resolved
        // against the container.
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_mobile_login_layout"), null);
        init();

        // Reported every time a new view is created, not once per fragment.
        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_account_pull_up_succ");
        // A fresh view starts with the get-code button enabled; a countdown runs again only when
        // setData(true) is called.
        reCountButtonOk();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so onCreate and its account loading run once per
        // instance, not once per rotation.
        setRetainInstance(true);
        initAutoCompleteAccounts(TYPE_AUTO_PHONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer when the view goes away so ticks no longer update the old button.
        reCountButtonOk();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, it syncs the checkbox with the agreement value held by
        // DodUserManager, reloads the phone accounts and puts mOldStr back into the field.
        if (!hidden) {
            mAgreementCheckBox.setChecked(DodUserManager.getInstance().getagreeValue());
            initAutoCompleteAccounts(TYPE_AUTO_PHONE);
            if (mMobileEdt != null && mOldStr != null) {
                mMobileEdt.setText(mOldStr);
                mMobileEdt.setSelection(mOldStr.length());
            }

        }

    }

    /**
     * 与父类共同调用，处理事件
     */
    @Override
    public void onClick(View v) {
        // The base class sees every click first. The branches below then match by identity, and
        // each view hits at most one branch.
        super.onClick(v);
        if (v == mBackBtn) {
            //关闭倒计时
            reCountButtonOk();
            // Back closes the code fragment first. If the user is logged in and the manager needs
            // real-name setup, it shows the online-time tips and stays. Otherwise, "ShanYan" and
            // the default "NoSyLogin" cancel the login and finish. Any other type logs out with a
            // toast when logged in, or cancels when not.
            DodSdkUtils.closeFragment(DodMobileCodeFragment.newInstance(), getFragmentManager());
            boolean isLogined = DodUserManager.getInstance().isLogined();
            boolean needSetReal = DodUserManager.getInstance().getNeedSetReal();
            DodUserManager.getInstance().hasOnlineTime();
            if (isLogined && needSetReal) {
                DodUserManager.getInstance().onLineTimeTips(true);
            } else {
                //闪验登录进入，退出需要取消闪验
                if (mLoginType.equals("ShanYan") || mLoginType.equals("NoSyLogin")) {
                    DodUserManager.getInstance().cancelLogin();
                    finish();
                } else {
                    if (isLogined) {
                        DodUserManager.getInstance().logout();
                        String logout = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text"));
                        ToastUtil.getInstance(mContext).showLoginSuccessToast(logout, Toast.LENGTH_LONG);
                        finish();
                    } else {
                        DodUserManager.getInstance().cancelLogin();
                        finish();
                    }
                }

            }

        } else if (v == mGetVerifyCodeBtn) {
            //数据上报
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_verify_code_click");
            //防止快速点击
            if (Math.abs(System.currentTimeMillis() - getCodeClickTime) < BLANK_TIME) {
                DodSdkLogger.d("DodSDK", "avoid double click!");
                return;
            }
            // The click is reported before this check, so every tap is counted. The timestamp only
            // changes for accepted clicks: taps at 10000 ms and 11500 ms differ by 1500, which is
            // under 2000, so the second tap is ignored. Math.abs also handles a clock that moved
            // backwards.
            getCodeClickTime = System.currentTimeMillis();
            //隐藏键盘
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the activity's decor view window token, so this branch needs the fragment to be
            // attached to an activity.
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
            //重新获取验证码
            String phoneNum = mMobileEdt.getText().toString();
            // The number reaches DodUserManager only when it is non-empty and passes
            // isPhoneNumberValid; the login branch depends on that stored value.
            if (phoneNum.length() > 0 && DodSdkUtils.isPhoneNumberValid(phoneNum)) {
                DodUserManager.getInstance().setLoginPhoneNum(phoneNum);
                DodUserManager.getInstance().mobileLoginCheck();
                DodSdkUtils.hideProgressDialog(this);
            } else if (phoneNum.length() == 0) {
                //提示输入+手机号正确
                mMobileLengthTipsTv.setVisibility(View.INVISIBLE);
                // An empty field hides the length tip but shows the same invalid-number toast as a
                // wrong number.
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
            } else {
                //提示手机号错误
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
            }
        } else if (v == mLoginBtn) {
            //是否同意协议
            if (mAgreementCheckBox.isChecked()) {
                //检查手机号字段
                if (TextUtils.isEmpty(DodUserManager.getInstance().getLoginPhoneNum())) {
                    // Checks the number stored by the get-code branch, not the field, so login is
                    // refused until a valid code request has been made. Editing the field
                    // afterwards does not change which number logs in.
                    ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
                    return;
                }
                //检查验证码字段
                String code = mVerifyCodeEdit.getText().toString();
                // Any non-empty code passes here; the six-character rule applies only through the
                // button's enabled state.
                if (code.length() != 0) {
                    //手机号登录之前，要先注销一下
                    if (DodUserManager.getInstance().isLogined()) {
                        // An existing session is ended first so the verify call runs with no user
                        // logged in.
                        DodUserManager.getInstance().logout();
                    }

                    DodUserManager.getInstance().mobileVerifyCode(code);
                    DodSdkUtils.showProgressDialog(this, false);
                } else {
                    ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
                }
            } else {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_dameng_xieyi_text_tips"));
            }
        } else if (v == mGuestLoginBtn) {
            //是否同意协议
            if (mAgreementCheckBox.isChecked()) {
                // The event is reported only after the agreement check passes. Any current session
                // is logged out before the guest login starts.
                DodUserManager.getInstance().shushuDataReport("dod_event_sdk_guest_login_click");
                if (DodUserManager.getInstance().isLogined()) {
                    DodUserManager.getInstance().logout();
                }
                //游客登录
                DodUserManager.getInstance().guestLogin();
                DodSdkUtils.showProgressDialog(this, false);
            } else {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_dameng_xieyi_text_tips"));
            }
        } else if (v == mAccountLoginBtn) {
            //是否同意协议
            if (mAgreementCheckBox.isChecked()) {
                // Switching to password login closes the code fragment, then replaces this
                // fragment with DodMobileVerifyPwdFragment in the rl_login_root container.
                DodMobileCodeFragment codeFragment = DodMobileCodeFragment.newInstance();
                if (codeFragment != null) {
                    DodSdkUtils.closeFragment(DodMobileCodeFragment.newInstance(), getFragmentManager());
                }

                DodMobileVerifyPwdFragment verifyPwdFragment = DodMobileVerifyPwdFragment.newInstance();
                DodSdkUtils.removeToFragment(this, verifyPwdFragment, getFragmentManager(), DodMobileVerifyPwdFragment.class.getName(),
                        ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_dameng_xieyi_text_tips"));
            }
        } else if (v == mMeetProblemsBtn) {
            // A value of 1 opens the in-app customer service through QiYuConfig; any other value
            // opens DodCustomerActivity. FLAG_ACTIVITY_NEW_TASK lets mContext start it even when
            // it is not an Activity context.
            if (DodCoreConfig.qiyu_Kefu_enable == 1) {
                //七鱼客服
                DodUserManager.getInstance().QiYuConfig();
            } else {
                //弹出本地自定义Activiy
                Intent intent = new Intent(mContext, DodCustomerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        } else if (v == mAgreementCheckBox) {
            // Writes the checkbox state to DodUserManager; onHiddenChanged reads it back through
            // getagreeValue.
            DodUserManager.getInstance().setagreeXie(mAgreementCheckBox.isChecked());
        } else if (v == mAgreementXieYiTv) {
            // The user-agreement and privacy links open the same fragment type and differ only in
            // the show type. Both are pushed into rl_login_root and marked as not opened from the
            // account center.
            DodXieyiFragment fragment = DodXieyiFragment.newInstance();
            fragment.setAccountCenterPush(false);
            fragment.SetPushType(DodXieyiFragment.PushType.loginViewPushType);
            fragment.SetShowType(DodXieyiFragment.XieYiType.yongHuXieYiType);
            DodSdkUtils.showFragment(fragment, getFragmentManager(), DodXieyiFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (v == mAgreementYinSiTv) {
            DodXieyiFragment fragment = DodXieyiFragment.newInstance();
            fragment.setAccountCenterPush(false);
            fragment.SetPushType(DodXieyiFragment.PushType.loginViewPushType);
            fragment.SetShowType(DodXieyiFragment.XieYiType.yinsiZhengCeType);
            DodSdkUtils.showFragment(fragment, getFragmentManager(), DodXieyiFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        }
    }

    /**
     * Writes the static flag, so the value holds for the class and not for one fragment.
     */
    public void setAccountCenterPush(boolean isPush) {
        isAccountCenterPush = isPush;
    }

    /**
     * true starts a countdown from the manager's remaining time; false only records the flag and
     * leaves any running timer alone.
     */
    public void setData(boolean isCountDownTime) {
        this.IsCountDownTime = isCountDownTime;
        if (isCountDownTime) {
            createCountDownTimer();
        }
    }

    /**
     * 设置登录类型
     *
     * @param loginType 闪验或者非闪验都根据类型进行分析
     */
    public void setLoginType(String loginType) {
        // Read by the back-button branch, where "ShanYan" and "NoSyLogin" cancel the login and
        // other values log out or cancel depending on login state.
        this.mLoginType = loginType;
        Log.d(TAG, "setLoginType: " + loginType);
    }
}
