/*
 * Carries what the server returns after a gift pack is claimed: the pack name, the code itself and
 * a status text. All three are Strings and stay null until set.
 */
package com.weldatra.paysdk.entity;

/**
 * 领取礼包的结果（what 57）。
 */
public class PackCodeEntity {

    private String packName;
    /** 礼包码 */
    private String novice;
    /** 领取状态文字 */
    private String receiveStatus;

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getNovice() {
        return novice;
    }

    public void setNovice(String novice) {
        this.novice = novice;
    }

    public String getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(String receiveStatus) {
        this.receiveStatus = receiveStatus;
    }
}
