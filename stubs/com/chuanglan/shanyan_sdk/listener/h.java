// Stand-in for the ShanYan one-key login SDK's auth-page listener under its obfuscated name.
package com.chuanglan.shanyan_sdk.listener;

public interface h extends OpenLoginAuthListener {
}
