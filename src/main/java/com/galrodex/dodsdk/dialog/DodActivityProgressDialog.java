/*
 * Shows a waiting dialog whose theme and layout are looked up by name through ResourceUtils,
 * keeping one instance in a static field that newInstance creates on first use and returns
 * afterwards.
 */
package com.galrodex.dodsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.ResourceUtils;

/**
 * 正在等待对话框(Activity etc.)
 */
public class DodActivityProgressDialog extends Dialog {
    private static DodActivityProgressDialog dodProgressDialog;
    public static DodActivityProgressDialog newInstance(Context context){
        // The context is used only when nothing is cached; later calls get the existing dialog
        // whatever context they pass, until setDodProgressDialog replaces or clears it.
        if(dodProgressDialog==null)
            dodProgressDialog = new DodActivityProgressDialog(context);
        return dodProgressDialog;
    }

    public static DodActivityProgressDialog getDodProgressDialog() {
        return dodProgressDialog;
    }

    public static void setDodProgressDialog(DodActivityProgressDialog dodProgressDialog) {
        DodActivityProgressDialog.dodProgressDialog = dodProgressDialog;
    }

    public DodActivityProgressDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "CustomDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DodSdkLogger.d("DodSDK","showProgressDialog: onCreate");
        setContentView(ResourceUtils.getLayoutId(getContext(), "dod_waiting_progress"));
    }

    public DodActivityProgressDialog setDialogCanceledOnTouchOutside(boolean cancel){
        // Acts on the cached static instance, which need not be this one, and returns null when
        // none is cached.
        if(dodProgressDialog!=null){
            dodProgressDialog.setCanceledOnTouchOutside(cancel);
            return dodProgressDialog;
        }
        return null;
    }
}
