/*
 * Describes one personal-center entry by a drawable resource id, a label and a visibility flag.
 * show defaults to false and img to 0, so an unset entry is hidden.
 */
package com.weldatra.paysdk.entity;

/**
 * 个人中心的一个入口：图标、名称、是否显示。
 */
public class PersonCenterEntity {

    /** drawable id */
    private int img;
    private String name;
    private boolean show;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
