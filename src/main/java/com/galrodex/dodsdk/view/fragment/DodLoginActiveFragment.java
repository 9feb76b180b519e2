/*
 * Asks the player for an activation code before login can go on. init finds the code field and the
 * controls, keeps the confirm button disabled until the field holds exactly 8 characters, and
 * turns off state saving for the field. onClick sends the close control to cancelling login and
 * finishing. It sends confirm either to DodUserManager.activeGame with the typed code or to a
 * toast asking for a code. newInstance returns a static shared instance that onDestroy clears.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

public class DodLoginActiveFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";
    private  RelativeLayout  mCloseBtn;
    private static DodLoginActiveFragment dodLoginActiveFragment;
    private Button mGetActiveBtn;
    private Button mConfirmBtn;
    private EditText mActiveEdit;
    /**
     * Set once by the constructor to "Active_Login"; onCreateView also writes the same text to the
     * inherited KEY field.
     */
    private final String key;
    private void init() {
        mActiveEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_active_active_code_edit"));
        mGetActiveBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_active_get_active_btn"));
        mGetActiveBtn.setOnClickListener(this);

        mConfirmBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_active_confirm_btn"));
        mConfirmBtn.setOnClickListener(this);
        // Starts disabled; only the text watcher below turns it on.
        mConfirmBtn.setEnabled(false);

        mCloseBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_rl"));
        mCloseBtn.setOnClickListener(this);

        mActiveEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Exactly 8 characters enables confirm; 7 or 9 disable it again. The length counts
                // every character typed, spaces included.
                if (editable.toString().length() == 8) {
                    mConfirmBtn.setEnabled(true);
                } else {
                    mConfirmBtn.setEnabled(false);
                }
            }
        });
        // With saving off, the field does not restore its text after recreation, so it comes back
        // empty and confirm stays disabled.
        mActiveEdit.setSaveEnabled(false);

    }

    public DodLoginActiveFragment() {

        key = "Active_Login";

    }

    /**
     * Returns one static shared instance, created on the first call and kept until it is destroyed.
     */
    public static DodLoginActiveFragment newInstance() {
        if(dodLoginActiveFragment == null) {
            dodLoginActiveFragment = new DodLoginActiveFragment();
        }

        return dodLoginActiveFragment;
    }

    public void onClick(View v){
        super.onClick(v);
        String gameCode = "";


        if(v == mCloseBtn) {
            // Closing cancels the pending login in DodUserManager before the fragment finishes.
            DodUserManager.getInstance().cancelLogin();
            finish();
        }
        else if(v == mGetActiveBtn ){

        }
        else if(v == mConfirmBtn ) {
            // The code is read as typed, without trimming, and passed on unchanged.
            gameCode = mActiveEdit.getText().toString();

            if (!TextUtils.isEmpty(gameCode) || gameCode.length() != 0) {
                DodUserManager.getInstance().activeGame(gameCode);
            } else {
                ToastUtil.getInstance(mContext).showToast(
                        ResourceUtils.getStringId(mContext,"dod_login_input_active_code"));
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same guard as in newInstance's pairing: the static field is cleared only if it still
        // refers to this fragment.
        if (dodLoginActiveFragment == this) {
            dodLoginActiveFragment = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Sets the inherited KEY field to the same tag the constructor stores in key.
        KEY = "Active_Login";
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_active_game_layout"), null);
        init();
        return mView;

    }
}
