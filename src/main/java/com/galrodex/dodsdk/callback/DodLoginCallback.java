/*
 * Every method passes customParams back, so the game can tell its calls apart; the cancel method
 * must be spelled onLoginCancell.
 */
package com.galrodex.dodsdk.callback;

import com.galrodex.dodsdk.api.DodSDKUser;

/**
 * Tells the game about logins; customParams is the object the game handed to DodSDKApi.login.
 */
public interface DodLoginCallback {
    void onLoginSuccess(DodSDKUser user, Object customParams);

    void onLoginFail(Object customParams);

    void onLoginCancell(Object customParams);

    void onLogout(Object customParams);
}
