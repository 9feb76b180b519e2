// Stand-in for the Qiyu (NIM) instant message (a type only; no message arrives here).
package com.qiyukf.nimlib.sdk.msg.model;

public interface IMMessage {
}
