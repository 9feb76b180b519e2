/*
 * Shows DodKeFuFragment in rl_login_root and ties the activity's life to it. A fragment lifecycle
 * listener, registered before the fragment is added, finishes the activity once that page
 * detaches.
 */
package com.galrodex.dodsdk.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.galrodex.dodsdk.util.AbScreenUtils;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.view.fragment.DodKeFuFragment;

/**
 * Hosts the customer-service page DodKeFuFragment and finishes when the page is closed.
 */
public class DodCustomerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DodCache.getInstance().addActivityRef(this);
        AbScreenUtils.hideBottomUIMenu(this);
        setContentView(ResourceUtils.getLayoutId(this, "dod_activity_layout"));
        // The false flag limits the callbacks to fragments of this manager, not to their child
        // fragments.
        getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {
                // The isFinishing check skips a second finish when the page detaches because the
                // activity is already going away.
                if (f instanceof DodKeFuFragment && !isFinishing()) {
                    finish();
                }
            }
        }, false);
        // Only a fresh start adds the page. After recreation the restored fragment is reused, and
        // the listener registered above still watches it.
        if (savedInstanceState == null) {
            DodSdkUtils.showFragment(DodKeFuFragment.newInstance(), getFragmentManager(), DodKeFuFragment.class.getName(), ResourceUtils.getId(this, "rl_login_root"));
        }
    }
}
