/*
 * Base class for the SDK's login-flow fragments. It registers itself as the user-event listener
 * with DodUserManager in onCreate and again whenever it is shown, so the visible fragment receives
 * the callbacks for login, SMS, phone binding, password setting and real-name checks. Each
 * callback hides the progress dialog and reports a result through DodSdkErrorDefine. It then
 * either switches fragments inside the rl_login_root container or closes every cached activity
 * through finish(). All login-success callbacks follow one path: a toast or log, an incremented
 * login counter, saving name and password into comma-separated autocomplete history in the SDK
 * SharedPreferences, and finally loginTips.
 */
package com.galrodex.dodsdk.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.api.DodSdkErrorDefine;
import com.galrodex.dodsdk.api.DodUserEventListener;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DodLoginBaseFragment extends Fragment implements DodUserEventListener, View.OnClickListener {
    private static final String TAG = "DodSDK";
    /**
     * SharedPreferences key for the login counter. It is static, so every fragment instance
     * increments, resets and reads the same stored value. dataReport also writes this key string
     * under login_key_flag.
     */
    protected static volatile String KEY = "Login";
    protected Context mContext;
    protected View mView;
    protected long clickTime = 0;
    /**
     * Double-click window in milliseconds, checked against clickTime in onClick.
     */
    protected final int BLANK_TIME = 2000;
    /**
     * Reset to 0 when onDataReport receives code 0.
     */
    protected volatile int dataReportNum;//每次登录成功+1
    /**
     * Preference keys for the two history strings. Each holds entries of the form name❣password,
     * joined by commas, newest first.
     */
    protected volatile String KEY_AUTO_ACCOUNT = "dod_key_auto_complete_account";
    protected volatile String KEY_AUTO_PHONE = "dod_key_auto_complete_phone";
    /**
     * initAutoCompleteAccounts and RemoveAccountPwd use this value to select the account history.
     * saveAutoCompleteAccounts takes 0 for that same history instead.
     */
    protected final int TYPE_AUTO_ACCOUNT = 2;//登录界面登录按钮 普通登录
    protected final int TYPE_AUTO_PHONE = 1;//手机登录
    protected final int TYPE_AUTO_GUEST = 3;//游客登录
    protected final String mFenge = "❣";//自动补齐账号密码的分割符号
    /**
     * Null until initAutoCompleteAccounts fills it, and it stays null for the guest flag.
     * RemoveAccountPwd needs it filled first.
     */
    protected List<String> mAccount_pwd = null;//存本地的自动补齐账号密码
    /**
     * Last uiType received by onVerifyCode or by a successful OnMobileLoginCheck. The failure
     * branch of onVerifyCode compares against it.
     */
    private String UiType = "null";//记录页面
    /**
     * Copied from DodUserManager.getRealNameState() in onCheckRealNameMsg. A value of 1 or 2 is
     * treated there as real-named.
     */
    protected volatile int NppaRealNameState;//实名制状态
    protected static boolean payShow;// 二级界面是否为支付界面，是--》支付界面的登录，否--》后台管理入口的登录
    /**
     * Static, so one mask view is shared by all instances. It is set through SetMask and cleared
     * in onDestroy.
     */
    protected static View mainMask;// 主界面的全屏阴影框

    /**
     * If the user still has to set a password, replaces the given fragment with a reset-password
     * screen that has no back button. Otherwise it optionally asks for the remaining online time,
     * then closes all cached activities.
     */
    private void otherHandler(DodSDKUser user, boolean checkOnlineTime, Fragment fragment, FragmentManager manager) {
        if (user.getNeedSetPwd()) {
            DodMobileReSetPasswordFragment resetFragment = new DodMobileReSetPasswordFragment();
            resetFragment.setShowBack(false);
            DodSdkUtils.removeToFragment(fragment, resetFragment, manager, DodMobileReSetPasswordFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else {
            if (checkOnlineTime) {
                DodUserManager.getInstance().getCanOnlineTime();
            }
            finish();
        }
    }

    /**
     * An empty history returns an empty array. Without the check, "".split(",") would yield one
     * empty entry. The argument must not be null; callers pass getString results that default to
     * "".
     */
    protected String[] getAccount(String accountHistory) {
        String[] mAccounts = {};
        if (!accountHistory.isEmpty()) {
            mAccounts = accountHistory.split(",");//拿到所有历史账号
        }
        return mAccounts;
    }

    /**
     * Falls back to the static DodLoginActivity instance when this fragment is not attached and
     * getActivity() returns null.
     */
    protected Activity getDodActivity() {
        Activity activity = getActivity();
        return activity == null ? DodLoginActivity.getDodLoginActivity() : activity;
    }

    //本地记录的第一个手机号是否带有密码
    protected boolean hasMobilePwd() {
        // Only the first, newest phone entry is checked. For example, "p1❣pw" splits into two
        // parts and returns true. "p1❣" splits into one part, because split drops trailing empty
        // strings, so a saved empty password counts as none.
        String[] accounts = getAccount(DodCache.getInstance().getDodSharedPreferences().getString(KEY_AUTO_PHONE, ""));
        if (accounts != null && accounts.length > 0) {
            String[] accountPwd = accounts[0].split(mFenge);
            if (accountPwd != null && accountPwd.length > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存登录时的用户帐号密码，用于自动补齐
     */
    protected void saveAutoCompleteAccounts(DodSDKUser user, int type, boolean cleanAccountList) {
        if (user == null) return;//提高健壮性

        // The user's password is stored next to whichever name matches the history being written.
        String loginAccount = user.getLoginName();
        String loginPhone = user.getPhoneNum();
        String loginPWD = user.getUserPwd();
        //首先判空，都为空则退出
        if (TextUtils.isEmpty(loginAccount) && TextUtils.isEmpty(loginPhone)) {
            return;
        }

        SharedPreferences sharedPreferences = DodCache.getInstance().getDodSharedPreferences();
        // Shared by both blocks below. A match found in the account history therefore also lets a
        // guest login write the phone history.
        boolean accountExist = false;

        //先删除已有的相同记录，再加到头部
        if ((type == 0 || type == TYPE_AUTO_GUEST) && !loginAccount.isEmpty()) {// 来自账号登录和游客登录的保存
            String accountHistory = sharedPreferences.getString(KEY_AUTO_ACCOUNT, "");

            // The ArrayList copy is needed because the list from Arrays.asList has a fixed size,
            // and remove or add on it would throw UnsupportedOperationException. On an empty
            // history this list holds one empty entry. The first save then writes "user1❣pw,", and
            // getAccount's split drops the trailing empty part.
            List<String> accounts = new ArrayList<>(Arrays.asList(accountHistory.split(",")));//Arrays.asList() 返回的是一个List的内部类

            // Walks backwards so each removal does not shift entries not yet visited. Every entry
            // whose part before ❣ equals the login name is dropped, so the name appears only once
            // after the prepend.
            for (int i = accounts.size() - 1; i >= 0; i--) {
                String entry = accounts.get(i);
                if (entry.split(mFenge)[0].equals(loginAccount)) {
                    accounts.remove(entry);
                    accountExist = true;
                }
            }
            //加到头部
            if (type != TYPE_AUTO_GUEST || (type == TYPE_AUTO_GUEST && accountExist)) {
                accounts.add(0, loginAccount + mFenge + loginPWD);
                String result = list2str(accounts);
                // commit writes synchronously before returning. Its success flag is not checked.
                sharedPreferences.edit().putString(KEY_AUTO_ACCOUNT, result).commit();
            }
        }

        //同上
        if ((type == TYPE_AUTO_PHONE || type == TYPE_AUTO_GUEST) && !loginPhone.isEmpty()) {
            String phone = sharedPreferences.getString(KEY_AUTO_PHONE, "");
            List<String> accounts = new ArrayList<>(Arrays.asList(phone.split(",")));
            for (int i = accounts.size() - 1; i >= 0; i--) {
                String entry = accounts.get(i);
                if (entry.split(mFenge)[0].equals(loginPhone)) {
                    // With cleanAccountList false, an existing phone entry makes the method
                    // return. The stored entry, including its old password, is then left
                    // unchanged.
                    if (!cleanAccountList)
                        return;
                    else {
                        accounts.remove(entry);
                        accountExist = true;
                    }
                }
            }
            // Same prepend rule as the account block, applied to the phone history.
            if (type != TYPE_AUTO_GUEST || (type == TYPE_AUTO_GUEST && accountExist)) {
                accounts.add(0, loginPhone + mFenge + loginPWD);
                String result = list2str(accounts);//ArrayList转字符串
                sharedPreferences.edit().putString(KEY_AUTO_PHONE, result).commit();
            }
        }

    }

    //list转String
    protected String list2str(List<String> accounts) {
        // Joins with commas and no trailing separator. For example, ["a❣1","b❣2"] becomes
        // "a❣1,b❣2", and an empty list becomes "".
        StringBuilder account = new StringBuilder();
        for (int i = 0; i < accounts.size(); i++) {
            if (i == accounts.size() - 1)
                account.append(accounts.get(i));
            else
                account.append(accounts.get(i) + ",");
        }
        return account.toString();
    }

    //从登录缓存中拆分到ArrayList中
    protected void initAutoCompleteAccounts(int flag) {
        SharedPreferences sharedPreferences = DodCache.getInstance().getDodSharedPreferences();
        // Reset first, so the guest flag and any unknown flag leave the list null.
        mAccount_pwd = null;

        switch (flag) {
            case TYPE_AUTO_ACCOUNT:
                //拿到所有历史账号string->strArray
                String accountHistory = sharedPreferences.getString(KEY_AUTO_ACCOUNT, "");
                String[] mAccounts = getAccount(accountHistory);

                //strArray->List->ArrayList
                List<String> tmpList = Arrays.asList(mAccounts);
                // Copied into an ArrayList so that RemoveAccountPwd can remove entries.
                mAccount_pwd = new ArrayList<>(tmpList);
                break;
            case TYPE_AUTO_PHONE:
                //拿到所有历史账号string->strArray
                String phoneHistory = sharedPreferences.getString(KEY_AUTO_PHONE, "");
                String[] mPhones = getAccount(phoneHistory);
                //strArray->List->ArrayList
                List<String> tmpPhone = Arrays.asList(mPhones);
                mAccount_pwd = new ArrayList<>(tmpPhone);
                break;
            case TYPE_AUTO_GUEST:
                //do nothing
                break;
            default:
                break;
        }
    }

    protected void RemoveAccountPwd(int pos, int flag) {
        // Only the upper bound is checked, so pos must not be negative. The flag must match the
        // one used for initAutoCompleteAccounts, because the in-memory list is written back under
        // the key that the flag selects.
        if (pos < mAccount_pwd.size()) {
            mAccount_pwd.remove(pos);
            SharedPreferences sharedPreferences = DodCache.getInstance().getDodSharedPreferences();

            // Any other flag changes only the in-memory list and leaves stored preferences
            // untouched.
            switch (flag) {
                case TYPE_AUTO_ACCOUNT:
                    String account = list2str(mAccount_pwd);//将删除后的记录放回硬盘
                    sharedPreferences.edit().putString(KEY_AUTO_ACCOUNT, account).commit();
                    break;
                case TYPE_AUTO_PHONE:
                    String mobile = list2str(mAccount_pwd);//将删除后的记录放回硬盘
                    sharedPreferences.edit().putString(KEY_AUTO_PHONE, mobile).commit();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only logs when the click falls within BLANK_TIME (2000 ms) of clickTime; clickTime is
        // not updated here. Math.abs keeps a clock set backwards from producing a negative gap.
        if (Math.abs(System.currentTimeMillis() - clickTime) < BLANK_TIME) {
            DodSdkLogger.d(TAG, "avoid double click!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the application context, so resources and toasts reached through it do not
        // hold on to the host activity.
        DodUserManager.getInstance().setUserEventListener(this);
        mContext = DodCache.getInstance().getApplicationContext();
    }

    @Override
    public void onDestroy() {
        // The mask is let go when this screen's activity is destroyed, so no static keeps its views.
        if (getActivity() != null && getActivity().isDestroyed()) {
            mainMask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {//显示隐藏时自动回调
        if (!hidden) {
            // Takes the listener again when shown, because other fragments register themselves in
            // onCreate as well.
            DodUserManager.getInstance().setUserEventListener(this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDodFinish() {
        finish();
    }

    protected void finish() {
        // Walks the activity deque kept by DodCache. Each activity not already finishing is
        // removed from the deque and finished.
        Deque<Activity> activityRef = DodCache.getInstance().getActivityRef();
        try {
            for (Activity activity : activityRef) {
                if (!activity.isFinishing()) {
                    activityRef.remove(activity);
                    activity.finish();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // If the walk throws, only this fragment's host activity is closed. That attempt is
            // caught too, since getActivity() may be null once detached.
            try {
                getActivity().finish();// 如果比较强势的调用失败，就单独关闭。
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onGuestRegLoginSuccess(DodSDKUser user) {
        DodSdkUtils.hideProgressDialog(this);
        try {
            showLoginSuccessTips(user);
            dataReport();
            // Saved under type 0, the account history, only when a password is present. Here
            // loginTips runs inside the try, so an earlier exception skips it. The other success
            // callbacks run it in finally.
            if (!user.getUserPwd().isEmpty()) {//自动补齐
                saveAutoCompleteAccounts(user, 0, true);
            }

            loginTips(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginSuccess(DodSDKUser user) {
        try {
            showLoginSuccessTips(user);
            DodSdkUtils.hideProgressDialog(this);//关闭弹出框
            dataReport();

            // Login type 2 goes to the phone history. cleanAccountList is true, so an existing
            // entry for the same number is replaced and its password refreshed.
            if (DodUserManager.getInstance().getLoginType() == 2) {
                saveAutoCompleteAccounts(user, TYPE_AUTO_PHONE, true);
            } else {
                saveAutoCompleteAccounts(user, 0, true);//自动补齐
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // finally ensures the follow-up prompts and the closing of activities run even if the
            // toast, counter or history save throws.
            loginTips(user);
        }
    }

    @Override
    public void onFlashLoginSuccess(DodSDKUser user) {
        try {
            showLoginSuccessTips(user);

            DodSdkUtils.hideProgressDialog(this);
            dataReport();
            // Passes false, so an already stored phone entry keeps its earlier password.
            saveAutoCompleteAccounts(user, TYPE_AUTO_PHONE, false);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loginTips(user);
        }
    }

    @Override
    public void onMobileCodeLoginSuccess(DodSDKUser user) {
        try {
            showLoginSuccessTips(user);

            DodSdkUtils.hideProgressDialog(this);
            dataReport();
            // Same rule as flash login: an existing phone entry is left unchanged.
            saveAutoCompleteAccounts(user, TYPE_AUTO_PHONE, false);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loginTips(user);
        }
    }

    private void showLoginSuccessTips(DodSDKUser user) {
        //防沉迷用户只打印提示，其余弹出登录成功提示
        if (user.getIsFcm() && (user.getIsNotAdult() || user.getNeedSetReal())) {
            Log.d(TAG, "showLoginSuccessTips: " + mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_login_success_fcm_tips_text")));
        } else {
            String string = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_login_success_desc"), user.getLoginName());
            ToastUtil.getInstance(mContext).showLoginSuccessToast(string, Toast.LENGTH_LONG);
        }
    }

    /**
     * 登录次数加一并保存到本地
     */
    private void dataReport() throws Exception {
        // Read, increment and write back. For example, a stored 4 becomes 5. The exception it
        // declares is caught by the try blocks of its callers.
        dataReportNum = DodCache.getInstance().getDodSharedPreferences().getInt(KEY, 0);
        dataReportNum = dataReportNum + 1;
        DodCache.getInstance().getDodSharedPreferences().edit().putInt(KEY, dataReportNum).putString("login_key_flag", KEY).commit();//commit同步提交到SharedPreferences
        DodSdkLogger.d(TAG, "KEY: " + KEY + " dataReportNum:" + dataReportNum);
    }

    /****
     * 整理、检查登录需要提示的内容
     * @param user 检查玩家的信息
     */
    protected void loginTips(DodSDKUser user) {
        // Inside a payment-related screen, no account prompts are shown and all activities are
        // closed at once.
        if (payShow) {
            finish();
        } else {
            try {
                Log.d(TAG, "user.getNeedSetReal(): " + user.getNeedSetReal());
                Log.d(TAG, "user.getIsNotAdult(): " + user.getIsNotAdult());
                DodUserManager.getInstance().setQiYuUserInfo();//设置七鱼系统
                // Checks run in priority order. With no bound phone, the upgrade view is
                // requested, and only when online time remains. With a bound phone but missing
                // real-name data, the real-name screen comes next. Otherwise a minor triggers the
                // online-time query.
                if (TextUtils.isEmpty(DodUserManager.getInstance().getBindPhone())) {
                    if (DodUserManager.getInstance().hasOnlineTime()) {
                        DodUserManager.getInstance().NeedShowAccountUpGradeView();
                    }
                } else if (user.getNeedSetReal() && TextUtils.isEmpty(DodUserManager.getInstance().getCertificName())) {
                    DodUserManager.getInstance().NeedShowRealName();
                } else if (user.getIsNotAdult()) {
                    DodUserManager.getInstance().getCanOnlineTime();
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
        // Runs on every path, so the login screens are always closed after whichever prompt was
        // requested.
        finish();
    }

    @Override
    public void onNeedActive() {
        DodSdkUtils.hideProgressDialog(this);
        // Switches to the activation fragment inside the shared rl_login_root container.
        DodSdkUtils.hideToFragment(this, DodLoginActiveFragment.newInstance(), getFragmentManager(), DodLoginActiveFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
    }

    @Override
    public void onLoginFailed(int code, String message) {
        DodSdkUtils.hideProgressDialog(this);
        // Both hide overloads are called, one for this fragment's dialog and one without an
        // argument.
        DodSdkUtils.hideProgressDialog();

        DodSdkErrorDefine.notifyFailedMsg(mContext, message, code);

    }

    @Override
    public void onQuickLoginSuccess(DodSDKUser user) {
        DodSdkUtils.hideProgressDialog(this);
        try {
            showLoginSuccessTips(user);

            dataReport();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loginTips(user);
        }
    }

    @Override
    public void onQuickLoginFailed(int code) {
        DodSdkUtils.hideProgressDialog(this);
        // Reports the event, then replaces this fragment with DodSYLoginFragment as the fallback
        // screen.
        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_shanyan_click");
        DodSdkUtils.removeToFragment(this, DodSYLoginFragment.newInstance(), getFragmentManager(), DodSYLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
    }

    @Override
    public void onActiveRet(int code, String message) {
        DodSdkUtils.hideProgressDialog(this);
        DodSdkLogger.i(TAG, "on active ret " + code);
        // Only failures are acted on here; success produces no further step in this class.
        if (code != 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, message, code);
            return;
        }
    }

    @Override
    public void onRealNameMsg(int code, String message, DodSDKUser user) {
        DodSdkUtils.hideProgressDialog(this);
        // Code 0 marks the user as real-named (state 1) and shows message -50. Within the login
        // flow, the host login callback fires only when online time remains and a phone is bound;
        // loginTips follows. Outside the login flow, everything closes.
        if (code == 0) {
            user.setNeedSetReal(false);
            user.setNppaRealNameState(1);

            DodSdkErrorDefine.notifyFailedMsg(mContext, -50);
            if (DodSdkUtils.fragmentIsLogin()) {//弹出提示后执行后续操作
                if (DodUserManager.getInstance().hasOnlineTime() && !TextUtils.isEmpty(DodUserManager.getInstance().getBindPhone())) {
                    DodUserManager.getInstance().getLoginCallback().onLoginSuccess(user, DodUserManager.getInstance().getLoginCustomParams());
                }
                loginTips(user);
            } else {
                finish();
            }
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, message, code);
        }
    }

    @Override
    public void onVerifyCode(int code, String desc, String uiType) {
        Log.d(TAG, "onVerifyCode: ====" + code + "===" + desc + "====" + uiType);
        UiType = uiType;
        // On success, the next SMS request is chosen by the screen that asked for the code. Any
        // screen not listed, including DodMobileLoginFragment, falls through to mobileLoginCheck.
        if (code == 0) {
            if (uiType.equals("DodGuestMobileBindFragment")){//游客跳转到游客绑定手机
                DodUserManager.getInstance().bindMobileSendSms(DodUserManager.getInstance().getLoginPhoneNum(), "DodGuestMobileBindFragment");
            } else if (uiType.equals("DodMobileRegisterFragment")) {//手机注册到手机注册
                DodUserManager.getInstance().bindMobileSendSms(DodUserManager.getInstance().getLoginPhoneNum(), "DodMobileRegisterFragment");
            } else if (uiType.equals("DodMobileReSetPasswordFragment")) {//验证码到重置密码
                DodUserManager.getInstance().mobileSendSms(DodUserManager.getInstance().getLoginPhoneNum());
            } else if(uiType.equals("DodMobileChangeFragment")){//验证码到手机更换
                //oldMobileSendSms->onOldMobileSendSms
                String newBindMobileNum = DodUserManager.getInstance().getNewBindMobileNum();
                DodUserManager.getInstance().oldMobileSendSms(newBindMobileNum,"DodMobileChangeFragment");
            }else if(uiType.equals("DodMobileUnbindFragment")){//验证码到解绑手机
                //oldMobileSendSms->onOldMobileSendSms
                DodUserManager.getInstance().oldMobileSendSms(DodUserManager.getInstance().getBindPhone(),"DodMobileUnbindFragment");
            }else {//验证码到手机登录
                DodUserManager.getInstance().mobileLoginCheck();
            }

        } else {
            // On failure, the originating form is shown again. UiType was set to uiType just
            // above, so both comparisons see the same value.
            if(uiType.equals("DodMobileLoginFragment")){
                DodSdkUtils.hideToFragment(this, DodMobileLoginFragment.newInstance(), getFragmentManager(), DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }else if(UiType.equals("DodMobileReSetPasswordFragment")){
                DodSdkUtils.hideToFragment(this, DodMobileReSetPasswordFragment.newInstance(), getFragmentManager(), DodMobileReSetPasswordFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }else if(UiType.equals("DodMobileRegisterFragment")){
                DodSdkUtils.hideToFragment(this, DodMobileRegisterFragment.newInstance(), getFragmentManager(), DodMobileRegisterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }else if(UiType.equals("DodGuestMobileBindFragment")){
                DodSdkUtils.hideToFragment(this, DodGuestMobileBindFragment.newInstance(), getFragmentManager(), DodGuestMobileBindFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }else if(UiType.equals("DodMobileChangeFragment")){
                DodSdkUtils.hideToFragment(this, DodMobileUnbindFragment.newInstance(), getFragmentManager(), DodMobileUnbindFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }
        }
    }

    @Override
    public void OnMobileLoginCheck(int code, String desc, String uiType, int SendCode) {
        Log.e(TAG, "OnMobileLoginCheck:" + "ret = " + code + ",info = " + desc + ",type = " + uiType + ",SendCode = " + SendCode);
        DodSdkUtils.hideProgressDialog(this);
        // Code 0 starts the countdown on the named screen when a name is given and shows message
        // -20. SendCode is only logged.
        if (code == 0) {
            UiType = uiType;
            if (!uiType.isEmpty()) {
                FragmentCountDownTime(UiType);
            }
            DodSdkErrorDefine.notifyFailedMsg(mContext, -20);
        } else if (code == 50) {//需要验证码
            DodMobileCodeFragment fragment = DodMobileCodeFragment.newInstance();
            fragment.setUiName("DodMobileLoginFragment");
            DodSdkUtils.showFragment(fragment, getFragmentManager(), DodMobileCodeFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, desc, code);
        }
    }

    @Override
    public void onSendSms(int code, String desc, String uiType) {
        Log.d(TAG, "onSendSms: " + "ret = " + code + ",info = " + desc + ",Type = " + uiType);
        DodSdkUtils.hideProgressDialog(this);

        if (code == 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, -20);
            FragmentCountDownTime(uiType);
        } else if (code == 50) {
            // The code screen is tagged with the requesting screen's name so onVerifyCode can
            // route back to it. An unlisted uiType leaves the tag unset.
            DodMobileCodeFragment fragment = DodMobileCodeFragment.newInstance();
            if (uiType.equals("DodMobileReSetPasswordFragment")) {
                fragment.setUiName("DodMobileReSetPasswordFragment");
            } else if (uiType.equals("DodMobileRegisterFragment")) {
                fragment.setUiName("DodMobileRegisterFragment");
            } else if (uiType.equals("DodGuestMobileBindFragment")) {
                fragment.setUiName("DodGuestMobileBindFragment");
            } else if (uiType.equals("DodMobileLoginFragment")) {
                fragment.setUiName("DodMobileLoginFragment");
            } else if (uiType.equals("DodMobileUnbindFragment")) {
                fragment.setUiName("DodMobileUnbindFragment");
            } else if (uiType.equals("DodMobileChangeFragment")) {
                fragment.setUiName("DodMobileChangeFragment");
            }
            DodSdkUtils.showFragment(fragment, getFragmentManager(), DodMobileCodeFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, desc, code);
        }
    }

    @Override
    public void onSetPwdMsgRet(int code, String message, DodSDKUser user) {
        DodSdkUtils.hideProgressDialog(this);
        Log.d(TAG, "onSetPwdMsgRet: " + code + message);
        if (code != 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, message, code);
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, -52);
            // After a successful password set, logged-in users go to the account center and others
            // to the password-verification screen.
            boolean logined = DodUserManager.getInstance().isLogined();
            DodAccountCenterFragment fragment = DodAccountCenterFragment.newInstance();
            if (logined) {
                DodSdkUtils.removeToFragment(DodMobileReSetPasswordFragment.newInstance(), fragment, getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                DodSdkUtils.removeToFragment(DodMobileReSetPasswordFragment.newInstance(), DodMobileVerifyPwdFragment.newInstance(), getFragmentManager(), DodMobileVerifyPwdFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }
        }
    }

    @Override
    public void onNeedSetMobilePwd() {
        DodSdkUtils.hideProgressDialog(this);
        DodSdkLogger.d(getTag(), "onNeedSetMobilePwd");
        DodMobileReSetPasswordFragment fragment = DodMobileReSetPasswordFragment.newInstance();
        // The back button is hidden and this fragment is replaced, so the flow continues only
        // through setting a password.
        fragment.setShowBack(false);
        DodSdkUtils.removeToFragment(this, fragment, getFragmentManager(), DodMobileReSetPasswordFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
    }

    @Override
    public void onBindMobileMsg(int code, String message) {
        DodSdkUtils.hideProgressDialog(this);
        if (code == 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, -40);
            // A real-name requirement takes priority over completing the login: the real-name
            // screen opens with a close button instead.
            if (DodUserManager.getInstance().getNeedSetReal()){
                DodAccountRealNameAgainFragment fragment = new DodAccountRealNameAgainFragment();
                fragment.setShowClose(true);
                DodSdkUtils.removeToFragment(this, fragment, getFragmentManager(), DodAccountRealNameAgainFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                // The host login callback fires only when the bind screen was not opened from the
                // account center.
                if (!DodGuestMobileBindFragment.newInstance().getAccountCenterPush()) {
                    DodUserManager.getInstance().getLoginCallback().onLoginSuccess(DodUserManager.getInstance().getDodUser(), DodUserManager.getInstance().getLoginCustomParams());
                }
                finish();
            }
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, message, code);
        }
    }

    @Override
    public void onDataReport(int code, String msg) {
        if (code == 0) {
            // The server accepted the report, so the stored counter under KEY is cleared to match.
            dataReportNum = 0;
            DodCache.getInstance().SaveDataToSP(KEY, dataReportNum);
        }
    }

    @Override
    public void onRegMobileAccount(int code, String message) {
        DodSdkUtils.hideProgressDialog(this);
        // The message is shown for every code, success included.
        DodSdkErrorDefine.notifyFailedMsg(mContext, message, code);
    }

    @Override
    public void onGetAccountMsg(int code, String result) {
        DodSdkUtils.hideProgressDialog(this);
        try {
            if (code == 0) {//查询成功
                // Results reach subclasses through onUpdate: "1" on success, or the localized
                // already-bound text for code 37.
                onUpdate("1");
            } else if (code == 37) {//该手机号已绑定账号
                String tips = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "DODSDK_MOBILE_IS_ACCOUNT_ERR"));
                onUpdate(tips);
            } else {
                DodSdkErrorDefine.notifyFailedMsg(mContext, result, code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void
    onOldMobileChangeNewMobile(int code, String message) {
        DodSdkUtils.hideProgressDialog(this);
        if (code == 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, -51);
            // Outside the login flow, the mask is hidden before the fragment closes, then the user
            // is logged out and all activities finish.
            if (DodSdkUtils.fragmentIsLogin()) {
                finish();
            } else {//已经登录了就关闭蒙版
                CloseMask();
                DodSdkUtils.closeFragment(this, getFragmentManager());
                DodUserManager.getInstance().logout();
                finish();
            }
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, message, code);
        }
    }

    @Override
    public void onOldBindMobileMsg(int code, String message) {
        DodSdkUtils.hideProgressDialog(this);
        if (code == 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, -51);
            // The first success sets the unbind flag and moves to the phone-change screen. A later
            // success ends the flow. In the login flow it resets the flag and closes all
            // activities; otherwise it closes the mask and fragment and leaves the flag set.
            if (!DodUserManager.getInstance().getIsUnBindMobile()) {
                DodUserManager.getInstance().setIsUnBindMobile(true);
                DodSdkUtils.removeToFragment(this, DodMobileChangeFragment.newInstance(), getFragmentManager(), DodMobileChangeFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                if(DodSdkUtils.fragmentIsLogin()){//未登录就直接退出所有页面
                    DodUserManager.getInstance().setIsUnBindMobile(false);
                    finish();
                }else {
                    CloseMask();
                    DodSdkUtils.closeFragment(this,getFragmentManager());
                }
            }
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, message, code);
        }
    }

    @Override
    public void onOldMobileSendSms(int code, String message) {
        DodSdkUtils.hideProgressDialog(this);
        // Only a message here. The countdown is not started by this callback.
        if (code == 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, -20);
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, message, code);
        }
    }

    @Override
    public void onCheckRealNameMsg(int code, String message, DodSDKUser user) {
        DodSdkUtils.hideProgressDialog(this);

        Log.d(TAG, "查询实名认证返回的结果，ret: " + code + ",info:" + message);
        // Codes map to the user's state: 0 becomes 1, 45 and 47 become 2, and anything else
        // becomes 0 with an error message.
        if (code == 0) {//已实名
            user.setNeedSetReal(false);
            user.setNppaRealNameState(1);
            DodSdkErrorDefine.notifyFailedMsg(mContext, -50);
            if (DodSdkUtils.fragmentIsLogin()) {//弹出提示后执行后续操作
                loginTips(user);
            } else {
                finish();
            }
        } else if (code == 45) {
            user.setNppaRealNameState(2);
            Log.d(TAG, "认证中...... ");
        } else if (code == 47) {
            user.setNppaRealNameState(2);
            Log.d(TAG, "查询失败...... ");
        } else {
            user.setNppaRealNameState(0);
            DodSdkErrorDefine.notifyFailedMsg(mContext, message, code);
        }
        // The state shown comes from DodUserManager, not directly from the user changes above. A
        // value of 1 or 2 marks the screen as real-named. The screen is pushed on every path,
        // including after loginTips or finish on code 0.
        NppaRealNameState = DodUserManager.getInstance().getRealNameState();
        Log.d(TAG, "查询后返回的NppaRealNameState：" + NppaRealNameState);
        DodAccountRealNameAgainFragment fragment = new DodAccountRealNameAgainFragment();
        fragment.setShowClose(true);
        if (NppaRealNameState == 2 || NppaRealNameState == 1) {
            fragment.setIsRealName(true);
        } else {
            fragment.setIsRealName(false);
        }
        fragment.setAccountCenterPush(true);
        DodSdkUtils.removeToFragment(this, fragment, getFragmentManager(), DodAccountRealNameAgainFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
    }

    @Override
    public void onSetNppaRealName(int code, String message, DodSDKUser user) {
        DodSdkUtils.hideProgressDialog(this);
        Log.d(TAG, "onSetUnifiedRealName: " + message + "， code:" + code);
        // Codes 0 and 45 both count as submitted. Unlike onRealNameMsg, the user's real-name state
        // is not set to 1 here.
        if (code == 0 || code == 45) {
            Log.d(TAG, "身份证、姓名已提交");
            user.setNeedSetReal(false);
            DodSdkErrorDefine.notifyFailedMsg(mContext, -50);
            if (DodSdkUtils.fragmentIsLogin()) {//弹出提示后执行后续操作
                if (DodUserManager.getInstance().hasOnlineTime() && !TextUtils.isEmpty(DodUserManager.getInstance().getBindPhone())) {
                    DodUserManager.getInstance().getLoginCallback().onLoginSuccess(user, DodUserManager.getInstance().getLoginCustomParams());
                }
                loginTips(user);
            } else {
                finish();
            }
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, message, code);
        }
    }

    @Override
    public void onGetToken(int code, JSONObject result) {
        DodSdkUtils.hideProgressDialog(this);
        String uin = "", token = "";
        String info = "";
        try {
            // Fields are read in order. A missing key throws and leaves the remaining values as
            // "".
            uin = result.getString("uin");
            token = result.getString("token");
            info = result.getString("info");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (code == 0) {
            // The temporary password held by DodUserManager is applied using the returned uin and
            // token.
            DodUserManager.getInstance().setPassword(uin, token, DodUserManager.getInstance().getmTmpPwd());
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, info, code);
        }
    }

    /**
     * 展示全屏阴影mask
     */
    public void ShowMask() {
        // Does nothing until SetMask has supplied a view.
        if (mainMask != null) {
            mainMask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关闭全屏阴影mask
     */
    public void CloseMask() {
        if (mainMask != null) {
            // INVISIBLE hides the mask but keeps its layout space, unlike GONE.
            mainMask.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 关闭当前Fragment，切换到指定名称的页面
     *
     * @param name
     */
    public void CloseFragment(String name) {
        Log.d(TAG, "CloseFragment: " + name);
        // An empty or unlisted name does nothing. The guest-bind screen is reached with
        // hideToFragment, while the others replace this fragment with removeToFragment.
        if (!name.isEmpty()) {
            if(name.equals("DodMobileLoginFragment")){
                DodSdkUtils.removeToFragment(this, DodMobileLoginFragment.newInstance(), getFragmentManager(), DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }else if(name.equals("DodMobileReSetPasswordFragment")) {
                DodSdkUtils.removeToFragment(this, DodMobileReSetPasswordFragment.newInstance(), getFragmentManager(), DodMobileReSetPasswordFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }else if(name.equals("DodMobileRegisterFragment")) {
                DodSdkUtils.removeToFragment(this, DodMobileRegisterFragment.newInstance(), getFragmentManager(), DodMobileRegisterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }else if(name.equals("DodGuestMobileBindFragment")){//游客手机绑定
                DodSdkUtils.hideToFragment(this, DodGuestMobileBindFragment.newInstance(), getFragmentManager(), DodGuestMobileBindFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }
        }
    }

    /**
     * 通知对应页面开始验证码倒计时
     *
     * @param uiName 页面名称
     */
    public void FragmentCountDownTime(String uiName) {
        // Calls setData(true) on the instance returned by the target's newInstance. An unlisted
        // name does nothing.
        if(uiName.equals("DodMobileLoginFragment")){
            DodMobileLoginFragment.newInstance().setData(true);
        }else if(uiName.equals("DodMobileRegisterFragment")){
            DodMobileRegisterFragment.newInstance().setData(true);
        }else if(uiName.equals("DodGuestMobileBindFragment")){
            DodGuestMobileBindFragment.newInstance().setData(true);
        }else if(uiName.equals("DodMobileReSetPasswordFragment")){
            DodMobileReSetPasswordFragment.newInstance().setData(true);
        }else if(uiName.equals("DodMobileChangeFragment")) {//手机更换
            DodMobileChangeFragment.newInstance().setData(true);
        } else if(uiName.equals("DodMobileUnbindFragment")) {//手机解绑
            DodMobileUnbindFragment.newInstance().setData(true);
        }
    }

    /**
     * 防沉迷用户没有剩余游戏时间时登出
     *
     * @param user
     */
    public boolean ShowFcmTips(DodSDKUser user) {
        // Logs out and returns true only for anti-addiction (FCM) users who are minors or
        // unverified and have no time left. For example, a left time of 0 logs out and returns
        // true; 30 returns false.
        if (user.getIsFcm() && (user.getIsNotAdult() || user.getNeedSetReal())) {
            if (user.getmLeftGameTime() > 0) {//还有剩余游戏时间
                return false;
            } else {
                DodUserManager.getInstance().logout();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置是否为支付界面
     *
     * @param ispay_buy 是否为支付界面
     *
     */
    public void SetBasePayShow(boolean ispay_buy) {
        // Static, so it applies to every fragment; loginTips reads it to close everything at once.
        payShow = ispay_buy;
    }

    /**
     * 设置全屏阴影
     *
     * @param mask 全屏阴影View
     */
    public void SetMask(View mask) {
        // Held statically until onDestroy sees the host activity destroyed.
        mainMask = mask;
    }

    /**
     * Empty hook for subclasses. onGetAccountMsg passes "1" on success or a localized message for
     * code 37.
     */
    public void onUpdate(String desc) {
    }

}
