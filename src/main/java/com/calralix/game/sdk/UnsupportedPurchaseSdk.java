/*
 * Provides a GameSdk with no purchasing: login reports success at once with a fresh user marked
 * logged in, every payment fails with a fixed message, exit closes straight away, and the
 * remaining calls behave as the BaseSdk defaults. Each result reaches its callback synchronously,
 * on the calling thread.
 */
package com.calralix.game.sdk;

import android.app.Activity;

import com.calralix.game.sdkcommon.AuthCallback;
import com.calralix.game.sdkcommon.BaseSdk;
import com.calralix.game.sdkcommon.CloseCallback;
import com.calralix.game.sdkcommon.GameSdk;
import com.calralix.game.sdkcommon.PayCallback;
import com.calralix.game.sdkcommon.UserInfo;

import org.json.JSONObject;

public class UnsupportedPurchaseSdk extends BaseSdk implements GameSdk {

    @Override
    public void login2(Activity context, Object param, AuthCallback lsn) {
        UserInfo user = new UserInfo();
        user.loggedIn = true;
        lsn.onSuccess(user);
    }

    @Override
    public void pay2(Activity context, int total, int count, String pid, JSONObject sdkParam, PayCallback lsn) {
        lsn.onFailure("In-app Purchase not available now");
    }

    @Override
    public void exit2(Activity context, CloseCallback lsn) {
        lsn.onClose();
    }

    @Override
    public void onExit(Activity context) {

    }

    @Override
    public void onStartGame(Activity context) {

    }
}
