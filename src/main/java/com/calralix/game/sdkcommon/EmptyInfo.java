package com.calralix.game.sdkcommon;

/**
 * 定义一个空类占位
 */
public class EmptyInfo {
}
