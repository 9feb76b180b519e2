/*
 * Shows one anti-addiction tip, chosen by the launch intent, in rl_login_root of the shared
 * layout. On recreation it returns early and leaves the restored fragment alone.
 */
package com.galrodex.dodsdk.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.galrodex.dodsdk.util.AbScreenUtils;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.view.fragment.DodGuestUpGradeTipsFragment;
import com.galrodex.dodsdk.view.fragment.DodMaskTipsFragment;

/**
 * Hosts the anti-addiction tip named by the extra "ui": the online-time tip DodMaskTipsFragment
 * ("isend" 0: the time left, 1: no time left) or the guest upgrade tip.
 */
public class DodFcmActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DodCache.getInstance().addActivityRef(this);
        AbScreenUtils.hideBottomUIMenu(this);
        setContentView(ResourceUtils.getLayoutId(this, "dod_activity_layout"));
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment;
        // Only an exact match of the class name selects the online-time tip; a missing or any
        // other "ui" value falls through to the guest upgrade tip.
        if (DodMaskTipsFragment.class.getName().equals(getIntent().getStringExtra("ui"))) {
            DodMaskTipsFragment maskTips = new DodMaskTipsFragment();
            // A missing "isend" defaults to 0 and so shows the time-left variant; any nonzero
            // value, for example 1 or 2, shows noTimeTogame.
            maskTips.SetShowType(getIntent().getIntExtra("isend", 0) == 0
                    ? DodMaskTipsFragment.MaskShowTipsType.onlineLeftType : DodMaskTipsFragment.MaskShowTipsType.noTimeTogame, null);
            fragment = maskTips;
        } else {
            fragment = new DodGuestUpGradeTipsFragment();
        }
        DodSdkUtils.showFragment(fragment, getFragmentManager(), fragment.getClass().getName(), ResourceUtils.getId(this, "rl_login_root"));
    }
}
