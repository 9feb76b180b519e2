/*
 * Shows the user's current account and lets them confirm the bound phone by requesting an SMS code
 * and entering it, then sends that code to verify the old number. newInstance keeps one static
 * instance, so its fields carry over between showings. onCreateView inflates the layout, runs init
 * to bind the views, then calls reCountButtonOk so the code button starts enabled; setData can
 * later start a countdown that disables it. mCountDownTimer is shared by createCountDownTimer, its
 * tick callback and reCountButtonOk, which cancels it.
 */
package com.galrodex.dodsdk.view.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.view.activity.DodCustomerActivity;

public class DodMobileUnbindFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";
    private View mBackLayout;
    private TextView mPhoneEdit;
    private TextView mRealid;
    private EditText mVerifyCodeEdit;
    private TextView mGetVerifyCodeBtn;
    private Button mLoginBtn;
    private ImageView mMobileView;
    /**
     * Holds the last flag passed to setData; only setData writes it.
     */
    private boolean IsCountDownTime;
    private boolean mIsUnBindMobile = false;
    private View mMeetProblemsBtn;
    private static DodMobileUnbindFragment dodMobileUnbindFragment;

    //    单例
    public static DodMobileUnbindFragment newInstance() {
        // The first call creates the instance and every later call returns that same object.
        if (dodMobileUnbindFragment == null) {
            dodMobileUnbindFragment = new DodMobileUnbindFragment();
        }
        return dodMobileUnbindFragment;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void init() {
        mMeetProblemsBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_meet_problems"));
        mMeetProblemsBtn.setOnClickListener(this);

        mBackLayout = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_btn"));
        mBackLayout.setOnClickListener(this);

//        手机号编辑框
        mPhoneEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_edt"));
        // The phone field only displays text: it cannot take focus by touch, and its compound
        // drawables are cleared.
        mPhoneEdit.setFocusableInTouchMode(false);
        mPhoneEdit.setCompoundDrawables(null, null, null, null);
//        验证码编辑框
        mVerifyCodeEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_code_edt"));
        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void afterTextChanged(Editable editable) {
                // The confirm button is enabled only when the code is exactly six characters; for
                // example, five or seven characters both disable it and switch it to the other
                // background. onClick repeats the same length check.
                if (editable.toString().length() == 6) {
                    mLoginBtn.setEnabled(true);
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
                } else {
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
                    mLoginBtn.setEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });
//        获取验证码
        mGetVerifyCodeBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_get_verify_code_tv"));
        mGetVerifyCodeBtn.setOnClickListener(this);

        mLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_confirm_btn"));
        mLoginBtn.setOnClickListener(this);
        // The button starts disabled until the watcher sees a six-character code.
        mLoginBtn.setEnabled(false);
        mVerifyCodeEdit.setSaveEnabled(false);// 验证码输入框不保存状态
        mVerifyCodeEdit.requestFocus();
        // The shown text uses the login account, while sending and verifying the code both use
        // getBindPhone().
        String mPhoneNum = "当前手机号: " + DodUserManager.getInstance().getLoginAccount();
        mPhoneEdit.setText(mPhoneNum);
    }

    private CountDownTimer mCountDownTimer;

    /**
     * 获取验证码倒计时
     */
    private void createCountDownTimer() {
        try {
            // Seconds left before another code may be requested, read from DodUserManager; for
            // example, 60 gives a timer of 60000 ms that ticks every 1000 ms.
            int countDownTime = DodUserManager.getInstance().getRequestVerifyCodeTime();
            // Any earlier timer is cancelled first, so two timers never drive the same button.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            if (countDownTime <= 0) {
                mGetVerifyCodeBtn.setEnabled(true);
                mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
                mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
                mCountDownTimer = null;
            }

            // The button stays disabled while the countdown runs; reCountButtonOk enables it
            // again.
            mGetVerifyCodeBtn.setEnabled(false);
            mCountDownTimer = new CountDownTimer(countDownTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mGetVerifyCodeBtn != null) {
                        // Shows the whole seconds left followed by the countdown string, so with
                        // 45000 ms left the text starts with 45.
                        mGetVerifyCodeBtn.setText(millisUntilFinished / 1000 + mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_verifycode_countdown")));
                        mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
                    }
                    // The remaining time is read again on every tick; if DodUserManager reports
                    // zero or less, the button is restored at once instead of waiting for
                    // onFinish.
                    int countDownTime = DodUserManager.getInstance().getRequestVerifyCodeTime();
                    if (countDownTime <= 0) {
                        reCountButtonOk();
                    }
                }

                @Override
                public void onFinish() {
                    reCountButtonOk();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 倒计时完成
     */
    private void reCountButtonOk() {
        // Returns when the views have not been bound yet, so a call made before init does nothing.
        if (mGetVerifyCodeBtn == null) {
            return;
        }
        // Cancels the timer but keeps the reference; createCountDownTimer cancels it again before
        // making a new one.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mGetVerifyCodeBtn.setEnabled(true);
        mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
        mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mBackLayout) {
//            跳回到更换手机号第一步的弹框
            DodSdkUtils.closeFragment(DodMobileCodeFragment.newInstance(), getFragmentManager());
//            跳回到账号中心
            DodSdkUtils.removeToFragment(this, DodAccountCenterFragment.newInstance(), getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (view == mGetVerifyCodeBtn) {
//            从DodUserManager中获取绑定手机
            String mobile = DodUserManager.getInstance().getBindPhone();
            // Requires a non-empty bound phone that passes isPhoneNumberValid; otherwise only the
            // invalid-number toast is shown and no SMS is requested.
            if (mobile.length() > 0 && DodSdkUtils.isPhoneNumberValid(mobile)) {
//                获取更换手机验证码
                DodUserManager.getInstance().oldMobileSendSms(mobile, "DodMobileUnbindFragment");
                // The request carries the class name as a caller tag, and the progress dialog is
                // hidden right after the call.
                DodSdkUtils.hideProgressDialog(this);
            } else {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
            }
        } else if (view == mLoginBtn) {
            String vCode = mVerifyCodeEdit.getText().toString();
            String account = DodUserManager.getInstance().getBindPhone();
            // Needs a valid bound phone and exactly six code characters; otherwise a toast is
            // shown and nothing is sent.
            if (account.length() > 0 && DodSdkUtils.isPhoneNumberValid(account) && vCode.length() == 6) {
//                校验旧手机号验证码
                DodUserManager.getInstance().oldBindMobileVerifyCode(account, vCode);
                // A progress dialog is shown after the verification request is made.
                DodSdkUtils.showProgressDialog(this, false);

            } else {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
            }
        }else if (view == mMeetProblemsBtn){
//            客服点击
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_realName_view_click_kefuBtn");
            // After the event report, customer service opens through QiYuConfig when
            // DodCoreConfig.qiyu_Kefu_enable is 1; any other value starts DodCustomerActivity in a
            // new task.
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; init must run after this because it looks up every view in
        // mView.
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_unbind_mobile_layout"), null);
        init();
        reCountButtonOk();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer when the view goes away, so its ticks stop updating the old button,
        // which mGetVerifyCodeBtn still refers to.
        reCountButtonOk();
    }

    /**
     * Starts a countdown only when passed true; false just records the flag and leaves any running
     * timer alone.
     */
    public void setData(boolean isCountDownTime) {
        IsCountDownTime = isCountDownTime;
        if (IsCountDownTime) {
            createCountDownTimer();
        }
    }
}
