/*
 * Lets a guest bind a mobile number: the user enters a phone number and a six-character code,
 * ticks the agreement box, requests an SMS, and then submits the pair through DodUserManager for
 * verification. newInstance always hands out one shared instance, and the account-center flag is
 * static, so settings and state carry over between shows. The countdown on the get-code button
 * starts only when external code calls setData(true); it reads the remaining seconds from
 * DodUserManager and ends in reCountButtonOk. Text watchers drive the confirm button's enabled
 * state and background. The close button either returns to the account center or completes the
 * pending login callback.
 */
package com.galrodex.dodsdk.view.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.view.activity.DodCustomerActivity;

public class DodGuestMobileBindFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";
    private EditText mPhoneEdit;
    private EditText mVerifyCodeEdit;
    private TextView mGetVerifyCodeBtn;
    private CheckBox mAgreementCheckBox;
    private Button mLoginBtn;
    private TextView mAgreementXieYiTv;
    private TextView mAgreementYinSiTv;
    private static boolean mShowClose = false;
    private View mCloseView;
    private View mMeetProblemsBtn;
    /**
     * Backs newInstance. One instance is reused, so views, timer and flags carry over between
     * shows.
     */
    private static DodGuestMobileBindFragment dodGuestMobileBindFragment;
    private CountDownTimer mCountDownTimer;
    private boolean IsCountDownTime = false;
    /**
     * Static, so the value passed to setAccountCenterPush applies through every reference and
     * stays until it is set again. The close handler reads it to choose between returning to the
     * account center and reporting login success.
     */
    private static boolean isAccountCenterPush = false;
    private TextView mIphone_length_error;

    /**
     * Cancels any previous timer and starts a new one that ticks every second, writing the
     * remaining seconds plus the countdown suffix into the get-code button. When the stored time
     * is 0 or less, the block below resets the button, but execution continues. The button is
     * disabled again, and a timer of zero or negative length is started. Android's CountDownTimer
     * then calls onFinish at once, which re-enables the button through reCountButtonOk.
     */
    private void createCountDownTimer() {
        final int vcodeTime = DodUserManager.getInstance().getRequestVerifyCodeTime();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // 用户重新进入登录时 如果没有倒计时 显示获取验证码
        if (vcodeTime <= 0) {
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
            mCountDownTimer = null;
        }
        mGetVerifyCodeBtn.setEnabled(false);
        // vcodeTime is in seconds. For example, 60 becomes a 60000 ms timer with 1000 ms steps.
        // Integer division truncates, so 59.6 s left shows as 59.
        mCountDownTimer = new CountDownTimer(vcodeTime * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (mGetVerifyCodeBtn != null) {
                    mGetVerifyCodeBtn.setText((int) (millisUntilFinished / 1000) + mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_verifycode_countdown")));
                    mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
                }
                // Each tick also rechecks the manager's remaining time. If that reaches 0 before
                // the local timer ends, the button is released early.
                if (DodUserManager.getInstance().getRequestVerifyCodeTime() <= 0) {
                    reCountButtonOk();
                }
            }

            @Override
            public void onFinish() {
                reCountButtonOk();
            }

        };
        mCountDownTimer.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void init() {
        mMeetProblemsBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_meet_problems"));
        mMeetProblemsBtn.setOnClickListener(this);
        mCloseView = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_btn"));
        mCloseView.setOnClickListener(this);
        mPhoneEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_edt"));
        mVerifyCodeEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_code_edt"));

        mIphone_length_error = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_length_error"));
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the text before the edit, so the blue background reflects
                // the previous contents. afterTextChanged then resets it to the default when the
                // phone is empty or the code is not six characters.
                if(!TextUtils.isEmpty(mPhoneEdit.getText()) && !TextUtils.isEmpty(mVerifyCodeEdit.getText())){
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any length other than 11 shows the hint, including an empty field.
                if(mPhoneEdit.getText().length() != 11){
                    mIphone_length_error.setVisibility(View.VISIBLE);
                }else{
                    mIphone_length_error.setVisibility(View.INVISIBLE);
                }
                if(TextUtils.isEmpty(mPhoneEdit.getText()) || mVerifyCodeEdit.getText().toString().length() != 6){
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
                }
            }
        });
        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The blue background needs a non-empty phone and a code of exactly six
                // characters. Enabling the button is left to afterTextChanged.
                if(!TextUtils.isEmpty(mPhoneEdit.getText()) && mVerifyCodeEdit.getText().toString().length() == 6){
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The enabled state depends on the code length alone. For example, typing the
                // sixth digit enables the button even with an empty phone, and deleting one digit
                // disables it and resets its background.
                if(s.toString().length() == 6){
                    mLoginBtn.setEnabled(true);
                }else{
                    mLoginBtn.setEnabled(false);
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
                }
            }
        });
        mGetVerifyCodeBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_get_verify_code_tv"));
        mGetVerifyCodeBtn.setOnClickListener(this);
        mAgreementCheckBox = mView.findViewById(ResourceUtils.getId(mContext, "dod_agreement_check_box"));
        mAgreementCheckBox.setOnClickListener(this);
        mAgreementXieYiTv = mView.findViewById(ResourceUtils.getId(mContext, "xieyi_tv"));
        mAgreementXieYiTv.setOnClickListener(this);
        mAgreementYinSiTv = mView.findViewById(ResourceUtils.getId(mContext, "yinsi_tv"));
        mAgreementYinSiTv.setOnClickListener(this);
        mLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_confirm_btn"));
        mLoginBtn.setOnClickListener(this);
        // Starts disabled until the code watcher sees six characters.
        mLoginBtn.setEnabled(false);
        // With saving off, the view hierarchy does not save or restore the text of these fields.
        // Each newly inflated view therefore starts without restored input.
        mPhoneEdit.setSaveEnabled(false);
        mVerifyCodeEdit.setSaveEnabled(false);
        mPhoneEdit.requestFocus();

    }

    /**
     * Lazily creates one static instance and returns that same object on every later call, so all
     * callers share its views, timer and fields.
     */
    public static DodGuestMobileBindFragment newInstance() {
        if(dodGuestMobileBindFragment == null){
            dodGuestMobileBindFragment = new DodGuestMobileBindFragment();
        }
        return dodGuestMobileBindFragment;
    }

    /**
     * Cancels the timer and restores the button's default text and colour. The null check makes it
     * a no-op before the first onCreateView has bound the button.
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

    public boolean getAccountCenterPush(){
        return isAccountCenterPush;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The click is reported before the agreement and phone checks, so it is counted even when
        // the tap is then rejected. This handler does not start the countdown; only setData(true)
        // does.
        if(v == mGetVerifyCodeBtn){
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_reg_verify_code_click");
            if (mAgreementCheckBox.isChecked() == false) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_dameng_xieyi_text_tips"));
                return;
            }
            String phonenum = mPhoneEdit.getText().toString();
            // An empty number fails the length test before the validator runs. A valid number is
            // stored in the manager and sent with this class's name as the SMS request tag.
            if (phonenum.length() > 0 && DodSdkUtils.isPhoneNumberValid(phonenum)){
                DodUserManager.getInstance().setLoginPhoneNum(phonenum);
                DodUserManager.getInstance().bindMobileSendSms(phonenum,"DodGuestMobileBindFragment");
                DodSdkUtils.hideProgressDialog(this);
            } else {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
            }
        }

        if(v == mLoginBtn){
            // 用户协议未选中
            if (mAgreementCheckBox.isChecked() == false) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_dameng_xieyi_text_tips"));
                return;
            }
            // 校验输入的验证码
            String editCode = mVerifyCodeEdit.getText().toString();
            String phonenum = mPhoneEdit.getText().toString();
            // Three outcomes. A valid phone with a six-character code is sent for verification,
            // and a progress dialog is shown. A phone that is not 11 characters long or fails
            // validation gets the length toast. An empty code gets the prompt. For example, a
            // valid 11-digit phone with code "123" matches neither else-if and shows nothing,
            // though the watcher keeps the button disabled in that case.
            if(phonenum.length() > 0  && DodSdkUtils.isPhoneNumberValid(phonenum) && editCode.length() == 6){
                DodUserManager.getInstance().bindMobileVerifyCode(phonenum,editCode);
                DodSdkUtils.showProgressDialog(this, false);
            }else if(phonenum.length() != 11 || !DodSdkUtils.isPhoneNumberValid(phonenum)){
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_iphone_length_error"));
            }else if(editCode.length() == 0){
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
            }
        }

        // Closes the DodMobileCodeFragment instance and this fragment, then branches on the static
        // isAccountCenterPush. If set, it returns to the account center in rl_login_root.
        // Otherwise it reports login success with the current user and custom params, calls
        // DodSDKUser.setSetTime(false), and finishes.
        if(v == mCloseView){
            DodSdkUtils.closeFragment(DodMobileCodeFragment.newInstance(), getFragmentManager());
            DodSdkLogger.e(TAG, "hasTime :" + DodUserManager.getInstance().hasOnlineTime());
            // 关闭绑定弹框
            DodSdkUtils.closeFragment(this, getFragmentManager());
            if (isAccountCenterPush) {
                DodSdkUtils.removeToFragment(this, DodAccountCenterFragment.newInstance(), getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                DodUserManager.getInstance().getLoginCallback().onLoginSuccess(DodUserManager.getInstance().getDodUser(), DodUserManager.getInstance().getLoginCustomParams());
                DodSDKUser.setSetTime(false);
                finish();
            }
        }

        // Stores the checkbox state in the manager; onHiddenChanged reads it back when the
        // fragment is shown again.
        if(v == mAgreementCheckBox){
            DodUserManager.getInstance().setagreeXie(mAgreementCheckBox.isChecked());
        }
        // Both agreement links open a DodXieyiFragment set to the guest-upgrade push type. They
        // differ only in which show type is selected.
        if(v == mAgreementXieYiTv){
            DodXieyiFragment fragment = DodXieyiFragment.newInstance();
            fragment.setAccountCenterPush(false);
            fragment.SetPushType(DodXieyiFragment.PushType.guestUpGradePushType);
            fragment.SetShowType(DodXieyiFragment.XieYiType.yongHuXieYiType);
            DodSdkUtils.showFragment(fragment,
                    getFragmentManager(), DodXieyiFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        }
        if (v == mAgreementYinSiTv) {
            DodXieyiFragment fragment = DodXieyiFragment.newInstance();
            fragment.setAccountCenterPush(false);
            fragment.SetPushType(DodXieyiFragment.PushType.guestUpGradePushType);
            fragment.SetShowType(DodXieyiFragment.XieYiType.yinsiZhengCeType);
            DodSdkUtils.showFragment(fragment,
                    getFragmentManager(), DodXieyiFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        }

        // When the config flag is 1, support is handed to the manager's QiYuConfig. Otherwise
        // DodCustomerActivity is started with FLAG_ACTIVITY_NEW_TASK, which Android requires when
        // mContext is not an Activity.
        if (v == mMeetProblemsBtn) {
            if(DodCoreConfig.qiyu_Kefu_enable == 1){
                DodUserManager.getInstance().QiYuConfig();
            }else{
                Intent intent = new Intent(mContext, DodCustomerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every show of the shared instance. reCountButtonOk cancels any timer left from
        // the earlier view and gives the new button its default enabled state.
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_account_guest_update_layout"), null);

        init();
        reCountButtonOk();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a running countdown when the view goes away, so no later tick writes into the
        // destroyed button.
        reCountButtonOk();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When shown again, the checkbox is restored from the value that the checkbox click stored
        // with setagreeXie.
        if(!hidden){
            mAgreementCheckBox.setChecked(DodUserManager.getInstance().getagreeValue());
        }
    }

    public void setAccountCenterPush(boolean isAccount){
        isAccountCenterPush = isAccount;
    }

    /**
     * Passing false only records the flag; it does not stop a timer that is already running.
     */
    public void setData(boolean isCountDownTime) {
        IsCountDownTime = isCountDownTime;
        if (IsCountDownTime) {
            createCountDownTimer();
        }
    }

    public void setShowClose(boolean showClose) {
        mShowClose = showClose;
    }
}
