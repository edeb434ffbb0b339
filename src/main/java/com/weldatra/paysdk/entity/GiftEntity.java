/*
 * Serializable data holder for one gift pack, or a wrapper whose giftEntityList carries several
 * such entries. Field names follow the server's snake_case keys. Times are seconds, and
 * gift_status decides whether a pack can still be claimed or has its code shown. There are only
 * getters and setters, with no validation or derived values.
 */
package com.weldatra.paysdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏礼包；也用作新闻条目和列表的外层（getGiftEntityList）。
 * 时间为秒。gift_status 大于 0 可领取，等于 0 表示已领取（显示礼包码）。
 */
public class GiftEntity implements Serializable {

    private String gift_id;
    private String gift_name;
    /** 剩余数量 */
    private String gift_total;
    /**
     * An int that defaults to 0, so a fresh entity reads as already claimed until a status is set.
     */
    private int gift_status;
    private String gift_detail;
    /** 礼包码；显示时会取 length()，所以不为 null */
    private String gift_key = "";
    /**
     * Both times default to 0 when never set. They are long, so second counts past the 32-bit
     * range still fit.
     */
    private long gift_start_time;
    private long gift_end_time;
    private String gift_used_method;
    /** 列表外层时的条目 */
    private List<GiftEntity> giftEntityList;

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGift_total() {
        return gift_total;
    }

    public void setGift_total(String gift_total) {
        this.gift_total = gift_total;
    }

    public int getGift_status() {
        return gift_status;
    }

    public void setGift_status(int gift_status) {
        this.gift_status = gift_status;
    }

    public String getGift_detail() {
        return gift_detail;
    }

    public void setGift_detail(String gift_detail) {
        this.gift_detail = gift_detail;
    }

    public String getGift_key() {
        return gift_key;
    }

    /**
     * Pass a non-null value. The empty-string default exists because display code reads length(),
     * and this setter will store null if given it.
     */
    public void setGift_key(String gift_key) {
        this.gift_key = gift_key;
    }

    public long getGift_start_time() {
        return gift_start_time;
    }

    public void setGift_start_time(long gift_start_time) {
        this.gift_start_time = gift_start_time;
    }

    public long getGift_end_time() {
        return gift_end_time;
    }

    public void setGift_end_time(long gift_end_time) {
        this.gift_end_time = gift_end_time;
    }

    public String getGift_used_method() {
        return gift_used_method;
    }

    public void setGift_used_method(String gift_used_method) {
        this.gift_used_method = gift_used_method;
    }

    /**
     * Null until a caller or parser sets it. Entries in the list are GiftEntity objects of their
     * own.
     */
    public List<GiftEntity> getGiftEntityList() {
        return giftEntityList;
    }

    public void setGiftEntityList(List<GiftEntity> giftEntityList) {
        this.giftEntityList = giftEntityList;
    }
}
