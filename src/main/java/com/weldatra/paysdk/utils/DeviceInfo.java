/*
 * Reads hardware identifiers through static helpers that stand alone and share only the log tag.
 * Each helper catches its own failures, logs them through MCLog and returns "" instead, so callers
 * never get null. The telephony helpers pick their system call by SDK level.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息。取不到时返回 ""（没有权限或系统不再提供）。
 */
public class DeviceInfo {
    private static final String TAG = "DeviceInfo";

    /** wlan0 的 MAC 地址，形如 "AA:BB:CC:DD:EE:FF" */
    public static String getMacAddress(Context context) {
        try {
            // Stops at the first interface named wlan0, ignoring case. If no interface matches,
            // the loop ends and the method falls through to "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] mac = networkInterface.getHardwareAddress();
                // An interface with no hardware address returns "" at once rather than continuing
                // the scan.
                if (mac == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // %02X formats a byte argument as its unsigned two-digit value, so bytes 0x0A
                    // and -1 come out as "0A" and "FF", joined as "0A:FF".
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            MCLog.e(TAG, "fun#getMacAddress " + e);
        }
        return "";
    }

    /** 第一个卡槽的 IMEI */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From Android 8.0 the slot-0 IMEI comes from getImei(0), and older releases fall back
            // to getDeviceId(). A missing permission or an absent radio shows up as an exception
            // or as null, and both end as "".
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? manager.getImei(0) : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            MCLog.e(TAG, "fun#getIMEI " + e);
            return "";
        }
    }

    /** 第二个卡槽的 IMEI */
    public static String getIMEI2(Context context) {
        try {
            // Below Android 8.0 there is no per-slot call, so this returns "" without touching the
            // telephony service.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return "";
            }
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getImei(1);
            return imei == null ? "" : imei;
        } catch (Exception e) {
            MCLog.e(TAG, "fun#getIMEI2 " + e);
            return "";
        }
    }

    /** CDMA 的 MEID */
    public static String getMEID(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return "";
            }
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String meid = manager.getMeid();
            return meid == null ? "" : meid;
        } catch (Exception e) {
            MCLog.e(TAG, "fun#getMEID " + e);
            return "";
        }
    }

    /** 包 com.tencent.mm 是否已安装 */
    public static boolean isWeixinAvilible(Context context) {
        try {
            // Only NameNotFoundException means the package is absent; any returned package info
            // counts as installed.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
