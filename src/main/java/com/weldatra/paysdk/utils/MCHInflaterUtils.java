/*
 * Resolves resource ids by name at run time against the host application's package; the typed
 * shortcuts all go through getIdByName.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;

/**
 * 按名字查找资源（SDK 的资源合并在宿主应用的包里）。
 */
public class MCHInflaterUtils {

    /**
     * @param type 资源类型，如 "id"、"layout"、"string"、"style"
     * @return 资源 id，找不到时为 0
     */
    public static int getIdByName(Context context, String type, String name) {
        // getIdentifier returns 0 for an unknown name, so getLayout for a missing name yields 0
        // rather than throwing.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    /** 控件 id */
    public static int getControl(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    public static int getDrawable(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }

    /** 字符串的文字（不是 id） */
    public static String getString(Context context, String name) {
        // A missing string name becomes id 0 here, and getString(0) then throws
        // Resources.NotFoundException instead of returning "".
        return context.getResources().getString(getIdByName(context, "string", name));
    }
}
