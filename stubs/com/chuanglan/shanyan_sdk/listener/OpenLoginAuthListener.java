// Stand-in for the ShanYan one-key login SDK's auth-page opening result listener.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
