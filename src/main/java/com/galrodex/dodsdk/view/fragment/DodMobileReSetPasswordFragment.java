/*
 * Drives a phone-based password reset form: the user enters a mobile number, asks for an SMS
 * verify code, types the code and a new password twice, then submits. The four text watchers set
 * one validity flag each and then call CheckEdit, which enables and recolours the submit button
 * only when all flags hold. The verify-code button is disabled by a CountDownTimer whose length
 * comes from DodUserManager, and reCountButtonOk re-enables it. Submit stores the new password in
 * DodUserManager and requests a token with the phone number and code. The back button picks its
 * target from static origin flags that other screens set beforehand.
 */
package com.galrodex.dodsdk.view.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.view.activity.DodCustomerActivity;

/**
 * 设置密码
 */
public class DodMobileReSetPasswordFragment extends DodLoginBaseFragment
{
    /**
     * Log tag passed to DodSdkLogger for the double-click message.
     */
    private static final String TAG = "DodSDK";
    private EditText mMobileEdt, mPwdEdt, mPwdConfirmEdt;
    private TextView mPwd_lenght_error;
    private EditText mVerifyCodeEdit;
    private View mMeetProblemsBtn;
    private TextView mGetVerifyCodeBtn, mTipsText, mPwd_different_tip, mMobileLengthTipsTv;
    private Button mLoginBtn;
    /**
     * Kept in a field so a later createCountDownTimer or reCountButtonOk can cancel the running
     * timer before anything else touches the button.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Written by setData; the countdown starts only when it is true.
     */
    private boolean IsCountDownTime;//是否开启倒计时
    /**
     * Time of the last accepted get-code click; it starts at 0, so the first click is always more
     * than BLANK_TIME away.
     */
    private long getCodeClickTime = 0;
    private final int BLANK_TIME = 2000;
    /**
     * newInstance always hands back this one shared instance, so field values outlive each created
     * view, and setRetainInstance keeps it across configuration changes.
     */
    private static DodMobileReSetPasswordFragment dodMobileReSetPasswordFragment;//Fragment单例
    private static boolean mShowBack;//是否显示关闭
    private View mBackBtn;
    /**
     * Both flags are static, so they stay set across every view and instance until changed; if
     * both are true, the account-center route wins on back.
     */
    private static boolean isAccountCenterPush;//是否从帐号中心页面跳转过来的
    private static boolean isLoginAccountPush;//是否从登陆帐号页面跳转过来的
    /**
     * isPwdLengthValid: password is 6 to 20 chars; isPwdMatch: confirmation equals password;
     * isVerifyCodeValid: verify code is 6 chars; isMobileValid: mobile text is 11 chars. CheckEdit
     * enables the button only when all four are true.
     */
    private boolean isPwdLengthValid, isPwdMatch, isVerifyCodeValid, isMobileValid;
    /**
     * Cancels any running timer first so only one ticks at a time, then disables the get-code
     * button and counts down the seconds remaining in DodUserManager.
     */
    private void createCountDownTimer() {
        int ratetime = DodUserManager.getInstance().getRequestVerifyCodeTime();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (ratetime <= 0) {
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
            mCountDownTimer = null;
        }
        mGetVerifyCodeBtn.setEnabled(false);

        // Seconds are turned into milliseconds with one-second ticks, so a ratetime of 60 gives
        // 60000 ms and about 60 onTick calls.
        mCountDownTimer = new CountDownTimer(ratetime * 1000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mGetVerifyCodeBtn != null)
                {
                    // The label is whole seconds left plus a localized suffix; a tick at 59500 ms
                    // shows 59 because integer division drops the fraction.
                    mGetVerifyCodeBtn.setText((int) (millisUntilFinished / 1000) + mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_verifycode_countdown")));
                    mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
                }
                // If the manager reports no time left before the local timer ends, the button is
                // restored early and this timer is cancelled.
                if (DodUserManager.getInstance().getRequestVerifyCodeTime() <= 0)
                    reCountButtonOk();
            }

            @Override
            public void onFinish() {
                reCountButtonOk();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * TargetApi marks LOLLIPOP because Context.getDrawable(int), used by the verify-code watcher,
     * needs API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void init() {
        // All flags are reset on each view creation because the same retained instance is reused,
        // so every new form starts with the submit button off.
        isPwdLengthValid = isPwdMatch = isVerifyCodeValid = isMobileValid = false;
        mMeetProblemsBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_meet_problems"));
        mMeetProblemsBtn.setOnClickListener(this);

        mBackBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_Back_rl"));
        mBackBtn.setOnClickListener(this);
        mMobileEdt = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_edt")); //输入手机号码
        // Plain text input; the watcher below checks only the length, and the digits are checked
        // at click time by isPhoneNumberValid.
        mMobileEdt.setInputType(InputType.TYPE_CLASS_TEXT);
        mPwdEdt = mView.findViewById(ResourceUtils.getId(mContext, "dod_pwd_edt")); //输入密码
        mPwdConfirmEdt =  mView.findViewById(ResourceUtils.getId(mContext, "dod_pwd_confirm_edt")); //再次输入密码
        mPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwdConfirmEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Turning off state saving keeps the typed text out of saved view state, so recreated
        // fields start empty, which matches the flags reset above.
        mPwdEdt.setSaveEnabled(false);
        mPwdConfirmEdt.setSaveEnabled(false);

        mPwd_different_tip = mView.findViewById(ResourceUtils.getId(mContext, "dod_pwd_different_tip"));
        //手机长度提示
        mMobileLengthTipsTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_length_error_tips_tv"));
        mMobileEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
               }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The check is exactly 11 characters: 10 or 12 shows the tip and clears
                // isMobileValid.
                int leng = mMobileEdt.getText().length();
                if(leng != 11)
                {
                    mMobileLengthTipsTv.setVisibility(View.VISIBLE);
                    isMobileValid = false;
                }
                else
                {
                    mMobileLengthTipsTv.setVisibility(View.INVISIBLE);
                    isMobileValid = true;
                }
                CheckEdit();
            }
        });
        mPwdEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
               }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String psw = s.toString();
                // Bounds are inclusive: 5 characters shows the error, 6 and 20 pass, and 21 shows
                // it again.
                if (psw.length() < 6 || psw.length() > 20)
                {
                    mPwd_lenght_error.setVisibility(View.VISIBLE);
                    isPwdLengthValid = false;
                }
                else
                {
                    mPwd_lenght_error.setVisibility(View.INVISIBLE);
                    isPwdLengthValid = true;
                }
                //检测两次密码是否一致
                String pwdConfirm = mPwdConfirmEdt.getText().toString();
                if (psw.equals(pwdConfirm))
                {
                    isPwdMatch = true;
                    mPwd_different_tip.setVisibility(View.INVISIBLE);
                }
                else
                {
                    isPwdMatch = false;
                    mPwd_different_tip.setVisibility(View.VISIBLE);
                }
                CheckEdit();
            }
        });

        mPwdConfirmEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwdConfirm = s.toString();
                // A confirmation shorter than 6 or longer than 20 counts as a mismatch even when
                // it equals the password.
                if (pwdConfirm.length() < 6 || pwdConfirm.length() > 20) {
                    isPwdMatch = false;
                    mPwd_different_tip.setVisibility(View.VISIBLE);
                } else {
                    String pwd = mPwdEdt.getText().toString();
                    if (pwdConfirm.equals(pwd)) {
                        isPwdMatch = true;
                        mPwd_different_tip.setVisibility(View.INVISIBLE);
                    } else {
                        isPwdMatch = false;
                        mPwd_different_tip.setVisibility(View.VISIBLE);
                    }
                }
                CheckEdit();
            }
        });


        mVerifyCodeEdit = mView.findViewById(ResourceUtils.getId(mContext, "edt_login_code"));//输入验证码信息
        mVerifyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // This runs before afterTextChanged, so the CheckEdit call there sets the final
                // background and enabled state.
                if (mVerifyCodeEdit.getText().toString().length() == 6) {
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String verifyCode = s.toString();
                // The enabled state set here is replaced at once by CheckEdit, which needs all
                // four flags, not just the code.
                if (verifyCode.length() == 6) {
                    isVerifyCodeValid = true;
                    mLoginBtn.setEnabled(true);
                } else {
                    isVerifyCodeValid = false;
                    mLoginBtn.setEnabled(false);
                }
                CheckEdit();
            }
        });

        // The watchers above read this view only when text changes, which is after init has
        // assigned it.
        mPwd_lenght_error = mView.findViewById(ResourceUtils.getId(mContext, "pwd_lenght_error"));
        mPwd_lenght_error.setOnClickListener(this);
        mGetVerifyCodeBtn = mView.findViewById(ResourceUtils.getId(mContext, "mobile_get_verify_code_btn")); //获取验证码按钮
        mGetVerifyCodeBtn.setOnClickListener(this);
        mLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "get_button"));
        mLoginBtn.setOnClickListener(this);

        // The button starts disabled and stays so until CheckEdit sees all four flags true.
        mLoginBtn.setEnabled(false);
        mMobileEdt.setSaveEnabled(false);

        mVerifyCodeEdit.setSaveEnabled(false);
    }


    public static DodMobileReSetPasswordFragment newInstance() {
        if (dodMobileReSetPasswordFragment == null) {
            dodMobileReSetPasswordFragment = new DodMobileReSetPasswordFragment();
        }
        return dodMobileReSetPasswordFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the container's layout params are not applied here; the
        // fragment manager attaches the returned view.
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_mobile_login_forget_password_layout"), null);
        init();
        // Each new view starts with the get-code button enabled and any timer from an earlier view
        // cancelled.
        reCountButtonOk();
        return mView;
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the running countdown when the view goes away, so its ticks stop writing to the
        // old button.
        reCountButtonOk();
    }


    /**
     * Only true starts a countdown, and it must come after onCreateView, since
     * createCountDownTimer uses mGetVerifyCodeBtn without a null check.
     */
    public void setData(boolean isCountDownTime) {
        IsCountDownTime = isCountDownTime;
        if(IsCountDownTime)
            createCountDownTimer();
    }




    /**
     * Does nothing before init has found the button; otherwise it cancels the timer and restores
     * the default label and colour.
     */
    private void reCountButtonOk() {
        if (mGetVerifyCodeBtn != null) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void CheckEdit() {
        // For example, an 11-character mobile, a 6-character code and "abc123" typed twice set all
        // flags, so the button turns blue and is enabled.
        if (isPwdMatch && isPwdLengthValid && isVerifyCodeValid && isMobileValid) {
            mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
            mLoginBtn.setEnabled(true);
        } else {
            mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
            mLoginBtn.setEnabled(false);
        }
    }

    /**
     * 设置是否从帐号中心页面跳转过来
     *
     * @param isPush
     */
    public void setAccountCenterPush(boolean isPush) {
        // Stored statically, so the value also applies to later views of this fragment.
        isAccountCenterPush = isPush;
    }
    /**
     * 设置是否从登陆帐号页面跳转过来
     *
     * @param isPush
     */
    public void setLoginAccountPush(boolean isPush) {
        isLoginAccountPush = isPush;
    }
    public void setShowBack(boolean isShowBack) {
        mShowBack = isShowBack;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Submit checks the password rules again from the field text, shows a toast and stops at
        // the first rule that fails.
        if (view == mLoginBtn)
        {//完成
            String passWord = mPwdEdt.getText().toString();
            String pwdConfirm = mPwdConfirmEdt.getText().toString();
            if (passWord.length() < 6 || passWord.length() > 20)
            {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_valid_pass"));
                return;
            }
            if (!passWord.equals(pwdConfirm))
            {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_set_pwd_check_error"));
                return;
            }
            String verifyCode = mVerifyCodeEdit.getText().toString();//输入的验证码
            String phoneNumber = mMobileEdt.getText().toString();//输入的手机号码

            // The pending password is stored before the phone and code checks, so it is kept even
            // when those checks fail.
            DodUserManager.getInstance().setmTmpPwd(pwdConfirm);
            if (phoneNumber.length() > 0 && DodSdkUtils.isPhoneNumberValid(phoneNumber) && verifyCode.length() == 6)
            {
                // Asks for a token using the phone number and the 6-character code, then shows a
                // progress dialog while the request runs.
                DodUserManager.getInstance().mobileVerifyCodeGetToken(phoneNumber,verifyCode);
                DodSdkUtils.showProgressDialog(this, false);
            } else //手机号校验
            {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
                return;
            }
        } else if (view == mBackBtn)
        {//关闭页面

            CloseMask();

            // The verify-code fragment's shared instance is closed before choosing where to go
            // back to.
            DodSdkUtils.closeFragment(DodMobileCodeFragment.newInstance(), getFragmentManager());

            // The account-center route is checked first, then the login-account route; with
            // neither flag set, only this fragment is closed.
            if (isAccountCenterPush) {//如果是从帐号中心跳转
                DodSdkUtils.removeToFragment(this, DodAccountCenterFragment.newInstance(), getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }else if(isLoginAccountPush){
                DodSdkUtils.removeToFragment(this, DodMobileVerifyPwdFragment.newInstance(), getFragmentManager(), DodMobileVerifyPwdFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                //执行回退操作
                DodSdkUtils.closeFragment(this, getFragmentManager());
            }

        } else if (view == mGetVerifyCodeBtn)
        {//获取验证码
            // Clicks less than 2000 ms after the last accepted one are logged and ignored;
            // Math.abs also blocks clicks when the clock has moved backwards by less than that.
            if (Math.abs(System.currentTimeMillis() - getCodeClickTime) < BLANK_TIME)
            {
                DodSdkLogger.d(TAG, "avoid double click!");
                return;
            }
            getCodeClickTime = System.currentTimeMillis();
            String phoneNumber = mMobileEdt.getText().toString();
            if (phoneNumber.length() > 0 && DodSdkUtils.isPhoneNumberValid(phoneNumber))
            {
                // The phone number is saved in DodUserManager before the SMS request is sent.
                DodUserManager.getInstance().setLoginPhoneNum(phoneNumber);
                DodUserManager.getInstance().mobileSendSms(phoneNumber);
                DodSdkUtils.hideProgressDialog(this);
            }
            else
            {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
                return;
            }
        } else if (view == mMeetProblemsBtn) {
            // A config value of exactly 1 hands the problem to DodUserManager.QiYuConfig; any
            // other value opens DodCustomerActivity in a new task.
            if (DodCoreConfig.qiyu_Kefu_enable == 1)
                DodUserManager.getInstance().QiYuConfig();
            else
            {
                Intent intent = new Intent(mContext, DodCustomerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }
}
