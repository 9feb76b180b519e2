/*
 * Starts a quick login as soon as its view is built: onCreateView inflates a small layout, shows a
 * progress dialog and calls DodUserManager.quickLogin(), so each new view triggers another login
 * attempt. The fragment keeps no state and handles no clicks.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

public class DodQuickLoginFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";
//    快速进入小窗口

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_quick_login_layout"), null);
        DodSdkUtils.showProgressDialog(this, false);
        DodUserManager.getInstance().quickLogin();
        return view;
    }
}
