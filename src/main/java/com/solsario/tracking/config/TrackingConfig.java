/*
 * Holds the static settings that TrackingSdk uses to build request URLs: a debug switch choosing
 * between the development and production hosts, and the endpoint paths appended to that host.
 * Currency and payment channel codes are also defined here as constants.
 */
package com.solsario.tracking.config;

public class TrackingConfig {
    /**
     * This field is mutable and shared process-wide. TrackingSdk.init overwrites it on every call,
     * so the most recent init decides the host for all later requests.
     */
    public static boolean debug = false;
    public static final String sdkName = "Tracking";
    public static final String prodHost = "http://tracking.example";
    public static final String devHost = "http://192.168.1.184:9002";
    /**
     * Each path is appended directly to getBaseUrl(), with the query string following after a
     * question mark.
     */
    public static final String startupPath = "/client/startup";
    public static final String registerPath = "/client/register";
    public static final String createRolePath = "/client/createrole";
    public static final String loginPath = "/client/login";
    public static final String levelUpPath = "/client/levelup";
    public static final String rechargePath = "/client/recharge";
    public static final String realNamePath = "/client/realname";
    public static final String cnyCode = "CNY";
    public static final String hkdCode = "HKD";
    public static final String jpyCode = "JPY";
    public static final String cadCode = "CAD";
    public static final String krwCode = "KRW";
    public static final String gbpCode = "GBP";
    public static final String twdCode = "TWD";
    public static final String usdCode = "USD";
    public static final String eurCode = "EUR";
    public static final String vndCode = "VND";
    public static final String brlCode = "BRL";
    public static final String unionPayChannel = "UNION_PAY";
    public static final String appleChannel = "APPLE";
    public static final String freeChannel = "FREE";
    public static final String googleChannel = "GOOGLE";

    /**
     * This is evaluated on every request rather than cached, so a change to debug affects requests
     * built after the change.
     */
    public static String getBaseUrl(){
        return debug ? devHost : prodHost;
    }
}
