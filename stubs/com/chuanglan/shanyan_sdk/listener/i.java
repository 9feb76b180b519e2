// Stand-in for the ShanYan one-key login SDK's custom-view click listener (obfuscated name).
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface i {
    void onClick(Context context, View view);
}
