/*
 * One method that reports the upgrade outcome together with the isYkLogin flag.
 */
package com.weldatra.paysdk.callback;

/**
 * 游客升级账号结果
 */
public interface PlatformUpgradeAccountCallback {

    void upgradeAccountCallback(boolean isSuccess, boolean isYkLogin);
}
