/*
 * Publishes the current login activity through a static field so other code can reach it, and
 * starts the login flow with DodQuickLoginFragment in rl_login_root. The fragment type flag is
 * always set to true here.
 */
package com.galrodex.dodsdk.view.activity;

import android.app.Activity;
import android.os.Bundle;

import com.galrodex.dodsdk.util.AbScreenUtils;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.view.fragment.DodQuickLoginFragment;

/**
 * Hosts the login screens in rl_login_root. It starts with the token login, whose failure goes on
 * to the one-key login and from there to the SMS login.
 */
public class DodLoginActivity extends Activity {
    private static DodLoginActivity dodLoginActivity;

    public static Activity getDodLoginActivity() {
        return dodLoginActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dodLoginActivity = this;
        DodCache.getInstance().addActivityRef(this);
        AbScreenUtils.hideBottomUIMenu(this);
        setContentView(ResourceUtils.getLayoutId(this, "dod_activity_layout"));
        DodSdkUtils.setFragmentType(true);
        if (savedInstanceState == null) {
            DodSdkUtils.showFragment(new DodQuickLoginFragment(), getFragmentManager(), DodQuickLoginFragment.class.getName(), ResourceUtils.getId(this, "rl_login_root"));
        }
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only when it still refers to this instance, so an older instance's
        // destroy cannot erase a newer one that has already replaced it.
        if (dodLoginActivity == this) {
            dodLoginActivity = null;
        }
        super.onDestroy();
    }
}
