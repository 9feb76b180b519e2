/*
 * Shows a real-name form (name plus ID number) that either takes new details or, when
 * DodUserManager already holds them, shows them masked and read-only. init looks up the views,
 * attaches the listeners, and ends with updateView, which picks the mode from
 * DodCoreConfig.nppa_real_name, the stored name and ID, and IsRealName. Submitting validates both
 * fields, stores a birth date taken from the ID, and passes the pair to DodUserManager through one
 * of two calls chosen by the same config flag. Closing goes through ShowFcmDialog, which logs the
 * user out when no online time remains. The setters must run before onCreateView for init to use
 * their values.
 */
package com.galrodex.dodsdk.view.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.Constants;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.view.activity.DodCustomerActivity;

public class DodAccountRealNameAgainFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";
    private EditText mNameEdt;
    private EditText mIDEdt;
    private Button mCommitBtn;
    private View mCloseBtn;
    private Button mSkipBtn;
    private View mMeetProblemsBtn;
    /**
     * Defaults to true, so the close button shows unless setShowClose(false) is called before the
     * view is built.
     */
    private boolean mShowClose = true;
    private TextView mRealNameDesc;

    /**
     * Read only in the non-zero nppa_real_name branch of updateView, where it must be true for
     * stored details to be shown read-only.
     */
    private boolean IsRealName = false;
    /**
     * Static, so a value set through any instance applies to every instance until set again. It
     * decides where closing leads and whether Constants.Hidden_Close_Btn overrides the
     * close-button visibility.
     */
    private static boolean isAccountCenterPush = false;

    private void ShowFcmDialog() {
        boolean hasOnlineTime = DodUserManager.getInstance().hasOnlineTime();
        DodSdkLogger.i(TAG, "ShowFcmDialog hasTime :" + hasOnlineTime);
        // With no online time left, the user is logged out before the mobile login fragment
        // replaces this one in rl_login_root.
        if (!hasOnlineTime) {
            DodUserManager.getInstance().logout();
            DodMobileLoginFragment fragment = DodMobileLoginFragment.newInstance();
            fragment.setLoginType("ShanYan");
            DodSdkUtils.removeToFragment(this, fragment, getFragmentManager(), DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else {
            // Opened from the account center, closing returns there. Otherwise the fragment just
            // finishes.
            if (isAccountCenterPush) {
                DodSdkUtils.removeToFragment(this, DodAccountCenterFragment.newInstance(), getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                finish();
            }
        }
    }

    private SpannableString getSpannableString() {
        SpannableString sb = new SpannableString("根据国家新闻出版署发布《关于防止未成年人沉迷网络游戏的通知》要求，游戏用户应使用有效身份证实名认证，否则将无法进行游戏，我们承诺依法保护您的隐私安全，不会泄漏于任何第三方。");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.RED);
        // The span offsets are character indices into the fixed literal above, so any edit to the
        // text needs them moved. The second span ends at length() - 1 with an exclusive end, which
        // leaves the final character uncoloured.
        sb.setSpan(span, 53, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(span2, 75, sb.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void init() {
        mMeetProblemsBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_meet_problems"));
        mMeetProblemsBtn.setOnClickListener(this);

        mNameEdt = mView.findViewById(ResourceUtils.getId(mContext, "dod_real_name_edt"));
        mIDEdt = mView.findViewById(ResourceUtils.getId(mContext, "dod_id_card_edt"));
        mNameEdt.setSaveEnabled(false);
        mIDEdt.setSaveEnabled(false);
        mRealNameDesc = mView.findViewById(ResourceUtils.getId(mContext, "dod_real_name_desc"));

        mCommitBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_confirm_btn"));
        mCommitBtn.setOnClickListener(this);

        mCloseBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_btn"));
        mCloseBtn.setOnClickListener(this);
        mNameEdt.requestFocus();
        // Hiding uses INVISIBLE, so the close button keeps its space. The commit button is then
        // stretched to full width with 20 px of vertical padding.
        if (mShowClose) {
            mCloseBtn.setVisibility(View.VISIBLE);
        } else {
            mCloseBtn.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            mCommitBtn.setPadding(0, 20, 0, 20);
            mCommitBtn.setLayoutParams(btnParams);
        }
        // Outside the account-center path, the global Hidden_Close_Btn flag overrides the
        // visibility chosen from mShowClose just above. From the account center, the mShowClose
        // choice stands.
        if (!isAccountCenterPush) {
            if (Constants.Hidden_Close_Btn) {
                mCloseBtn.setVisibility(View.INVISIBLE);
            } else {
                mCloseBtn.setVisibility(View.VISIBLE);
            }
        }


        // Each watcher re-checks both fields, so the tint follows whichever field changes. The
        // tint is only visual: the button stays clickable, and onClick repeats the checks.
        mNameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean inputname = DodSdkUtils.isLegalName(mNameEdt.getText().toString());
                boolean inputid = DodSdkUtils.isLegalId(mIDEdt.getText().toString());
                if (inputname && inputid) {
                    // Context.getDrawable(int) needs API 21, which is why init carries the
                    // LOLLIPOP TargetApi annotation.
                    mCommitBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
                } else {
                    mCommitBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
                }
            }
        });

        // Same both-field check as the name watcher, so editing either field recomputes the tint.
        mIDEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean inputname = DodSdkUtils.isLegalName(mNameEdt.getText().toString());
                boolean inputid = DodSdkUtils.isLegalId(mIDEdt.getText().toString());
                if (inputname && inputid) {
                    mCommitBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
                } else {
                    mCommitBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
                }
            }
        });

        mNameEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Reported on every focus gain, not only the first.
                    DodUserManager.getInstance().shushuDataReport("dod_event_sdk_realName_name_edt_click");
                }
            }
        });
        mIDEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    DodUserManager.getInstance().shushuDataReport("dod_event_sdk_realName_id_edt_click");
                }
            }
        });
        // Runs after the watchers are attached, so the setText calls in updateView fire them and
        // the tint is recomputed from the values it writes.
        updateView();
    }

    /**
     * If a fragment with this tag is already present, that fragment is shown; otherwise f replaces
     * the content of rl_account_root.
     */
    private void toFragment(Fragment f, String tag, FragmentManager fm) {
        // An existing fragment is only unhidden, not moved into rl_account_root. Both branches
        // commit asynchronously.
        if (fm.findFragmentByTag(tag) != null) {
            fm.beginTransaction().show(fm.findFragmentByTag(tag)).commit();
        } else {
            fm.beginTransaction().replace(ResourceUtils.getId(mContext, "rl_account_root"), f, tag).commit();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mCommitBtn) {
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_realName_btn_click");
            String name = mNameEdt.getText().toString();
            // The empty check runs first, so isLegalName never sees an empty string.
            if (TextUtils.isEmpty(name) || !DodSdkUtils.isLegalName(name)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_account_center_realname_nameerror"));
                return;
            }
            String id = mIDEdt.getText().toString();
            if (TextUtils.isEmpty(id) || !DodSdkUtils.isLegalId(id)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_account_center_realname_iderror"));
                return;
            }
            // Example: "110101199003071234" gives "19900307", which becomes "1990-03-07" (insert at
            // 4, then at 7 in the longer string).
            if (id.length() > 15) {
                // birth date yyyyMMdd taken from the ID number, stored as yyyy-MM-dd
                String date = id.substring(6, 14);
                StringBuilder s = new StringBuilder(date);
                s.insert(4, "-");
                s.insert(7, "-");
                String newdate = s.toString();
                // IDs of 15 characters or fewer skip this block and leave any previously stored
                // birthday unchanged.
                DodUserManager.getInstance().setUserBirthDay(newdate);
            }
            // Shown before the request is sent. Nothing in this class dismisses it.
            DodSdkUtils.showProgressDialog(this, false);

            // Zero selects setRealName and any other value selects setNppaRealName. updateView
            // branches on the same flag.
            if (DodCoreConfig.nppa_real_name == 0) {
                Log.d(TAG, "nppa_real_name: Acme实名");
                DodUserManager.getInstance().setRealName(name, id);

            } else {
                Log.d(TAG, "nppa_real_name:统一实名 ");
                DodUserManager.getInstance().setNppaRealName(name, id);
            }
        }
        if (v == mCloseBtn) {
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_realName_view_close");
            ShowFcmDialog();
        }
        if (v == mMeetProblemsBtn) {
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_realName_view_click_kefuBtn");
            // Only the value 1 uses QiYuConfig. Any other value opens DodCustomerActivity.
            if (DodCoreConfig.qiyu_Kefu_enable == 1) {
                DodUserManager.getInstance().QiYuConfig();
            } else {
                Intent intent = new Intent(mContext, DodCustomerActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so its fields and setter values
        // survive. onCreateView rebuilds the view and reruns init.
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through mContext's resources with a null parent, so layout params on the
        // layout's root element are not applied.
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_account_real_name_layout"), null);
        init();
        // Logged every time the view is created, including re-creation of a retained instance.
        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_realName_pull_up_succ");
        return mView;
    }

    public void setShowClose(boolean isShow) {
        mShowClose = isShow;
    }

    public void setAccountCenterPush(boolean isAccountCenter) {
        isAccountCenterPush = isAccountCenter;
    }

    public void setIsRealName(boolean isRealName) {
        IsRealName = isRealName;
    }

    /**
     * Touches the views, so it may only run after init has looked them up. It can be called again
     * to refresh after the stored details change.
     */
    public void updateView() {
        String name = DodUserManager.getInstance().getCertificName();
        String id = DodUserManager.getInstance().getIdCard();
        if (DodCoreConfig.nppa_real_name == 0) {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
                mRealNameDesc.setText(ResourceUtils.getStringId(mContext, "dod_real_name_info_tip"));
                mCommitBtn.setVisibility(View.INVISIBLE);
                mNameEdt.setText(name);
                mNameEdt.setEnabled(false);
                // Keeps the first 3 characters and everything from index 14. An 18-character ID
                // becomes 3 + 11 asterisks + 4 = 18 characters, and a 15-character ID keeps 1
                // trailing character. A stored ID shorter than 14 characters makes substring
                // throw.
                id = id.substring(0, 3) + "***********" + id.substring(14);
                mIDEdt.setText(id);
                mIDEdt.setEnabled(false);
            } else {
                mCommitBtn.setVisibility(View.VISIBLE);
                SpannableString sb = getSpannableString();
                mRealNameDesc.setText(sb);
            }
        } else {
            // In unified mode, stored details count only when IsRealName is also true. Otherwise
            // the empty form with the red-marked notice is shown.
            if (IsRealName && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
                mRealNameDesc.setText(ResourceUtils.getStringId(mContext, "dod_real_name_info_tip"));
                mCommitBtn.setVisibility(View.INVISIBLE);
                mNameEdt.setText(name);
                mNameEdt.setEnabled(false);
                id = id.substring(0, 3) + "***********" + id.substring(14);
                mIDEdt.setText(id);
                mIDEdt.setEnabled(false);
            } else {
                mCommitBtn.setVisibility(View.VISIBLE);
                SpannableString sb = getSpannableString();
                mRealNameDesc.setText(sb);
            }

        }
    }
}
