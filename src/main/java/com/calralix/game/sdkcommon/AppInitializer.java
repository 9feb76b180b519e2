package com.calralix.game.sdkcommon;

import android.app.Application;

/**
 * 需要在 Application 中进行初始化的 SDK 需要实现此接口
 */
public interface AppInitializer {

    /**
     * 将 Application 的对象传入
     */
    void attachApplication(Application appInst);
}
