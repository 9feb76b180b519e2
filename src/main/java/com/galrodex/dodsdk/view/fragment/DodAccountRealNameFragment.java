/*
 * Runs a two-step real-name entry. The commit button validates name and ID and opens a confirm
 * panel showing them, and the panel's confirm sends the saved pair to DodUserManager.setRealName.
 * Closing either ends the flow at once in pay mode or raises a tips overlay. The overlay's cancel
 * path leads to phone registration, password reset or finish, depending on DodUserManager state.
 * newInstance hands out one shared instance and mShowClose is static, so setter values persist
 * between uses until changed.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

public class DodAccountRealNameFragment extends DodLoginBaseFragment {


    private static final String TAG = "DodSDK";
    /**
     * mCloseBtn and mBackBtn are alternatives. init makes exactly one of them visible, based on
     * mShowClose.
     */
    private RelativeLayout mCloseBtn;
    private RelativeLayout mBackBtn;
    /**
     * The confirm panel. init and the cancel button hide it, and only the commit branch shows it,
     * after saving the name and ID.
     */
    private RelativeLayout mSubmit;
    private EditText mNameEdit;
    private EditText mIDEdit;
    private Button mCommitBtn;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    private TextView mRealNameTxt;
    private TextView mRealNameDescTxt;
    /**
     * isNameLengthValid and isIdLengthValid track whether the name field and the ID field pass
     * their length checks. They only drive the button tint.
     */
    private boolean isNameLengthValid = false, isIdLengthValid = false;
    // Name and ID as validated and shown in the confirm panel; confirm sends these.
    private String mCommitName, mCommitId;
    /**
     * Backing instance for newInstance, reused for every call.
     */
    private static DodAccountRealNameFragment dodRealNameFragment;
    /**
     * Overlay raised by the close button outside pay mode. Its two buttons either return to the
     * form or leave the flow.
     */
    private RelativeLayout mAuthenticationTips;
    private TextView mCloseSubmitBtn;
    private TextView mCloseCancelBtn;


    /**
     * Static, so setShowClose on any instance decides the close/back choice at the next init of
     * every instance.
     */
    private static boolean mShowClose;
    /**
     * Picks the description text in init and the close behaviour in onClick. Because newInstance
     * reuses one instance, the value outlives a single display.
     */
    private boolean mshowPay = false;

    public void setPayShow(boolean payShow) {
        mshowPay = payShow;
    }

    public void setShowClose(boolean isShow) {
        mShowClose = isShow;
    }

    private void init() {
        Log.e(TAG, "init: =======================```````````````");

        // The instance is reused and its view rebuilt, while the fields start empty because saving
        // is disabled, so both flags are reset to match.
        isNameLengthValid = false;
        isIdLengthValid = false;
        mCloseBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_btn"));
        mCloseBtn.setOnClickListener(this);
        mBackBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_back_rl"));
        mSubmit = mView.findViewById(ResourceUtils.getId(mContext, "dod_submit_info_rl"));
        // Both overlays start hidden each time the view is built.
        mSubmit.setVisibility(View.INVISIBLE);
        mRealNameTxt = mView.findViewById(ResourceUtils.getId(mContext, "dod_real_name_tv"));

        mConfirmBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_confirm_tv"));
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_cancel_tv"));
        mCancelBtn.setOnClickListener(this);

        mCommitBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_commit_btn"));
        mBackBtn.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);

        mAuthenticationTips = mView.findViewById(ResourceUtils.getId(mContext, "dod_authentication_rl"));
        mAuthenticationTips.setVisibility(View.INVISIBLE);

        mCloseSubmitBtn = mView.findViewById(ResourceUtils.getId(mContext, "tips_confirm"));
        mCloseSubmitBtn.setOnClickListener(this);

        mCloseCancelBtn = mView.findViewById(ResourceUtils.getId(mContext, "tips_cancel"));
        mCloseCancelBtn.setOnClickListener(this);

        mRealNameDescTxt = mView.findViewById(ResourceUtils.getId(mContext, "textdesc"));
        if (mshowPay) {
            mRealNameDescTxt.setText(ResourceUtils.getStringId(mContext, "dodsdk_pay_relname_tips"));
        } else {
            mRealNameDescTxt.setText(ResourceUtils.getStringId(mContext, "dod_account_center_realname_desc_text"));
        }
        mNameEdit = mView.findViewById(ResourceUtils.getId(mContext, "edt_login_acc"));
        mIDEdit = mView.findViewById(ResourceUtils.getId(mContext, "edt_login_pwd"));
        mNameEdit.setSaveEnabled(false);
        mIDEdit.setSaveEnabled(false);
        // The button stays enabled whatever its tint. The grey starting tint matches both length
        // flags being false.
        mCommitBtn.setEnabled(true);
        // setBackgroundDrawable with Resources.getDrawable(int) is the older drawable API, which
        // also works below API 21.
        mCommitBtn.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_button_lan_hui")));

        mNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                // Only length is checked here: a one-character name keeps the button grey. Full
                // validation happens in onClick.
                if (name.length() >= 2) {
                    isNameLengthValid = true;
                } else {
                    isNameLengthValid = false;
                }
                if (isNameLengthValid && isIdLengthValid) {
                    mCommitBtn.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_button_lan_selector")));
                } else {
                    mCommitBtn.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_button_lan_hui")));
                }
            }
        });


        mIDEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String id = s.toString();
                // Accepts 15 to 18 characters inclusive. A 17-character entry turns the tint on
                // even though onClick's isLegalId may still reject it.
                if (id.length() >= 15 && id.length() <= 18) {
                    isIdLengthValid = true;
                } else {
                    isIdLengthValid = false;
                }

                if (isIdLengthValid && isNameLengthValid) {
                    mCommitBtn.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_button_lan_selector")));
                } else {
                    mCommitBtn.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_button_lan_hui")));
                }
            }
        });
        // The back button shows only when close is hidden, so the user always has one way out.
        if (!mShowClose) {
            mCloseBtn.setVisibility(View.INVISIBLE);
            mBackBtn.setVisibility(View.VISIBLE);
        } else {
            mCloseBtn.setVisibility(View.VISIBLE);
            mBackBtn.setVisibility(View.INVISIBLE);
        }
        mNameEdit.requestFocus();

    }

    /**
     * Created lazily and never cleared here, so every call returns the same fragment with its
     * previous field values.
     */
    public static DodAccountRealNameFragment newInstance() {
        if (dodRealNameFragment == null) {
            dodRealNameFragment = new DodAccountRealNameFragment();
        }
        return dodRealNameFragment;
    }

    /**
     * Only requests the remaining online time. The result is not read in this class.
     */
    private void showLeftTime() {
        Log.e(TAG, "showLeftTime: ~~~~~~~~~~~~~~~~~~~");
        DodUserManager.getInstance().getCanOnlineTime();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBackBtn) {
            // CloseMask runs before the fragment is closed.
            CloseMask();
            DodSdkUtils.closeFragment(this, getFragmentManager());
        } else if (mCommitBtn == v) {
            String name = mNameEdit.getText().toString();
            if (TextUtils.isEmpty(name) || !DodSdkUtils.isLegalName(name)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_account_center_realname_nameerror"));
                return;
            }
            String id = mIDEdit.getText().toString();
            if (TextUtils.isEmpty(id) || !DodSdkUtils.isLegalId(id)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_account_center_realname_iderror"));
                return;
            }
            // The format string receives the name first and the ID second.
            mRealNameTxt.setText(mContext.getResources().getString(
                    ResourceUtils.getStringId(mContext, "dod_account_center_realname_commit_tips_content"), name, id));
            mCommitName = name;
            mCommitId = id;
            mSubmit.setVisibility(View.VISIBLE);

        } else if (mConfirmBtn == v) {
            // The values validated and shown at the commit step are sent, not the fields, which
            // stay editable under the panel.
            String name = mCommitName;
            DodSdkUtils.showProgressDialog(this, false);
            String id = mCommitId;
            DodUserManager.getInstance().setRealName(name, id);

        } else if (mCancelBtn == v) {
            // Cancel only hides the panel. The saved name and ID stay until the next commit
            // overwrites them.
            mSubmit.setVisibility(View.INVISIBLE);
        } else if (v == mCloseBtn) {
            // Pay mode leaves at once without the tips overlay.
            if (mshowPay) {
                showLeftTime();
                finish();
            } else {
                mAuthenticationTips.setVisibility(View.VISIBLE);
            }
        } else if (v == mCloseSubmitBtn) {
            // Hides the overlay and keeps the user on the form.
            mAuthenticationTips.setVisibility(View.INVISIBLE);
        } else if (v == mCloseCancelBtn) {
            // Phone registration takes priority. Password reset applies only when setPwdType is 1,
            // and every other case finishes.
            int setPwdType = DodUserManager.getInstance().getSetPwdType();
            boolean ifRegistMobile = DodUserManager.getInstance().getNeedSetPhone();
            if (ifRegistMobile) {
                DodMobileRegisterFragment fragment = DodMobileRegisterFragment.newInstance();
                fragment.setShowClose(true);
                DodSdkUtils.removeToFragment(this, fragment, getFragmentManager(), DodMobileRegisterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else if (setPwdType == 1) {
                DodMobileReSetPasswordFragment fragment = new DodMobileReSetPasswordFragment();
                // Opened without a back button, so the user cannot return here from it.
                fragment.setShowBack(false);
                DodSdkUtils.removeToFragment(this, fragment, getFragmentManager(), DodMobileReSetPasswordFragment.class.getName(),
                        ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                showLeftTime();
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared instance is retained across configuration changes, so onCreateView and init
        // run again on the same object.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses an inflater built from mContext rather than the one passed in, with a null parent,
        // so layout params on the layout's root element are not applied.
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_account_realname_layout"), null);
        init();
        return mView;
    }
}
