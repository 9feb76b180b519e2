/*
 * Shows a modal tip about play-time limits, with a confirm button and an account-upgrade button.
 * The caller sets the tip type and an optional finish action through SetShowType before the view
 * is created, because init switches on mShowType and a null enum there throws
 * NullPointerException. For onlineLeftType a DodOnlineTimer refreshes the text with the minutes
 * left, picking adult or minor wording from DodUserManager and DodCoreConfig; noTimeTogame shows a
 * fixed message. Confirm stops the timer and then runs the finish action or finishes the fragment.
 * onDestroyView also stops the timer.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodOnlineTimer;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.callback.DodAction;
import com.galrodex.dodsdk.callback.DodOnlineCallBack;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

public class DodMaskTipsFragment extends DodLoginBaseFragment{
    private  static final String TAG = "DodSDK";
    private DodOnlineTimer timer;
    /**
     * Set by SetShowType; must be non-null by the time init runs.
     */
    private MaskShowTipsType mShowType;
    private Button mConfirmBtn;
    private Button mUpAccountBtn;
    private TextView mDescTv;
    /**
     * Optional; when null, confirm finishes the fragment instead.
     */
    private DodAction.acton mFinishHandler;

    /**
     * noAdultType and guestUserType reach the default branch in init and leave the description
     * text as the layout defines it.
     */
    public enum  MaskShowTipsType
    {
        onlineLeftType,
        noAdultType,
        guestUserType,
        noTimeTogame
    }

    private void init() {
        mDescTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_content_tips_tv"));
        mConfirmBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_confirm_btn"));
        mConfirmBtn.setOnClickListener(this);

        mUpAccountBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_update_account_btn"));
        mUpAccountBtn.setOnClickListener(this);

        // Runs before the switch: the upgrade button is hidden and confirm is given full width.
        updateBtnState();

        switch (mShowType) {
            case onlineLeftType:
                timer = new DodOnlineTimer(30*1000);
                timer.Begin( new DodOnlineCallBack() {
                    @Override
                    public void onUpdate() {
                        // Integer division by 60 gives whole minutes, so 119 gives 1 and 59 gives
                        // 0; a result of 0 or below selects the no-time message.
                        int minute = DodUserManager.getInstance().getLeftGameTime()/60;
                        String str = "";

                        if(minute <= 0) {
                            str = mContext.getResources().getString(
                                    ResourceUtils.getStringId(mContext,"dod_not_time_togame_tips"));
                        }
                        else {
                            String certificName = DodUserManager.getInstance().getCertificName();

                            // With nppa_real_name at 0, the minor wording needs a non-empty
                            // certificate name and the not-adult flag. Otherwise it needs a
                            // nonzero real-name state and the not-adult flag. Every other case
                            // uses the general left-time wording.
                            if(DodCoreConfig.nppa_real_name == 0 ) {
                                if (TextUtils.isEmpty(certificName) == false && DodUserManager.getInstance().getIsNotAdult()) {
                                    // The minute count fills the format argument of the string
                                    // resource.
                                    str = mContext.getResources().getString(
                                            ResourceUtils.getStringId(mContext,"dod_account_not_adult_left_gametime"), minute);
                                }
                                else {
                                    str = mContext.getResources().getString(
                                            ResourceUtils.getStringId(mContext,"dod_account_left_gametime"), minute);
                                }
                            }
                            else {
                                if(DodUserManager.getInstance().getRealNameState() != 0 && DodUserManager.getInstance().getIsNotAdult()) {
                                    str = mContext.getResources().getString(
                                            ResourceUtils.getStringId(mContext,"dod_account_not_adult_left_gametime"), minute);
                                }
                                else {
                                    str = mContext.getResources().getString(
                                            ResourceUtils.getStringId(mContext,"dod_account_left_gametime"), minute);
                                }
                            }
                        }

                        mDescTv.setText(str);
                    }
                }, true);
                break;

            case noTimeTogame: {
                String str = mContext.getResources().getString(
                        ResourceUtils.getStringId(mContext,"dod_not_time_togame_tips"));
                mDescTv.setText(str);
            }
            break;

            default: break;
        }
    }

    private void updateBtnState() {
        DodUserManager.getInstance().getBindPhone();

        mUpAccountBtn.setVisibility(View.INVISIBLE);

        // Full parent width and wrapping height, applied with the padding cleared.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mConfirmBtn.setPadding(0, 0, 0,0);
        mConfirmBtn.setLayoutParams(layoutParams);

    }

    /**
     * Call before the view is created; the retained instance keeps both values if the view is
     * rebuilt.
     */
    public void SetShowType(MaskShowTipsType showType, DodAction.acton finishHandler) {
        mShowType = showType;
        mFinishHandler = finishHandler;
    }


    public void onClick(View v){
        super.onClick(v);
        if(v == mConfirmBtn) {
            // The timer is stopped before leaving, so onUpdate stops writing into mDescTv.
            if(timer != null)
               timer.StopTimer();

            if(mFinishHandler == null) {
                finish();
            }
            else {
                // A finish action set through SetShowType replaces finish(), so the caller decides
                // what closing the tip does.
                mFinishHandler.invoke();
            }
        }

        if(v == mUpAccountBtn) {
            String phone = DodUserManager.getInstance().getBindPhone();

            if(TextUtils.isEmpty(phone)) {
                // With no bound phone, the mask is replaced by the guest phone-binding screen in
                // the rl_login_root container; with a phone already bound it just finishes.
                DodSdkUtils.removeToFragment(this, DodGuestMobileBindFragment.newInstance(),
                        getFragmentManager(), DodGuestMobileBindFragment.class.getName(),
                        ResourceUtils.getId(mContext,"rl_login_root"));
            }
            else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mShowType and mFinishHandler across configuration changes,
        // since neither is saved in a Bundle.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates through LayoutInflater.from(mContext) rather than the inflater passed in, again
        // with a null parent.
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_account_mask_tips_layout"), null);
        init();
        return mView;

    }

    @Override
    public void onDestroyView() {
        // The view's timer goes with it; a recreated view starts its own in init().
        if(timer != null)
            timer.StopTimer();
        super.onDestroyView();
    }
}
