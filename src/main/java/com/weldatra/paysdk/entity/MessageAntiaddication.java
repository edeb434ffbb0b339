/*
 * Holds the prompt texts for the anti-addiction flow, one String per field, named after the
 * server's keys. Every field starts as null and is stored exactly as set, so a reader that shows a
 * text should expect null when the server sent none. Only getters and setters; nothing here
 * formats or combines the texts.
 */
package com.weldatra.paysdk.entity;

/**
 * 防沉迷：提示文字部分。
 */
public class MessageAntiaddication {

    private String down;
    private String over;
    private String time;
    private String yibai;
    private String sibai;
    private String end;
    private String wushi;
    private String liangbai;

    public String getDown() {
        return down;
    }

    public void setDown(String down) {
        this.down = down;
    }

    public String getOver() {
        return over;
    }

    public void setOver(String over) {
        this.over = over;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getYibai() {
        return yibai;
    }

    public void setYibai(String yibai) {
        this.yibai = yibai;
    }

    public String getSibai() {
        return sibai;
    }

    public void setSibai(String sibai) {
        this.sibai = sibai;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getWushi() {
        return wushi;
    }

    public void setWushi(String wushi) {
        this.wushi = wushi;
    }

    public String getLiangbai() {
        return liangbai;
    }

    public void setLiangbai(String liangbai) {
        this.liangbai = liangbai;
    }
}
