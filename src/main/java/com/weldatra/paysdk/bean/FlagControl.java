/*
 * Holds four process-wide boolean flags as mutable static fields with defaults.
 */
package com.weldatra.paysdk.bean;

public class FlagControl {

    public static boolean flag = true;
    public static boolean isAddPtb = false;
    public static boolean isLogin = false ;
    public static boolean isMainActivity = true ;
}
