/*
 * A mutable record of one user's profile and menu switches. It is held by
 * PersonalCenterModel.channelAndGame and replaced by a fresh instance on logout. Text fields
 * default to empty, the three money fields and age_status to "0", and the int switches to 0, so an
 * untouched object returns no null.
 */
package com.weldatra.paysdk.entity;

/**
 * 用户资料（个人中心）。
 */
public class ChannelAndGameinfo {

    private String account = "";
    /**
     * Filled by PersonalCenterModel.loginSuccess with the password used at login, and kept in
     * memory until the object is replaced.
     */
    private String password = "";
    private String nikeName = "";
    /**
     * Kept as text; getUserPtb in PersonalCenterModel returns it unchanged.
     */
    private String platformMoney = "0";
    private String bindPtbMoney = "0";
    private String point_balance = "0";
    private String phoneNumber = "";
    /**
     * Stored as text with a default of "0"; its values are not checked here.
     */
    private String age_status = "0";
    private String idcard = "";
    private String real_name = "";
    private String session_id = "";
    private String more_link = "";
    /**
     * Each is_show_ value is an int left at 0 until set; this class neither reads nor checks them.
     */
    private int is_show_news;
    private int is_show_mall;
    private int is_show_gift;
    private int is_show_add_ptb;
    private int is_show_add_ptb_record;
    private int is_show_service;
    /**
     * Defaults to 0; no set of allowed values is defined in this class.
     */
    private int userRegisteType;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public String getPlatformMoney() {
        return platformMoney;
    }

    /**
     * The String overload stores the value exactly as given, with no formatting, unlike the float
     * overload below.
     */
    public void setPlatformMoney(String platformMoney) {
        this.platformMoney = platformMoney;
    }

    /**
     * Stores String.valueOf(platformMoney), so 12.5f becomes "12.5" and 10f becomes "10.0", not
     * "10". Readers parsing this text must accept both forms.
     */
    public void setPlatformMoney(float platformMoney) {
        this.platformMoney = String.valueOf(platformMoney);
    }

    public String getBindPtbMoney() {
        return bindPtbMoney;
    }

    public void setBindPtbMoney(String bindPtbMoney) {
        this.bindPtbMoney = bindPtbMoney;
    }

    public String getPoint_balance() {
        return point_balance;
    }

    public void setPoint_balance(String point_balance) {
        this.point_balance = point_balance;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAge_status() {
        return age_status;
    }

    public void setAge_status(String age_status) {
        this.age_status = age_status;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getMore_link() {
        return more_link;
    }

    public void setMore_link(String more_link) {
        this.more_link = more_link;
    }

    public int getIs_show_news() {
        return is_show_news;
    }

    public void setIs_show_news(int is_show_news) {
        this.is_show_news = is_show_news;
    }

    public int getIs_show_mall() {
        return is_show_mall;
    }

    public void setIs_show_mall(int is_show_mall) {
        this.is_show_mall = is_show_mall;
    }

    public int getIs_show_gift() {
        return is_show_gift;
    }

    public void setIs_show_gift(int is_show_gift) {
        this.is_show_gift = is_show_gift;
    }

    public int getIs_show_add_ptb() {
        return is_show_add_ptb;
    }

    public void setIs_show_add_ptb(int is_show_add_ptb) {
        this.is_show_add_ptb = is_show_add_ptb;
    }

    public int getIs_show_add_ptb_record() {
        return is_show_add_ptb_record;
    }

    public void setIs_show_add_ptb_record(int is_show_add_ptb_record) {
        this.is_show_add_ptb_record = is_show_add_ptb_record;
    }

    public int getIs_show_service() {
        return is_show_service;
    }

    public void setIs_show_service(int is_show_service) {
        this.is_show_service = is_show_service;
    }

    public int getUserRegisteType() {
        return userRegisteType;
    }

    public void setUserRegisteType(int userRegisteType) {
        this.userRegisteType = userRegisteType;
    }
}
