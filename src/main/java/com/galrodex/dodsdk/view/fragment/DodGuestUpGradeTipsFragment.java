/*
 * Offers a guest two choices before play. Continuing as a guest completes the pending login
 * callback and closes the screen. Upgrading opens the shared mobile-bind fragment only when no
 * phone is bound yet, and otherwise just closes. The tip text is set once in init from a string
 * resource.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

public class DodGuestUpGradeTipsFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";
    private TextView mContentTv;
    private TextView mGuestLoginBtn;
    private TextView mUpdateAccountBtn;


    private void init() {
        mGuestLoginBtn =  mView.findViewById(ResourceUtils.getId(mContext, "dod_guest_login_tv"));
        mGuestLoginBtn.setOnClickListener(this);
        mUpdateAccountBtn =  mView.findViewById(ResourceUtils.getId(mContext, "dod_update_account_tv"));
        mUpdateAccountBtn.setOnClickListener(this);
        mContentTv =  mView.findViewById(ResourceUtils.getId(mContext, "dod_tips_content_tv"));
        mContentTv.setOnClickListener(this);
        String text = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_guest_tip_str"));
        mContentTv.setText(text);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Calls DodSDKUser.setSetTime(false), then asks the manager for the allowed online time.
        // It then reports login success with the current user and custom params and closes the
        // screen.
        if(v == mGuestLoginBtn){
            DodSDKUser.setSetTime(false);
            DodUserManager.getInstance().getCanOnlineTime();
            DodUserManager.getInstance().getLoginCallback().
                    onLoginSuccess(DodUserManager.getInstance().getDodUser(), DodUserManager.getInstance().getLoginCustomParams());

                finish();
        }

        if(v == mUpdateAccountBtn){
                // TextUtils.isEmpty treats null and "" alike, so either one replaces this screen
                // with the shared bind fragment in rl_login_root. A bound phone just closes the
                // screen.
                if(TextUtils.isEmpty(DodUserManager.getInstance().getBindPhone())){
                    //关闭登录界面，调起绑定界面
                    DodSdkUtils.removeToFragment(this,DodGuestMobileBindFragment.newInstance(), getFragmentManager(), DodGuestMobileBindFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
                }else{
                    finish();
                }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes; the view is still rebuilt by
        // onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, then binds the buttons and sets the tip text.
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,
                "dod_account_guest_upgrade_tips_layout"), null);
        init();
        return mView;
    }

}
