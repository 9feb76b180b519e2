/*
 * Keeps one role's details in public static fields shared across the process. Six of the eleven
 * fields also have static getter and setter pairs that simply read or replace the value.
 */
package com.galrodex.dodsdk.util;

public class ConstantsRoleInfo {


    /**
     * Every String field starts as an empty string, not null. The setters store whatever they
     * receive, so null can still be written.
     */
    public static String AreaID = "";
    public static String AreaName = "";


    public static String RoleId = "";
    public static String RoleName = "";

    /**
     * Starts false and has no accessor, so it is read and written as the field itself.
     */
    public static boolean IsEnterGame = false;

    public static String CumulativeRecharge = "";//累计充值

    public static String LastBuyTime = "";//最近一次充值时间

    public static String FightVal = "";//角色战力

    public static String RoleLevel = "";

    public static String LevelIdProgress = "";

    public static String LastLoginTime = "";

    public static String getCumulativeRecharge() {
        return CumulativeRecharge;
    }

    public static void setCumulativeRecharge(String cumulativeRecharge) {
        CumulativeRecharge = cumulativeRecharge;
    }

    public static String getLastBuyTime() {
        return LastBuyTime;
    }

    public static void setLastBuyTime(String lastBuyTime) {
        LastBuyTime = lastBuyTime;
    }

    public static String getFightVal() {
        return FightVal;
    }

    public static void setFightVal(String fightVal) {
        FightVal = fightVal;
    }

    public static String getRoleLevel() {
        return RoleLevel;
    }

    public static void setRoleLevel(String roleLevel) {
        RoleLevel = roleLevel;
    }

    public static String getLevelIdProgress() {
        return LevelIdProgress;
    }

    public static void setLevelIdProgress(String levelIdProgress) {
        LevelIdProgress = levelIdProgress;
    }


    public static String getLastLoginTime() {
        return LastLoginTime;
    }

    public static void setLastLoginTime(String lastLoginTime) {
        LastLoginTime = lastLoginTime;
    }

}
