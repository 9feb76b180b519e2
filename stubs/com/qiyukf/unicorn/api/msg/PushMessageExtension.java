// Stand-in for the Qiyu customer-service push-message extension (a type only; no push arrives here).
package com.qiyukf.unicorn.api.msg;

public class PushMessageExtension {
}
