// Stand-in for the Hume SDK that reads a channel block from the installed APK. No APK carries
// such a block here, so the channel is empty, as for an APK without one.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
