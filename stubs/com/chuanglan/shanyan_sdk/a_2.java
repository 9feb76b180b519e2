// Stand-in for the ShanYan one-key login SDK under its obfuscated name: delegates to
// OneKeyLoginManager (f = instance, x = setAuthThemeConfig, q = openLoginAuth).
package com.chuanglan.shanyan_sdk;

import com.chuanglan.shanyan_sdk.listener.g;
import com.chuanglan.shanyan_sdk.listener.h;
import com.chuanglan.shanyan_sdk.tool.c;

public class a_2 {
    private static final a_2 instance = new a_2();

    public static a_2 f() {
        return instance;
    }

    public void x(c portrait, c landscape) {
        OneKeyLoginManager.getInstance().setAuthThemeConfig(portrait, landscape);
    }

    public void q(boolean finish, h openListener, g loginListener) {
        OneKeyLoginManager.getInstance().openLoginAuth(finish, openListener, loginListener);
    }
}
