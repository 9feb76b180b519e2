/*
 * Entry activity for the account screens. It registers itself with DodCache, hides the bottom UI
 * and inflates the shared dod_activity_layout. It then sets the fragment type flag and places
 * either the login chooser or the account center into rl_login_root. The flag is set on every
 * creation, but the fragment is added only on a fresh start.
 */
package com.galrodex.dodsdk.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.galrodex.dodsdk.util.AbScreenUtils;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.view.fragment.DodAccountCenterFragment;
import com.galrodex.dodsdk.view.fragment.DodAccountLoginFragment;

/**
 * Hosts the account center; with the extra "extra" = "OtherLogin" (from the one-key page) the
 * login chooser instead.
 */
public class DodAccountActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DodCache.getInstance().addActivityRef(this);
        AbScreenUtils.hideBottomUIMenu(this);
        setContentView(ResourceUtils.getLayoutId(this, "dod_activity_layout"));
        // Calling equals on the literal handles a missing extra, which yields false and so leads
        // to the account center.
        boolean otherLogin = "OtherLogin".equals(getIntent().getStringExtra("extra"));
        // The account center's screens take their "already logged in" branches.
        DodSdkUtils.setFragmentType(otherLogin);
        // After recreation the fragment manager restores the earlier fragment, so adding one again
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = otherLogin ? DodAccountLoginFragment.newInstance() : DodAccountCenterFragment.newInstance();
            DodSdkUtils.showFragment(fragment, getFragmentManager(), fragment.getClass().getName(), ResourceUtils.getId(this, "rl_login_root"));
        }
    }
}
