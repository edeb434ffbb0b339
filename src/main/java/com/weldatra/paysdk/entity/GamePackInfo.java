/*
 * A plain holder for one pack entry. Every field is a String with a getter and a setter and no
 * default, so each starts as null.
 */
package com.weldatra.paysdk.entity;

/**
 * 礼包中心的一个礼包（礼包列表 what 8 的一项）。
 */
public class GamePackInfo {

    /** 礼包id */
    private String id;
    /** 礼包名称 */
    private String name;
    /** 礼包内容 */
    private String desc;
    /** 图标地址，可为空 */
    private String icon;
    /** 剩余数量 */
    private String surplus;
    /** 当前用户已领到的礼包码，未领取时为空 */
    private String novice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * The count is kept as text, so parse it before comparing it numerically.
     */
    public String getSurplus() {
        return surplus;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    /**
     * Test for both null and empty text, since a fresh object holds null.
     */
    public String getNovice() {
        return novice;
    }

    public void setNovice(String novice) {
        this.novice = novice;
    }
}
