/*
 * A plain mutable holder whose three fields each have a getter and a setter. No field is checked
 * or tied to another here; the pairing of type with res or image_url is kept only by the callers
 * that build and read the list.
 */
package com.weldatra.paysdk.bean;

/**
 * 反馈图片列表的一项：type 0 为添加图片的占位（res 为图片资源），type 1 为选中的图片（image_url 为本地路径）
 */
public class CommonModel {

    private int type;
    private int res;
    private String image_url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
