// Stand-in for the Qiyu (NIM) notification extra types.
package com.qiyukf.nimlib.sdk.msg.constant;

public enum NotificationExtraTypeEnum {
    MESSAGE
}
