/*
 * Shows the same waiting layout as a DialogFragment, kept as one static instance that newInstance
 * creates on first use; show toggles it, adding it when it is not attached and dismissing it when
 * it already is.
 */
package com.galrodex.dodsdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.ResourceUtils;

/**
 * 正在等待对话框(用于Fragment中)
 */
public class DodProgressDialogFragment extends DialogFragment {
    private static DodProgressDialogFragment dodProgressDialog;

    public static DodProgressDialogFragment newInstance(){
        if(dodProgressDialog == null)
            dodProgressDialog = new DodProgressDialogFragment();
        return dodProgressDialog;
    }

    public static DodProgressDialogFragment getInstance(){
        return dodProgressDialog;
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    public static void setDodProgressDialogFragment(DodProgressDialogFragment dodProgressDialog) {
        DodProgressDialogFragment.dodProgressDialog = dodProgressDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DodSdkLogger.d("DodSDK","DodProgressDialogFragment: onCreate");
        // Retaining the instance keeps this same fragment object when the activity is recreated on
        // a configuration change.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, ResourceUtils.getStyleId(getActivity().getApplicationContext(), "CustomDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog gets its content, which
        // DialogFragment sets from the view returned here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(ResourceUtils.getLayoutId(getActivity().getApplicationContext(), "dod_waiting_progress"), null);
    }

    public DodProgressDialogFragment setDialogCancelable(boolean cancel){
        // Works on the static instance, creating it if absent, rather than on this object.
        DodProgressDialogFragment dialogFragment = newInstance();
        dialogFragment.setCancelable(cancel);
        return dialogFragment;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A show call on an already attached fragment dismisses it instead, and does so without
        // the saved-state check, so it still works after the activity state is saved.
        if (!this.isAdded()) {
            super.show(manager, tag);
        } else {
            dismissAllowingStateLoss();
        }
    }

}
