// Stand-in for the GroMore ad SDK's error: a code and a message.
package com.bytedance.msdk.api;

public class AdError {
    public static final int ERROR_CODE_NOT_INIT = 1;
    public static final int ERROR_CODE_NO_AD = 2;
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
