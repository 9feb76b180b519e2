/*
 * Shows a tip screen inside the login container and lets the user either switch accounts or act on
 * their identity state. updateView chooses one of several string resources by checking, in order,
 * whether the user still has online time, the DodCoreConfig.nppa_real_name mode, the stored
 * certificate name or real-name state, and whether the current time falls in the not-login window.
 * onClick reads the same mode and state again to decide whether the confirm button opens a
 * real-name fragment or logs out and closes. The fragment is retained across configuration
 * changes, and init must run only after mView is inflated because it looks up every view in it.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

public class DodFcmFullOnlineTimeFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";

    private TextView mTipContent;
    private TextView mSwitchBtn;
    private TextView mConfirmBtn;

    /**
     * Leaves the switch button as the only action by hiding the confirm button and stretching the
     * switch button to full width. The margins (80 left and right) and padding (20 top and bottom)
     * are raw pixels, because setMargins and setPadding take pixels, not dp. It needs both buttons
     * bound, so it may only run after init has found them.
     */
    private void FullTimeUpView(){
        Log.d(TAG, "FullTimeUpView: ");
        mConfirmBtn.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(80, 0, 80, 0);
        mSwitchBtn.setPadding(0, 20, 0, 20);
        mSwitchBtn.setLayoutParams(layoutParams);
    }

    /**
     * Binds the views by resource name through ResourceUtils and routes their clicks to this
     * fragment's onClick. updateView must come last because one of its branches calls
     * FullTimeUpView, which touches both buttons.
     */
    private void init() {
        mSwitchBtn =  mView.findViewById(ResourceUtils.getId(mContext, "dod_switch_account_tv"));
        mSwitchBtn.setOnClickListener(this);
        mConfirmBtn =  mView.findViewById(ResourceUtils.getId(mContext, "dod_update_account_tv"));
        mConfirmBtn.setOnClickListener(this);
        mTipContent = mView.findViewById(ResourceUtils.getId(mContext, "dod_content_tv"));
        updateView();
    }

    private void updateView() {
        // Every branch below overwrites this value, so the empty default never reaches the
        // TextView.
        String tipcontent = "";
        boolean hasTime = DodUserManager.getInstance().hasOnlineTime();
        Log.d(TAG,"hasTime: "+hasTime);
        // With online time left, the generic dod_fcm_tip text is shown and the two-button layout
        // stays as inflated. Only the branch with mode 0 and a non-empty certificate name
        // collapses the layout.
        if (hasTime) {
            tipcontent = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_fcm_tip"));
        } else {
            String realname = DodUserManager.getInstance().getCertificName();
            // In mode 0 a stored certificate name alone selects the invalid-tips text and the
            // single-button layout. With no name, the not-login window decides: outside it the
            // generic tip is shown, inside it the invalid-tips text, and both buttons stay
            // visible.
            if(DodCoreConfig.nppa_real_name == 0){
                if(!TextUtils.isEmpty(realname)){
                    Log.e(TAG, "updateView: ");
                    tipcontent = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dodsdk_not_adult_invaild_tips"));
                    FullTimeUpView();
                }else{
                    Boolean inTime = DodUserManager.getInstance().isInNotLoginTime();
                    Log.d(TAG,"inTime: "+inTime);
                    if (!inTime) {
                        tipcontent = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_fcm_tip"));
                    } else {
                        tipcontent = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dodsdk_not_adult_invaild_tips"));
                        Log.d(TAG, "updateView: ============");
                    }
                }
            }else{
                // In any other mode, a real-name state of 0 is checked before the time window and
                // wins, showing the guest no-login-time text. Otherwise the not-login window picks
                // between the same two texts as in mode 0.
                if (DodUserManager.getInstance().getRealNameState() == 0) {
                    tipcontent = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_guest_no_login_time"));
                } else  if (!DodUserManager.getInstance().isInNotLoginTime()) {
                    tipcontent = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_fcm_tip"));
                } else {
                tipcontent = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dodsdk_not_adult_invaild_tips"));
                }
            }
        }
        mTipContent.setText(tipcontent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Replaces this fragment with a new mobile login fragment in rl_login_root, then logs out
        // and shows the logout text as a long toast. An exception at any step is caught and
        // printed, so the remaining steps are skipped without crashing the host.
        if(v == mSwitchBtn){
            try {
                //切换账号
                DodMobileLoginFragment fragment = DodMobileLoginFragment.newInstance();
                fragment.setAccountCenterPush(false);
                DodSdkUtils.removeToFragment(this,fragment, getFragmentManager(),
                        DodMobileLoginFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
                DodUserManager.getInstance().logout();
                String successStr = mContext.getResources().getString(ResourceUtils.getStringId(mContext,"dod_account_logout_tips_text"));
                ToastUtil.getInstance(mContext).showLoginSuccessToast(successStr, Toast.LENGTH_LONG);
            }catch (Exception e){
                e.printStackTrace();
            }

        }


        // Mirrors updateView's mode split. In mode 0 the getNeedSetReal flag decides between the
        // re-verify screen and logout. In other modes a real-name state of 0 decides. The
        // re-verify fragment shows its close button only in mode 0.
        if(v == mConfirmBtn){
            //更新信息或注销链接
            DodUserManager.getInstance().getCertificName();
            if(DodCoreConfig.nppa_real_name == 0){
                if (DodUserManager.getInstance().getNeedSetReal()) {
                    DodAccountRealNameAgainFragment realNameFragment = new DodAccountRealNameAgainFragment() ;
                    realNameFragment.setShowClose(true);
                    DodSdkUtils.removeToFragment(this,realNameFragment, getFragmentManager(),
                            DodAccountRealNameAgainFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
                }else {
                    // The logout path logs out, shows the long toast, and then calls finish to
                    // close this screen. Unlike the switch path, it opens no login fragment.
                    DodUserManager.getInstance().logout();
                    String successStr = mContext.getResources().getString(ResourceUtils.getStringId(mContext,"dod_account_logout_tips_text"));
                    ToastUtil.getInstance(mContext).showLoginSuccessToast(successStr, Toast.LENGTH_LONG);
                    finish();
                }
            }else{
                if (DodUserManager.getInstance().getRealNameState() == 0) {
                    DodAccountRealNameAgainFragment realNameFragment = new DodAccountRealNameAgainFragment();
                    realNameFragment.setShowClose(false);
                    DodSdkUtils.removeToFragment(this, realNameFragment, getFragmentManager(), DodAccountRealNameAgainFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
                }else{
                    DodUserManager.getInstance().logout();
                    String successStr = mContext.getResources().getString(ResourceUtils.getStringId(mContext,"dod_account_logout_tips_text"));
                    ToastUtil.getInstance(mContext).showLoginSuccessToast(successStr, Toast.LENGTH_LONG);
                    finish();
                }
            }


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setRetainInstance(true) keeps this fragment object and its fields across configuration
        // changes; onCreateView still runs again and rebinds the views.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root layout's layout_ attributes are not resolved
        // against container. init then binds the views inside the new mView.
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,
                "dod_login_invaild_realname_olduser_layout"), null);
        init();
        return mView;
    }

}
