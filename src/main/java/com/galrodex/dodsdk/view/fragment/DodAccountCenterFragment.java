/*
 * Shows the account-center screen of the login flow and routes each row tap to the matching next
 * screen or action. Views are looked up once in init, and updateView sets what they show from
 * DodUserManager and DodCoreConfig. It runs again whenever the fragment becomes visible or
 * onUpdate is called. Most rows replace this fragment with another one inside the rl_login_root
 * container and mark it as pushed from the account center. A single static instance is reused, and
 * setRetainInstance keeps it across configuration changes.
 */
package com.galrodex.dodsdk.view.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.view.activity.DodCustomerActivity;

public class DodAccountCenterFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";
    /**
     * Cached instance returned by newInstance; nothing in this class clears it, so it lives for
     * the life of the process once created.
     */
    private static DodAccountCenterFragment dodAccountCenterFragment;
    private String title;
    private View mCloseBtn;
    private TextView mVersion;
    private RelativeLayout mResetPwdBtn;//重置密码
    private RelativeLayout mContactServiceBtn;//联系客服
    private RelativeLayout mRealNameBtn;//实名认证
    private RelativeLayout mPrivacyBtn;//隐私政策
    private RelativeLayout mUserAgreementBtn;//用户协议
    private RelativeLayout mSwitchAccountBtn;//切换账号
    private RelativeLayout mUpdateAccountBtn;
    private View mUpdateAccountIcon;
    private TextView mUpdateAccountTv;
    private TextView mPhoneTv;
    /**
     * Creates the fragment lazily on the first call and returns the same object afterwards, so
     * every caller shares one instance and its view fields.
     */
    public static DodAccountCenterFragment newInstance() {
        if (dodAccountCenterFragment == null) {
            dodAccountCenterFragment = new DodAccountCenterFragment();
        }
        return dodAccountCenterFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // 先调用父类实现

        // 设置 Fragment 不被回收
        // 这会使 Fragment 在设备配置变化时（例如屏幕旋转）不会销毁其实例
        // 使得 Fragment 不会被 Activity 的配置变化重新创建
        setRetainInstance(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // mView and mContext come from the base class. With a null parent, the layout's root
        // layout parameters are not resolved against the container.
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_account_center_layout"), null);

        // Must run after inflation, because init looks up every view inside mView.
        init();

        return mView;
    }

    private void init() {
        mCloseBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_btn"));
        mCloseBtn.setOnClickListener(this);

        mResetPwdBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_reset_pwd_rl"));
        mResetPwdBtn.setOnClickListener(this);

        mContactServiceBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_contact_service_rl"));
        mContactServiceBtn.setOnClickListener(this);

        mRealNameBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_real_name_rl"));
        mRealNameBtn.setOnClickListener(this);

        mPrivacyBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_privacy_rl"));
        mPrivacyBtn.setOnClickListener(this);

        mUserAgreementBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_user_agreement_rl"));
        mUserAgreementBtn.setOnClickListener(this);

        mSwitchAccountBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_switch_account_rl"));
        mSwitchAccountBtn.setOnClickListener(this);

        mPhoneTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_tv"));
        Log.e(TAG, "init: " + DodUserManager.getInstance().getLoginAccount());
        // Sets the text only; whether the phone line is visible is decided afterwards in
        // updateView.
        mPhoneTv.setText(DodUserManager.getInstance().getLoginAccount());

        mUpdateAccountBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_update_account_rl"));
        mUpdateAccountIcon = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_view"));
        mUpdateAccountTv = mView.findViewById(ResourceUtils.getId(mContext, "zhsj"));
        mUpdateAccountBtn.setOnClickListener(this);

        mVersion = mView.findViewById(ResourceUtils.getId(mContext, "version"));

        // Runs last, so that every field it dereferences (mVersion, mPhoneTv, mUpdateAccountBtn,
        // the icon and label) is already assigned.
        updateView();
    }

    /**
     * Context.getDrawable(int), used below, exists only from API 21, which this annotation
     * targets.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updateView() {
        mVersion.setText("V" + DodCoreConfig.Version);

        // isEmpty is called on the result directly, so getBindPhone must not return null here.
        String bindPhone = DodUserManager.getInstance().getBindPhone();
        DodSdkLogger.i(TAG, "bindPhone is :" + bindPhone);
        // Three cases. No bound phone and logged in: hide the phone and show the upgrade row. No
        // bound phone and logged out: hide both. Phone bound: show the phone and relabel the row
        // as changing the bound phone. The last branch does not set the row's visibility, so it
        // keeps its layout or previous state.
        if (bindPhone.isEmpty() && DodUserManager.getInstance().isLogined()){
            mPhoneTv.setVisibility(View.INVISIBLE);
            mUpdateAccountBtn.setVisibility(View.VISIBLE);
        }else if(bindPhone.isEmpty() && !DodUserManager.getInstance().isLogined()){
            mPhoneTv.setVisibility(View.INVISIBLE);
            mUpdateAccountBtn.setVisibility(View.INVISIBLE);
        }else {
            mPhoneTv.setVisibility(View.VISIBLE);
            mUpdateAccountIcon.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_change_mobile_bind_phone")));
            mUpdateAccountTv.setText(ResourceUtils.getStringId(mContext, "dod_change_bind_phone"));
        }
        // The contact-service row is hidden when there is no service URL. This method never makes
        // it visible again.
        if (TextUtils.isEmpty(DodCoreConfig.KefuUrl)){
            mContactServiceBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // hasOnlineTime is read before the fragment closes. If it is true, the host is finished;
        // otherwise the full-online-time fragment is shown in rl_login_root.
        if (view == mCloseBtn) {

            boolean hasTime = DodUserManager.getInstance().hasOnlineTime();
            DodSdkUtils.closeFragment(this, getFragmentManager());
            if (hasTime) {
                finish();
            }else {
                DodSdkUtils.hideToFragment(this, new DodFcmFullOnlineTimeFragment(), getFragmentManager(), DodFcmFullOnlineTimeFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }

        } else if (mSwitchAccountBtn == view) {

            //切换账号 已登录时退出logout，未登录时打开登录界面
            boolean hasLogin = DodUserManager.getInstance().isLogined();
            Log.d(TAG, "hasLogin: " + hasLogin);
            // Logged in: show the logout tip, log out and finish. Logged out: open the mobile
            // login screen, flagged so that it knows it came from the account center.
            if (hasLogin) {
                String tipsText = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text"));
                ToastUtil.getInstance(mContext).showLoginSuccessToast(tipsText, Toast.LENGTH_LONG);
                DodUserManager.getInstance().logout();

                finish();
            } else {
                DodMobileLoginFragment mobileLoginFragment = DodMobileLoginFragment.newInstance();
                mobileLoginFragment.setAccountCenterPush(true);
                DodSdkUtils.removeToFragment(this, mobileLoginFragment, getFragmentManager(), DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }

        } else if (mPrivacyBtn == view) {

            // Privacy policy and user agreement use the same fragment type; only the XieYiType
            // passed to SetShowType differs.
            DodXieyiFragment xieyiFragment = DodXieyiFragment.newInstance();
            xieyiFragment.SetShowType(DodXieyiFragment.XieYiType.yinsiZhengCeType);
            xieyiFragment.setAccountCenterPush(true);
            DodSdkUtils.removeToFragment(this, xieyiFragment, getFragmentManager(), DodXieyiFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));

        } else if (mUserAgreementBtn == view) {

            DodXieyiFragment xieyiFragment = DodXieyiFragment.newInstance();
            xieyiFragment.setAccountCenterPush(true);
            xieyiFragment.SetShowType(DodXieyiFragment.XieYiType.yongHuXieYiType);
            DodSdkUtils.removeToFragment(this, xieyiFragment, getFragmentManager(), DodXieyiFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));

        } else if (mRealNameBtn == view) {

            // NppaRealNameState is a base-class field refreshed on every tap. State 2 with
            // nppa_real_name 1 triggers a state query instead of opening a screen. Otherwise
            // states 1 and 2 open the real-name screen with isRealName true, and any other state
            // opens it with false. For example, state 2 with nppa_real_name 0 gives true, and
            // state 0 gives false.
            NppaRealNameState = DodUserManager.getInstance().getRealNameState();
            if(NppaRealNameState == 2 && DodCoreConfig.nppa_real_name == 1){
                DodUserManager.getInstance().GetRealNameState();
            }else {
                // A fresh instance is created on each tap rather than a cached one.
                DodAccountRealNameAgainFragment realNameFragment = new DodAccountRealNameAgainFragment();
                realNameFragment.setAccountCenterPush(true);
                if (NppaRealNameState == 2 || NppaRealNameState == 1) {
                    realNameFragment.setIsRealName(true);
                } else {
                    realNameFragment.setIsRealName(false);
                }
                DodSdkUtils.removeToFragment(this, realNameFragment, getFragmentManager(), DodAccountRealNameAgainFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }


        } else if (mResetPwdBtn == view) {

            DodMobileReSetPasswordFragment dodResetPwdFragment = DodMobileReSetPasswordFragment.newInstance();
            dodResetPwdFragment.setAccountCenterPush(true);
            DodSdkUtils.removeToFragment(this, dodResetPwdFragment, getFragmentManager(), DodMobileReSetPasswordFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));

        } else if (mContactServiceBtn == view) {


            Log.d(TAG, "qiyu_Kefu_enable: " +DodCoreConfig.qiyu_Kefu_enable );
            // A value of 1 hands off to QiYuConfig. Any other value starts DodCustomerActivity
            // instead. FLAG_ACTIVITY_NEW_TASK is what lets startActivity run from a Context that
            // is not an Activity.
            if(DodCoreConfig.qiyu_Kefu_enable == 1 ){
                DodUserManager.getInstance().QiYuConfig();
            }else {
                Intent intent = new Intent(mContext, DodCustomerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

        } else if (mUpdateAccountBtn == view) {
            // Uses the same empty-bind-phone test as updateView. No phone opens guest phone
            // binding. Otherwise isUnBindMobile is reset to false before the unbind screen opens.
            if (DodUserManager.getInstance().getBindPhone().isEmpty()){
                DodGuestMobileBindFragment guestMobileBindFragment = DodGuestMobileBindFragment.newInstance();
                guestMobileBindFragment.setAccountCenterPush(true);
                DodSdkUtils.removeToFragment(this, guestMobileBindFragment, getFragmentManager(),
                        DodGuestMobileBindFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }else {
                DodUserManager.getInstance().setIsUnBindMobile(false);
                DodSdkUtils.removeToFragment(this, DodMobileUnbindFragment.newInstance(), getFragmentManager(),
                        DodMobileUnbindFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Refreshes when shown again, because login or bind state may have changed while other
        // screens were on top.
        if (!hidden){
            updateView();
        }
        super.onHiddenChanged(hidden);
    }
    @Override
    public void onUpdate(String value){
        updateView();
    }
}
