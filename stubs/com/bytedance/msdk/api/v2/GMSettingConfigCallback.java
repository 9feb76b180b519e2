// Stand-in for the GroMore ad SDK's "mediation config loaded" callback.
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
