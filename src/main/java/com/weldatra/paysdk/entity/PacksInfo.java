/*
 * Wraps the list of GamePackInfo entries for the gift center. The list is null until set.
 */
package com.weldatra.paysdk.entity;

import java.util.List;

/**
 * 礼包列表（what 8）。
 */
public class PacksInfo {

    private List<GamePackInfo> packInfoList;

    public List<GamePackInfo> getPackInfoList() {
        return packInfoList;
    }

    public void setPackInfoList(List<GamePackInfo> packInfoList) {
        this.packInfoList = packInfoList;
    }
}
