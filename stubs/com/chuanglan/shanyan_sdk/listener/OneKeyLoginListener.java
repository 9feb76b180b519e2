// Stand-in for the ShanYan one-key login SDK's one-key login (token) result listener.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
