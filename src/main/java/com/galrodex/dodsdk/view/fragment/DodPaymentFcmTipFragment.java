/*
 * Shows a two-button prompt: cancel closes it through finish(), and confirm opens
 * DodAccountRealNameAgainFragment, with its close button shown, inside rl_account_root. init binds
 * both buttons to onClick after onCreateView inflates the layout. The instance is retained across
 * configuration changes.
 */
package com.galrodex.dodsdk.view.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrodex.dodsdk.util.ResourceUtils;

/**
 * @Description: 充值的防沉迷提示
 */

public class DodPaymentFcmTipFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";
    //    取消按钮
    private TextView mCancel;
    //    去实名认证
    private TextView mGoRealName;
    /**
     * Read again from getFragmentManager() on every toFragment call.
     */
    private FragmentManager mFragmentManager;

    private void init() {
//        取消按钮
        mCancel = mView.findViewById(ResourceUtils.getId(mContext, "dod_cancel_tv"));
        mCancel.setOnClickListener(this);
//        实名认证按钮
        mGoRealName = mView.findViewById(ResourceUtils.getId(mContext, "dod_confirm_tv"));
        mGoRealName.setOnClickListener(this);

    }

    /**
     * If the tag is already present, the fragment found under it is shown. Otherwise the given
     * fragment replaces the content of rl_account_root under that tag.
     */
    private void toFragment(Fragment fragment, String tag) {
        mFragmentManager = getFragmentManager();
        Fragment fragmentByTag = mFragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (fragmentByTag != null) {
            // When a fragment with this tag already exists, the newly built one is dropped, so
            // setShowClose applies only to a fragment that is actually added.
            transaction.show(fragmentByTag).commit();
        } else {
            transaction.replace(ResourceUtils.getId(mContext, "rl_account_root"), fragment, tag).commit();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mCancel) {
//            返回操作
            finish();
        } else if (view == mGoRealName) {
//            跳转 实名认证界面
            DodAccountRealNameAgainFragment againFragment = new DodAccountRealNameAgainFragment();
            againFragment.setShowClose(true);
            toFragment(againFragment, DodAccountRealNameAgainFragment.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated from mContext without a parent; init needs mView set first.
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_payment_fcm_tip_layout"), null);
        init();
        return mView;
    }
}
