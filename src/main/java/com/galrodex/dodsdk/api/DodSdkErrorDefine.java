/*
 * Both overloads end in a short toast on the given context. One shows the server's text; the other
 * maps a few local codes to string resources and sends any other code back to the first overload.
 */
package com.galrodex.dodsdk.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrodex.dodsdk.util.ResourceUtils;

/**
 * Shows the outcome of a request as a toast: the server's own message, or the text of a local
 * code (the negative numbers the SDK uses for its own notices).
 */
public class DodSdkErrorDefine {

    /**
     * Shows the server's message; without one, the code.
     */
    public static void notifyFailedMsg(Context context, String message, int code) {
        // A null or empty message shows the code in brackets instead; code 1003 shows "(1003)".
        Toast.makeText(context, TextUtils.isEmpty(message) ? "(" + code + ")" : message, Toast.LENGTH_SHORT).show();
    }

    /**
     * -20 code sent, -40 phone bound, -50 real name verified, -51 phone verified or changed,
     * -52 password set.
     */
    public static void notifyFailedMsg(Context context, int code) {
        String name;
        switch (code) {
            case -20: name = "dod_code_sent_tips"; break;
            case -40: name = "dod_mobile_bound_tips"; break;
            case -50: name = "dod_real_name_done_tips"; break;
            case -51: name = "dod_mobile_verified_tips"; break;
            case -52: name = "dod_password_set_tips"; break;
            // Any other code goes to the overload above with an empty message, so -7 shows "(-7)".
            default: notifyFailedMsg(context, "", code); return;
        }
        // Passes the resource id looked up by name, so makeText loads the localized text.
        Toast.makeText(context, ResourceUtils.getStringId(context, name), Toast.LENGTH_SHORT).show();
    }
}
