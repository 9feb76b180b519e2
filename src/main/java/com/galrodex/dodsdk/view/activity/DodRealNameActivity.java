/*
 * Hosts one of three fragments, chosen by the uiname intent extra, inside the
 * dod_error_tips_layout root, after finishing any open login activity. The payment-tip name shows
 * that fragment with its mask. The online-time name shows that fragment. Any other name shows the
 * real-name-again fragment with its close control enabled. Back closes only the payment tip, is
 * ignored while either of the other two fragments is shown, and otherwise finishes the activity.
 */
package com.galrodex.dodsdk.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.galrodex.dodsdk.util.AbScreenUtils;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.view.fragment.DodAccountRealNameAgainFragment;
import com.galrodex.dodsdk.view.fragment.DodFcmFullOnlineTimeFragment;
import com.galrodex.dodsdk.view.fragment.DodLoginBaseFragment;
import com.galrodex.dodsdk.view.fragment.DodPaymentFcmTipFragment;

public class DodRealNameActivity extends Activity {

    private View mView;
    private FragmentManager mFragmentManager;
    private static DodRealNameActivity dodRealNameActivity;

    private void ShowUI(String uiname) {
        if (uiname.equals(DodPaymentFcmTipFragment.class.getName())) {
            DodLoginBaseFragment mDodPaymentFcmTipFragment = new DodPaymentFcmTipFragment();
            mDodPaymentFcmTipFragment.ShowMask();
            toFragment(mDodPaymentFcmTipFragment, DodPaymentFcmTipFragment.class.getName());
        } else if (uiname.equals(DodFcmFullOnlineTimeFragment.class.getName())) {
            DodFcmFullOnlineTimeFragment onlineTimeFragment = new DodFcmFullOnlineTimeFragment();
            toFragment(onlineTimeFragment, DodFcmFullOnlineTimeFragment.class.getName());
        } else {
            DodAccountRealNameAgainFragment mDodAccountRealNameAgainFragment = new DodAccountRealNameAgainFragment();
            mDodAccountRealNameAgainFragment.setShowClose(true);
            toFragment(mDodAccountRealNameAgainFragment, DodAccountRealNameAgainFragment.class.getName());
        }
    }

    /**
     * When a fragment is already registered under the tag, it is shown again and the new one built
     * by ShowUI goes unused. Otherwise the new fragment replaces the content of rl_account_root
     * under that tag. No transaction is added to the back stack. mFragmentManager, which
     * onBackPressed reads, is assigned here.
     */
    private void toFragment(Fragment fragment,String backstackName) {
        mFragmentManager = getFragmentManager();
        Fragment existingFragment = mFragmentManager.findFragmentByTag(backstackName);

        if (existingFragment != null) {
            mFragmentManager.beginTransaction().show(existingFragment).commit();
        } else {
            mFragmentManager.beginTransaction().replace(ResourceUtils.getId(this, "rl_account_root"), fragment, backstackName).commit();
        }
    }

    /**
     * Checks tags in a fixed order, so the payment tip wins if several fragments are present.
     */
    @Override
    public void onBackPressed() {
        Fragment fcmTipFragment = mFragmentManager.findFragmentByTag(DodPaymentFcmTipFragment.class.getName()) ;
        Log.d("DodSDK", "onBackPressed: "+fcmTipFragment);
        if(fcmTipFragment!= null) {
            DodSdkUtils.closeFragment(fcmTipFragment,getFragmentManager());
        }else if (mFragmentManager.findFragmentByTag(DodFcmFullOnlineTimeFragment.class.getName())!= null) {
            // 在线时长已满时不允许返回
        }else if (mFragmentManager.findFragmentByTag(DodAccountRealNameAgainFragment.class.getName())!= null){
            Log.d("DodSDK", "onBackPressed: ");
        }else{
            finish();
        }

    }

    /**
     * The static dodRealNameActivity is set to this instance, and the activity is added to
     * DodCache's tracked list.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        AbScreenUtils.hideBottomUIMenu(this);
        // Any login activity still open is finished before this one takes over.
        Activity loginActivity =  DodLoginActivity.getDodLoginActivity();
        if (null != loginActivity) {
            loginActivity.finish();
        }

        dodRealNameActivity = this;
        DodCache.getInstance().addActivityRef(this);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        mView = layoutInflater.inflate(ResourceUtils.getLayoutId(this, "dod_error_tips_layout"), null);
        setContentView(mView);


        // The extra picks the fragment in ShowUI.
        String uiname = getIntent().getStringExtra("uiname");
        ShowUI(uiname);
    }

    protected void onDestroy() {
        DodSdkUtils.hideProgressDialog();
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
