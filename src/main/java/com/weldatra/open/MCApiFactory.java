/*
 * Lazily creates one MCApi on the first call and returns that same instance afterwards.
 */
package com.weldatra.open;

/**
 * 游戏调用 SDK 的入口。
 */
public class MCApiFactory {

    private static MCApi mcApi;

    public static MCApi getMCApi() {
        if (mcApi == null) {
            mcApi = new MCApi();
        }
        return mcApi;
    }
}
