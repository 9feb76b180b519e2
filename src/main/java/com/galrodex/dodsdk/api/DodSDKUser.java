/*
 * Session state of the signed-in user, plus the countdown that limits play time. Setters fill the
 * fields from login results. setLeftGameTime starts a one-minute DodOnlineTimer that counts
 * mLeftGameTime down and asks DodUserManager to show time tips, and setIsNotAdult stops it once
 * the user is neither a minor nor in need of real-name checks. initDodSDKUser resets the session,
 * stops the timer and clears the static mSetTime flag, which all instances share, so only one
 * countdown starts at a time.
 */
package com.galrodex.dodsdk.api;

import android.text.TextUtils;
import android.util.Log;

import com.galrodex.dodsdk.callback.DodOnlineCallBack;
import com.galrodex.dodsdk.util.DodSdkLogger;

public class DodSDKUser {
    private static final String TAG = "DodSDK";

    /**
     * Codes stored in mAccountType; reset sets the field to 0.
     */
    public class AccountType {
        // 手机账号
        public static final int MobileAccountType = 1;
        // 普通账号密码登录
        public static final int AccountAccountType = 2;
        // 游客登录
        public static final int GuestAccountType = 3;
    }

    /**
     * Codes stored in mVerifyType.
     */
    public class VerifyType {
        // 验证码重置密码
        public static final int SmsVerifyType = 1;
        // 原密码重置密码
        public static final int AccountVerifyType = 2;
        // 游客
        public static final int GuestVerfyType = 3;
    }

    private String mUin;
    private int mCreateTime;
    private int mLoginTime;
    private int mAccountType;
    private String mToken;
    private int mVerifyType;
    private boolean mNeedSetPwd;
    private boolean mForceSetPwd;
    private boolean mNeedActivate;
    private String mUserName;
    private String mPhoneNum;
    private String mPwd;
    private boolean mNeedSetMobile;
    private boolean mNeedSetReal;
    private boolean mIsNotAdult;
    private boolean mFcm;
    private String mBindPhoneNum;
    private String mCertificName;
    /**
     * initDodSDKUser never touches mIdCard or mNppaRealNameState, so both survive a reset.
     */
    private String mIdCard = "";
    private int mNppaRealNameState;
    private int mLeftGameTime = 0;
    private int mShowCnt = 0;
    /**
     * Static, so all instances share it; it is true while a countdown runs, or after a zero-time
     * tip, until something resets it.
     */
    private static boolean mSetTime = false;
    DodOnlineTimer mDtimer;


    public void setBindPhone(String bindPhone) {
        mBindPhoneNum = bindPhone;
    }
    public void setCertificName(String name){
        mCertificName = name;
    }
    public void setIdCard(String idCard){
        mIdCard = idCard;
    }
    public String getIdCard(){
       return mIdCard;
    }
    public String getCertificName(){
        return mCertificName;
    }
    public String getBindPhone() {
        return mBindPhoneNum;
    }

    /**
     * initDodSDKUser also clears the static mSetTime, so constructing any user clears the
     * countdown guard for every instance.
     */
    public DodSDKUser() {
        DodSdkLogger.d(TAG, "This is DodSDKUser");
        mUin = "";
        mCreateTime = 0;
        mLoginTime = 0;
        mAccountType = 0;
        mToken = "";
        mVerifyType = 0;
        mNeedSetPwd = false;
        mNeedActivate = false;
        mForceSetPwd = false;
        mNeedSetMobile = false;
        mNeedSetReal = false;
        mUserName = "";
        mPhoneNum = "";
        mPwd = "";
        mBindPhoneNum = "";
        mCertificName = "";
        mIsNotAdult = false;
        mFcm = false;
        initDodSDKUser();
    }

    public int getAccountType() {
        return mAccountType;
    }
    /**
     * The bound phone wins over the user name, e.g. phone "" and user "abc" give "abc".
     */
    public String getLoginName() {
        String strLoginName = "";
        if (!TextUtils.isEmpty(mBindPhoneNum)) {
            strLoginName = mBindPhoneNum;
        } else
            strLoginName = mUserName;
        return strLoginName;
    }

    public String getToken() {
        return mToken;
    }

    public int getVerifyType() {
        return mVerifyType;
    }

    public int getLoginTime() {
        return mLoginTime;
    }

    public int getCreateTime() {
        return mCreateTime;
    }

    public boolean getNeedActivate() {
        return mNeedActivate;
    }

    public boolean getForceSetPwd() {
        return mForceSetPwd;
    }

    public boolean getNeedSetPwd() {
        return mNeedSetPwd;
    }

    public boolean getNeedSetMobile() {
        return mNeedSetMobile;
    }

    public boolean getIsNotAdult() {
        return mIsNotAdult;
    }

    public boolean getNeedSetReal() {
        return mNeedSetReal;
    }

    public boolean getIsFcm() {
        return mFcm;
    }

    public String getUin() {
        if (null == mUin)
            return "";
        return mUin;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public String getUserPwd() {
        return mPwd;
    }

    public int getNppaRealNameState(){
        return mNppaRealNameState;
    }

    public int getmLeftGameTime() {
        return mLeftGameTime;
    }

    public synchronized void setAccountType(int nAccountType) {
        mAccountType = nAccountType;
    }

    public void setToken(String szToken) {
        mToken = szToken;
    }

    public synchronized void setLoginTime(int logintime) {
        mLoginTime = logintime;
    }

    public synchronized void setVerifyType(int verifyType) {
        mVerifyType = verifyType;
    }

    public synchronized void setCreateTime(int createTime) {
        mCreateTime = createTime;
    }

    public synchronized void setNeedActive(boolean needActive) {
        mNeedActivate = needActive;
    }

    public synchronized void setForceSetPwd(boolean forceSetPwd) {
        mForceSetPwd = forceSetPwd;
    }

    public synchronized void setNeedSetPwd(boolean needSetPwd) {
        mNeedSetPwd = needSetPwd;
    }

    /**
     * A non-empty certificate name forces the flag to false, so setCertificName must be called
     * first for that to take effect.
     */
    public synchronized void setNeedSetReal(boolean needSetReal) {
        mNeedSetReal = needSetReal;
        if(!TextUtils.isEmpty(mCertificName)){
            mNeedSetReal = false;
        }
    }

    public synchronized void setFcm(boolean fcm) {
        mFcm = fcm;
    }
    /**
     * Stops the countdown only when mNeedSetReal and mIsNotAdult are both false; it reads the
     * current mNeedSetReal, so setNeedSetReal should be called first.
     */
    public synchronized void setIsNotAdult(boolean isNotAdult) {
        mIsNotAdult = isNotAdult;
        if(!mNeedSetReal && !mIsNotAdult){
            if (mDtimer != null) {
                mDtimer.StopTimer();
            }
        }
    }

    public void setNppaRealNameState(int state){
        mNppaRealNameState = state;
    }

    /**
     * Returns early when fcm is off, when a countdown has already started, or when the user is a
     * verified adult (no real-name need, not a minor, nppa state non-zero); otherwise it sets the
     * flag and shows a tip at once, passing true when no time is left.
     */
    public synchronized void setLeftGameTime(int leftGameTime) {
        mLeftGameTime = leftGameTime;

        Log.e(TAG, "mFcm: "+mFcm+",mSetTime:"+mSetTime );
        if(!mFcm){
            return;
        }
        if(mSetTime){
            return;
        }
        if(!mNeedSetReal && !mIsNotAdult && mNppaRealNameState!=0){
            return;
        }
        if(!mFcm){
            return;
        }
        mSetTime=true;
        // When the time is already 0 or less, no timer starts and mSetTime stays true until
        // setSetTime or initDodSDKUser clears it.
        if(mLeftGameTime<=0){
            DodUserManager.getInstance().onLineTimeTips(true);
        }else{
            DodUserManager.getInstance().onLineTimeTips(false);
        }
        // The first tick comes one minute later, not at once.
        if (mLeftGameTime > 0) {
            mDtimer = new DodOnlineTimer(60 * 1000);
            mDtimer.Begin(new DodOnlineCallBack() {
                @Override
                public void onUpdate() {
                    // Each tick takes 60 seconds off; e.g. 300 goes to 240, 180, 120 (the single
                    // warning tip, tracked by mShowCnt), 60 and 0, where the timer stops, mSetTime
                    // and mShowCnt reset and the final tip is sent.
                    mLeftGameTime -= 60;
                    DodUserManager.getInstance().upLeftGameTime();
                    // Leaving the allowed login window zeroes the remaining time, which ends the
                    // countdown on this tick.
                    if (!DodUserManager.getInstance().isInNotLoginTime()) { // 防沉迷限制登录时间
                        mLeftGameTime = 0;
                    }
                    if (mLeftGameTime <= 0) {
                        mLeftGameTime = 0;
                        mDtimer.StopTimer();
                        mSetTime = false;
                        mShowCnt=0;
                        DodUserManager.getInstance().onLineTimeTips(true);
                        Log.e("logout", "game time over");
                    } else if (mLeftGameTime <= 120) {
                        if(mShowCnt==0){
                            mShowCnt++;
                            DodUserManager.getInstance().onLineTimeTips(false);
                        }
                    }
                }
            }, false);
        }
    }

    public synchronized void setUin(String uin) {
        if (null == uin)
            mUin = "";
        else
            mUin = uin;
    }

    public synchronized void setUserName(String userName) {
        mUserName = userName;
    }

    public synchronized void setPhoneNum(String phone) {
        mPhoneNum = phone;
    }

    public synchronized void setUserPwd(String pwd) {
        mPwd = pwd;
    }

    public synchronized void setNeedSetMobile(boolean needSetMobile) {
        mNeedSetMobile = needSetMobile;
    }

    public static void setSetTime(boolean b) {
        mSetTime = b;
    }

    /**
     * Empties the login fields and stops and drops any running timer.
     */
    public void initDodSDKUser() {
        mUin = "";
        mCreateTime = 0;
        mLoginTime = 0;
        mAccountType = 0;
        mToken = "";
        mVerifyType = 0;
        mNeedSetPwd = false;
        mNeedActivate = false;
        mForceSetPwd = false;
        mNeedSetMobile = false;
        mNeedSetReal = false;
        mUserName = "";
        mPhoneNum = "";
        mPwd = "";
        mBindPhoneNum = "";
        mCertificName = "";
        mIsNotAdult = false;
        mLeftGameTime = 0;
        mFcm = false;
        mSetTime = false;
        mShowCnt = 0;
        if (mDtimer != null)
            mDtimer.StopTimer();
        mDtimer = null;
    }
}
