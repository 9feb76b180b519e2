// Stand-in for the ShanYan one-key login SDK's login (token) listener under its obfuscated name.
package com.chuanglan.shanyan_sdk.listener;

public interface g extends OneKeyLoginListener {
}
