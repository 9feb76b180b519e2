package com.calralix.game.sdkcommon;

/**
 * 角色查询回调监听
 */
public abstract class RoleCallback {
}
