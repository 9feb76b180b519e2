/*
 * Holds process-wide values about the device, the distribution channel, the app package, the
 * screen and ad placements, all as public static fields, so any code can read or write them
 * without creating an instance. The class has no methods and no checks, so values are set and read
 * directly by plain field assignment.
 */
package xh.jh.base.bean;

/**
 * Every field is static and not final, so there is one copy per class loader and any caller can
 * reassign it. Until a field is set, String fields read null, int fields read 0 and isLandscape
 * reads false. The exceptions are the four fields with initializers: appKey, sdk_version,
 * device_type and loginType, the last two starting at 1. Nothing here keeps related fields
 * consistent, so device_screen, screenWidth and screenHeight can disagree unless every writer
 * updates all three together.
 */
public class XHBean {

    /**
     * 马甲标识
     */
    public static String channelFlag;

    /**
     * 服务器封装的id
     */
    public static String userId;

    /**
     * appKey
     */
    public static String appKey = "YOUR_APP_KEY";

    /**
     * 用户渠道标识
     */
    public static String channel;

    /**
     * oaid
     */
    public static String oaid;

    /**
     * imei
     */
    public static String imei;

    /**
     * imei
     */
    public static String imei2;

    /**
     * meid
     */
    public static String meid;

    /**
     * 设备厂商
     */
    public static String device_factory;

    /**
     * 设备id
     */
    public static String android_id;

    /**
     * 渠道版本
     */
    public static String channel_version;

    /**
     * 游戏id
     */
    public static String game_id;

    /**
     * 包签名md5
     */
    public static String sign_md5;

    /*
     * 包名
     */
    public static String package_name;

    /**
     * 包id
     */
    public static String package_id;

    /**
     * 广告数据
     */
    public static String ad_data;

    /**
     * 渠道包名
     */
    public static String channel_package;

    /*
     * realm
     */
    public static String realm;

    /*
     * 游戏版本名
     */
    public static String app_version_name;

    /**
     * 游戏版本code
     */
    public static String app_version_code;

    /**
     * 渠道sdk版本
     */
    public static String channelSdkVersion;

    /**
     * 渠道openId
     */
    public static String channelOpenId;

    /**
     * 当前sdk版本
     */
    public static String sdk_version = "1.1.3";

    /**
     * 游戏朝向
     */
    public static boolean isLandscape;

    /**
     * 屏幕尺寸分辨率
     */
    public static String device_screen;

    /*
     * 宽
     * */
    public static int screenWidth;

    /*
     * 高
     * */
    public static int screenHeight;

    /**
     * 设备操作系统
     */
    public static String device_os;

    /**
     * 设备类型
     */
    public static int device_type = 1;

    /**
     * 屏幕类型
     */
    public static String screenType;

    /**
     * 设备系统
     */
    public static String device_system;

    /**
     * 当前网络状态
     */
    public static String net_work;

    /**
     * 登录方式
     */
    public static int loginType = 1;

    /**
     * 插屏广告id
     */
    public static String ad_full_id;

    /**
     * 激励广告id
     */
    public static String ad_reward_id;

    /**
     * 广告应用id
     */
    public static String ad_app_id;

    /**
     * 投放数据
     */
    public static String plan_data;
}
