/*
 * Lets a user move their account from the bound phone number to a new one. onCreateView inflates
 * the layout and runs init, which wires the controls and keeps confirm disabled until the code
 * field holds exactly 6 characters; it then resets the get-code button. Requesting a code checks
 * the bound number and the typed new number, stores the new number in DodUserManager and asks it
 * to send an SMS. Confirming checks them again along with the code and calls
 * oldMobileChangeToNewMobile with a progress dialog shown. setData(true) starts a countdown on the
 * get-code button from DodUserManager's remaining request time, and reCountButtonOk puts the
 * button back in its ready state.
 */
package com.galrodex.dodsdk.view.fragment;

import android.annotation.TargetApi;
import android.content.Context;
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

public class DodMobileChangeFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";
    private TextView mPhoneEdit;
    private EditText mVerifyCodeEdit;
    private Button mLoginBtn;
    private ImageView mMobileView;
    /**
     * Live countdown for the get-code button; createCountDownTimer replaces it and reCountButtonOk
     * cancels it.
     */
    private CountDownTimer mCountDownTimer;
    private TextView mGetVerifyCodeBtn;
    private boolean mIsUnBindMobile = false;
    private View mMeetProblemsBtn;
    private TextView mRealid;
    private View mBackLayout;
    private static DodMobileChangeFragment dodMobileChangeFragment;
    /**
     * Last value passed to setData.
     */
    private boolean IsCountDownTime;
    /**
     * Context.getDrawable, used in the text watcher, needs API 21, hence the LOLLIPOP target.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void init() {
        mMeetProblemsBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_meet_problems"));
        mMeetProblemsBtn.setOnClickListener(this);

        mBackLayout = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_btn"));
        mBackLayout.setOnClickListener(this);

        mPhoneEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_edt"));

        mVerifyCodeEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_code_edt"));

        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void afterTextChanged(Editable editable) {
                // At exactly 6 characters the button is enabled with the blue background; any
                // other length restores the default background and disables it.
                if(editable.toString().length() == 6) {
                    mLoginBtn.setEnabled(true);
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
                } else {
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
                    mLoginBtn.setEnabled(false);
                }
            }
        });

        mGetVerifyCodeBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_get_verify_code_tv"));
        mGetVerifyCodeBtn.setOnClickListener(this);

        mLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_confirm_btn"));
        mLoginBtn.setText(mView.getResources().getString(ResourceUtils.getStringId(mContext, "dod_change_mobile_btn_text")));
        mLoginBtn.setOnClickListener(this);
        mLoginBtn.setEnabled(false);
        // With saving off, the code field comes back empty after recreation, matching the disabled
        // confirm button.
        mVerifyCodeEdit.setSaveEnabled(false);
        mPhoneEdit.requestFocus();

    }

    public static DodMobileChangeFragment newInstance() {
        if (dodMobileChangeFragment == null) {
            dodMobileChangeFragment = new DodMobileChangeFragment();
        }

        return dodMobileChangeFragment;
    }

    public void onClick(View v){
        super.onClick(v);

        if(v == mBackLayout) {
            // Back first closes the instance returned by DodMobileCodeFragment.newInstance, then
            // replaces this screen with the account center in the rl_login_root container.
            DodSdkUtils.closeFragment(DodMobileCodeFragment.newInstance(),getFragmentManager());
            DodSdkUtils.removeToFragment(this, DodAccountCenterFragment.newInstance(), getFragmentManager(),
                    DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));

        }
        else if (v == mGetVerifyCodeBtn) {
            // Validation checks the currently bound number, calling length() on it directly, and
            // then the typed new one.
            String phoneText = DodUserManager.getInstance().getBindPhone();

            if (phoneText.length() <= 0 || DodSdkUtils.isPhoneNumberValid(phoneText) == false ) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
                return;
            }

            String newMobile = mPhoneEdit.getText().toString();
            if (!DodSdkUtils.isPhoneNumberValid(newMobile)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
                return;
            }
            // The new number is stored in DodUserManager before the SMS request, which passes this
            // fragment's class name as its caller tag.
            DodUserManager.getInstance().setNewBindMobileNum(newMobile);
            DodUserManager.getInstance().oldMobileSendSms(newMobile, "DodMobileChangeFragment");
            // Hides the progress dialog straight after the request call returns.
            DodSdkUtils.hideProgressDialog(this);
        }
        else if(v == mLoginBtn ) {
            String verifyCode = mVerifyCodeEdit.getText().toString();
            String phoneText = DodUserManager.getInstance().getBindPhone();

            // Confirm needs a valid bound number and exactly 6 characters of code, the same length
            // the text watcher uses to enable the button.
            if (phoneText.length() <= 0 || DodSdkUtils.isPhoneNumberValid(phoneText) == false || verifyCode.length() != 6) {
                ToastUtil.getInstance(mContext).showToast(
                        ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
                return;
            }

            String newMobileNum = mPhoneEdit.getText().toString();
            if (!DodSdkUtils.isPhoneNumberValid(newMobileNum)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
                return;
            }
            // The bound number is read again and sent as the old number, along with the new number
            // and the code.
            String oldMobileNum = DodUserManager.getInstance().getBindPhone();
            DodUserManager.getInstance().oldMobileChangeToNewMobile(newMobileNum, verifyCode, oldMobileNum);
            // The progress dialog is shown after the change request is issued.
            DodSdkUtils.showProgressDialog(this, false);
        }
        else if(v == mMeetProblemsBtn) {
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_realName_view_click_kefuBtn");

            // A value of 1 sends help to DodUserManager.QiYuConfig; any other value opens
            // DodCustomerActivity.
            if (DodCoreConfig.qiyu_Kefu_enable == 1) {
                DodUserManager.getInstance().QiYuConfig();
            }
            else {
                Intent intent = new Intent(mContext, DodCustomerActivity.class);
                // NEW_TASK lets the activity start from mContext even when that context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as IsCountDownTime across configuration
        // changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_change_mobile_layout"), null);

        init();
        // Resets the get-code button and cancels any countdown still running from an earlier view.
        reCountButtonOk();

        return mView;

    }


    /**
     * Reads the remaining wait from DodUserManager, cancels any earlier countdown and starts a new
     * one that ticks every second. A wait of 60 gives 60000 ms, and each tick shows whole seconds
     * by integer division, so 59999 shows as 59.
     */
    private void createCountDownTimer() {
        try {
            int timer = DodUserManager.getInstance().getRequestVerifyCodeTime();
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            if (timer <= 0) {
                mGetVerifyCodeBtn.setEnabled(true);
                mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
                mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(
                        ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
                mCountDownTimer = null;
            }

            mGetVerifyCodeBtn.setEnabled(false);
            // 构造CountDownTimer对象
            mCountDownTimer = new CountDownTimer(timer * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    if (mGetVerifyCodeBtn != null) {
                        mGetVerifyCodeBtn.setText((int)((millisUntilFinished) / 1000)  + mContext.getResources().getString(
                                ResourceUtils.getStringId(mContext, "dod_verifycode_countdown")));
                        mGetVerifyCodeBtn.setTextColor( mContext.getResources().getColor(
                                ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
                    }

                    // Each tick also rechecks DodUserManager, so the button resets early once its
                    // remaining time reaches 0, even with ticks left here.
                    if (DodUserManager.getInstance().getRequestVerifyCodeTime() <= 0) {
                        reCountButtonOk();
                    }
                }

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
     * Does nothing before init has found the button; otherwise it cancels the countdown and
     * restores the ready text, the colour and the enabled state.
     */
    private void reCountButtonOk() {
        if (mGetVerifyCodeBtn != null) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor( mContext.getResources().getColor(
                    ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
        }
    }

    /**
     * Only true starts a countdown; false just records the flag.
     */
    public void setData(boolean isCountDownTime) {
        IsCountDownTime = isCountDownTime;

        if(isCountDownTime == true) {
            createCountDownTimer();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting after the view is gone cancels the countdown, so ticks stop writing to the old
        // button.
        reCountButtonOk();
    }


}
