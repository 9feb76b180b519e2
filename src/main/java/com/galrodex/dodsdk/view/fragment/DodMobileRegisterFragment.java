/*
 * Runs the mobile-number registration screen, collecting a phone number, an SMS code and a
 * password typed twice. A text watcher on each field sets one of four validity flags and calls
 * CheckEdit, which turns the register button on only when all four hold. The code button asks
 * DodUserManager to send an SMS, with a two-second guard against repeat taps. A countdown on that
 * button is started by setData, which reads the seconds left from DodUserManager. A register tap
 * checks the input again, logs out any current user and calls regMobileAccount. One instance is
 * shared through newInstance and released in onDestroy.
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
import android.util.Log;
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
 * Screen that extends DodLoginBaseFragment; init needs mView and mContext to be set first, so it
 * only runs from onCreateView after inflation.
 */
public class DodMobileRegisterFragment extends DodLoginBaseFragment {

    /**
     * Holds the one object handed out by newInstance, so every caller gets the same fragment and
     * its fields until it is destroyed.
     */
    private static DodMobileRegisterFragment dodMobileRegisterFragment;

    private static final String TAG = "DodSDK";

    private EditText mMobileEdit;

    private EditText mVerifyCodeEdit;

    private EditText mPwdEdit;

    private EditText mPwdConfirmEdit;

    private Button mRegisterBtn;

    private TextView mTitle;

    private TextView mGetVerifyCodeBtn;

    private TextView mMobileErrorTipsTv;

    private TextView mPwdLengthErrorTipsTv;

    private TextView mPwdDifferentTipsTv;

    /**
     * The running countdown on the code button; it is kept so it can be cancelled before a new one
     * starts or when the view goes away.
     */
    private CountDownTimer mCountDownTimer;
    private View mCloseView;
    private View mMeetProblemsBtn;


    /**
     * Set by the text watchers and read by CheckEdit; init sets all four to false each time a view
     * is built, so the button starts off disabled.
     */
    private boolean isMobileValid;
    private boolean isVerifyCodeValid;
    private boolean isPwdMatch;
    private boolean isPwdLengthValid;

    // 是否显示关闭按钮
    private static boolean mShowClose = false;

    /**
     * Static, so a value given through setAccountCenterPush is shared by every instance and
     * outlives this one; the close button reads it to choose where to go.
     */
    private static boolean isAccountCenterPush = false;

    /**
     * Stored by setData and read only there.
     */
    private boolean IsCountDownTime;

    /**
     * Time in milliseconds of the last accepted tap on the code button; starting at 0 means the
     * first tap always gets past the guard.
     */
    private long getCodeClickTime = 0l;
    /**
     * Width in milliseconds of the window in which further taps on the code button are ignored.
     */
    private final int BLANK_TIME = 2000;

    public DodMobileRegisterFragment() {
    }

    /**
     * Builds a countdown from the seconds DodUserManager says are left before another code may be
     * requested, e.g. 60 gives 60000 ms ticking every 1000 ms.
     */
    private void createCountDownTimer() {
        //判断本地有无TimeCount
        int leftSec = DodUserManager.getInstance().getRequestVerifyCodeTime();
        // Any earlier timer is stopped first, so two timers never write to the button at once.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        Log.e(TAG, "leftSec: " + leftSec);
        // At zero or less the button is first reset to its enabled prompt text; the steps below
        // still run after this reset.
        if (leftSec <= 0) {
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
            mCountDownTimer = null;
        }

        // The button stays disabled while the countdown runs; reCountButtonOk turns it back on.
        mGetVerifyCodeBtn.setEnabled(false);
        mCountDownTimer = new CountDownTimer(leftSec * 1000, 1000) {
            @Override
            public void onFinish() {
                //设置button为生成验证码
                reCountButtonOk();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The seconds shown come from integer division, so 59999 ms left shows as 59
                // followed by the countdown suffix text.
                if (null != mGetVerifyCodeBtn) {
                    mGetVerifyCodeBtn.setText((millisUntilFinished / 1000) + mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_verifycode_countdown")));
                    mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
                }
                // 计时结束 恢复button状态
                if (DodUserManager.getInstance().getRequestVerifyCodeTime() <= 0) {
                    // DodUserManager keeps its own count, so if it reaches zero before this timer
                    // does, the button is restored early and the timer is cancelled.
                    reCountButtonOk();
                }

            }
        };

        mCountDownTimer.start();
    }

    /**
     * Finds every view, sets up the input types and attaches the watchers and click handlers; it
     * is called again each time the view is rebuilt.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void init() {
        isMobileValid = false;
        isVerifyCodeValid = false;
        isPwdMatch = false;
        isPwdLengthValid = false;

        mMeetProblemsBtn = mView.findViewById(ResourceUtils.getId(mContext,"dod_meet_problems"));
        mMeetProblemsBtn.setOnClickListener(this);

        mCloseView = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_btn"));
        mCloseView.setOnClickListener(this);

        mMobileEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_edt"));
        mPwdEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_password_edt"));
        mPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        // Turning off state saving means the system does not refill this field when the view is
        // recreated, so each new view starts empty.
        mPwdEdit.setSaveEnabled(false);

        mPwdConfirmEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_pwd_confirm_edit"));
        mPwdConfirmEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mPwdConfirmEdit.setSaveEnabled(false);

        // The watchers use tip views that are looked up further down in this method; this works
        // because they fire only on later text changes, after init has finished.
        mPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = s.toString();
                // Lengths 6 to 20 count as valid, both ends included; "abcde" (5) shows the length
                // tip and "abcdef" (6) hides it.
                if (pwd.length() < 6 || pwd.length() > 20) {
                    mPwdLengthErrorTipsTv.setVisibility(View.VISIBLE);
                    isPwdLengthValid = false;
                } else {
                    mPwdLengthErrorTipsTv.setVisibility(View.INVISIBLE);
                    isPwdLengthValid = true;
                }
                // The match is checked again here because editing the first field can make it
                // match, or stop matching, a confirmation that was typed earlier.
                String confirmPwd = mPwdConfirmEdit.getText().toString();
                if (pwd.equals(confirmPwd)) {
                    isPwdMatch = true;
                    mPwdDifferentTipsTv.setVisibility(View.INVISIBLE);
                } else {
                    isPwdMatch = false;
                    mPwdDifferentTipsTv.setVisibility(View.VISIBLE);
                }

                CheckEdit();
            }
        }
        );

        mPwdConfirmEdit.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String confirmPwd = s.toString();
                        // A confirmation outside 6 to 20 characters is marked as a mismatch even
                        // when it equals the password, e.g. "abc" in both fields still shows the
                        // mismatch tip.
                        if (confirmPwd.length() < 6 || confirmPwd.length() > 20) {
                            isPwdMatch = false;
                            mPwdDifferentTipsTv.setVisibility(View.VISIBLE);
                        } else {
                            String pwd = mPwdEdit.getText().toString();
                            if (confirmPwd.equals(pwd)) {
                                isPwdMatch = true;
                                mPwdDifferentTipsTv.setVisibility(View.INVISIBLE);
                            } else {
                                isPwdMatch = false;
                                mPwdDifferentTipsTv.setVisibility(View.VISIBLE);
                            }

                        }
                        CheckEdit();
                    }
                }
        );

        // The mobile field asks for focus again at the end of init, so that request is the one
        // that holds.
        mPwdEdit.requestFocus();

        mTitle = mView.findViewById(ResourceUtils.getId(mContext, "dod_title_tv"));

        mVerifyCodeEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_code_edt"));
        mMobileErrorTipsTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_error_tips_tv"));
        mPwdDifferentTipsTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_pwd_different_tips_tv"));
        mPwdLengthErrorTipsTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_pwd_length_error_tips_tv"));
        mPwdLengthErrorTipsTv.setOnClickListener(this);
        mRegisterBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_register_btn"));
        mRegisterBtn.setOnClickListener(this);
        // Starts disabled; only CheckEdit, or the code watcher before it calls CheckEdit, turns it
        // on.
        mRegisterBtn.setEnabled(false);

        mMobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here, exactly 11 characters; the fuller number check
                // with DodSdkUtils.isPhoneNumberValid is made on click.
                if (mMobileEdit.getText().length() != 11) {
                    mMobileErrorTipsTv.setVisibility(View.VISIBLE);
                    isMobileValid = false;
                } else {
                    mMobileErrorTipsTv.setVisibility(View.INVISIBLE);
                    isMobileValid = true;
                }
                CheckEdit();
            }
        });

        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Makes the button blue as soon as the sixth character arrives; CheckEdit, run
                // from afterTextChanged, then sets the final look from all four flags.
                if (mVerifyCodeEdit.getText().toString().length() == 6) {
                    mRegisterBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled or disabled here first, but CheckEdit at the end of this
                // method overrides that with the combined result.
                if (s.toString().length() == 6) {
                    mRegisterBtn.setEnabled(true);
                    isVerifyCodeValid = true;
                } else {
                    mRegisterBtn.setEnabled(false);
                    isVerifyCodeValid = false;
                }
                CheckEdit();

            }
        });

        mGetVerifyCodeBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_get_verify_code_tv"));
        mGetVerifyCodeBtn.setOnClickListener(this);

        mMobileEdit.setSaveEnabled(false);
        mVerifyCodeEdit.setSaveEnabled(false);
        mMobileEdit.requestFocus();
    }

    /**
     * 创建fragment
     *
     * @return 获取fragment
     */
    public static DodMobileRegisterFragment newInstance() {
        // Created lazily on the first call; every later call returns the same object until it is
        // destroyed.
        if (null == dodMobileRegisterFragment) {
            dodMobileRegisterFragment = new DodMobileRegisterFragment();
        }

        return dodMobileRegisterFragment;
    }

    /**
     * 计时按钮停止
     */
    private void reCountButtonOk() {
        // Cancels any running countdown and puts the button back to its enabled prompt; it does
        // nothing before init has found the button.
        if (null != mGetVerifyCodeBtn) {
            if (null != mCountDownTimer) {
                mCountDownTimer.cancel();
            }

            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
        }
    }

    /**
     * Applies the combined result of the four flags to both the look and the enabled state of the
     * register button; every watcher calls it after updating its own flag.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void CheckEdit() {
        if (isPwdMatch && isPwdLengthValid && isVerifyCodeValid && isMobileValid) {
            mRegisterBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
            mRegisterBtn.setEnabled(true);
        } else {
            mRegisterBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
            mRegisterBtn.setEnabled(false);
        }
    }


    /**
     * 按钮点击
     *
     * @param v 按钮view
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The event is reported before the repeat-tap guard, so taps that are ignored are still
        // reported.
        if (v == mGetVerifyCodeBtn) {
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_reg_verify_code_click");

            // Math.abs makes the guard also catch a clock set backwards; e.g. a tap 1500 ms after
            // the last accepted one returns here.
            if (Math.abs(System.currentTimeMillis() - getCodeClickTime) < BLANK_TIME) {
                DodSdkLogger.d(TAG, "avoid double click!");
                return;
            }

            // The time is recorded before the number is checked, so a tap with an invalid number
            // also starts the two-second window.
            getCodeClickTime = System.currentTimeMillis();

            String account = mMobileEdit.getText().toString();
            // The number is stored on DodUserManager before the send, then the send is asked for
            // with this screen's class name as the second argument.
            if (account.length() > 0 && DodSdkUtils.isPhoneNumberValid(account)) {
                //记录要请求的手机号
                DodUserManager.getInstance().setLoginPhoneNum(account);
                //请求验证码
                DodUserManager.getInstance().bindMobileSendSms(account,"DodMobileRegisterFragment");
                DodSdkUtils.hideProgressDialog(this);
            } else {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
            }
        } else if (v == mRegisterBtn) {
            String verifyCode = mVerifyCodeEdit.getText().toString();
            String account = mMobileEdit.getText().toString();
            String pwd = mPwdEdit.getText().toString();
            String confirmPwd = mPwdConfirmEdit.getText().toString();

            // The password rules are checked again here, since the button can be reached with the
            // fields changed after CheckEdit last ran.
            if (pwd.length() < 6 || pwd.length() > 20) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "invalid_pwd_empty"));
                return;
            }

            if (!pwd.equals(confirmPwd)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_set_pwd_check_error"));
                return;
            }

            // Needs a non-empty number that passes isPhoneNumberValid and a code of exactly 6
            // characters; only then is the registration request made.
            if (account.length() > 0 && DodSdkUtils.isPhoneNumberValid(account) && verifyCode.length() == 6) {
                // 注册前登出
                if (DodUserManager.getInstance().isLogined()) {
                    // Logs out any signed-in user before registering, so the registration does not
                    // run while an earlier session is still open.
                    DodUserManager.getInstance().logout();
                }

                //使用注册接口
                DodUserManager.getInstance().regMobileAccount(account, verifyCode, pwd);

                DodSdkUtils.showProgressDialog(this, false);

            } else if (account.length() == 11 && DodSdkUtils.isPhoneNumberValid(account)) {
                // This branch is reached when the number is 11 characters and valid but the code
                // is not 6 characters; a message is shown only for an empty code, while a partial
                // one such as 4 digits gets none.
                if (verifyCode.length() == 0) {
                    ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
                }
            } else {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_iphone_length_error"));
            }
        } else if (v == mCloseView) {
            // Closes the fragment that DodMobileCodeFragment.newInstance returns, then this one,
            // then shows the account centre or the password-verify screen in the rl_login_root
            // container, depending on the static flag.
            DodSdkUtils.closeFragment(DodMobileCodeFragment.newInstance(),
                    getFragmentManager());

            DodSdkLogger.e(TAG, "hasTime :" + DodUserManager.getInstance().hasOnlineTime());

            DodSdkUtils.closeFragment(this, getFragmentManager());
            if (isAccountCenterPush) {
                DodSdkUtils.removeToFragment(
                        this,
                        DodAccountCenterFragment.newInstance(),
                        getFragmentManager(),
                        DodAccountCenterFragment.class.getName(),
                        ResourceUtils.getId(mContext, "rl_login_root")
                );
            } else {
                DodSdkUtils.removeToFragment(
                        this,
                        DodMobileVerifyPwdFragment.newInstance(),
                        getFragmentManager(),
                        DodMobileVerifyPwdFragment.class.getName(),
                        ResourceUtils.getId(mContext, "rl_login_root")
                );
            }

        } else if (v == mMeetProblemsBtn){
            // When the config flag equals 1 the request goes through DodUserManager.QiYuConfig;
            // any other value opens DodCustomerActivity in a new task.
            if (DodCoreConfig.qiyu_Kefu_enable == 1){
                DodUserManager.getInstance().QiYuConfig();
            }else {
                Intent it = new Intent(mContext, DodCustomerActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            }
        }
    }

    /**
     * 创建时保存实例
     *
     * @param savedInstanceState 实例数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance, its fields and any timer object are kept across configuration changes; the
        // view is still rebuilt, so onCreateView runs init again.
        setRetainInstance(true);
    }

    /**
     * 创建view
     *
     * @param inflater           参数
     * @param container          父view
     * @param savedInstanceState 数据
     * @return view对象
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, then wired up by init; reCountButtonOk after init leaves the
        // code button enabled until setData starts a countdown.
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_mobile_register_layout"), null);
        init();
        reCountButtonOk();
        return mView;
    }

    /**
     * 销毁view
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so that no further ticks reach the button after the view is gone.
        reCountButtonOk();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static holder is cleared only when it still points to this object, so a newer shared
        // instance is not dropped by an older one being destroyed.
        if (dodMobileRegisterFragment == this) {
            dodMobileRegisterFragment = null;
        }
    }

    /**
     * 切换到背后
     *
     * @param hidden 是否是当前活动
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Writes the static flag through an instance method, so calling it on any instance changes the
     * value for all of them.
     */
    public void setAccountCenterPush(boolean isAccountCenterPush) {
        this.isAccountCenterPush = isAccountCenterPush;
    }

    /**
     * true restores the countdown from DodUserManager; false leaves the button as it is. A fresh
     * instance whose view was never created has no button to count down on.
     */
    public void setData(boolean isCountDownTime) {
        this.IsCountDownTime = isCountDownTime;
        if (this.IsCountDownTime && mGetVerifyCodeBtn != null){
            createCountDownTimer();
        }
    }

    /**
     * Also writes a static field, so the value is shared across instances in the same way as the
     * account-centre flag.
     */
    public void setShowClose(boolean close) {
        this.mShowClose = close;
    }

}
