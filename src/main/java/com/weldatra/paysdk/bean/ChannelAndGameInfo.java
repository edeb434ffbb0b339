/*
 * Holds game and channel settings in a lazily created, process-wide singleton. Every field starts
 * as an empty string rather than null, so readers get a usable value before anything is set. cat1,
 * cat2, extend1 and extend2 have getters only, so they stay empty unless changed inside this
 * class.
 */
package com.weldatra.paysdk.bean;

/**
 * 游戏和渠道配置，由游戏在 init 时给出。
 */
public class ChannelAndGameInfo {

    private static ChannelAndGameInfo instance;

    private String ipAddress = "";
    private String gameId = "";
    private String gameName = "";
    private String gameAppId = "";
    private String channelId = "";
    private String channelName = "";
    private String cat1 = "";
    private String cat2 = "";
    private String extend1 = "";
    private String extend2 = "";

    /**
     * Creates the instance on the first call; later calls return the same object, so every setter
     * writes to shared state.
     */
    public static ChannelAndGameInfo getInstance() {
        if (instance == null) {
            instance = new ChannelAndGameInfo();
        }
        return instance;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameAppId() {
        return gameAppId;
    }

    public void setGameAppId(String gameAppId) {
        this.gameAppId = gameAppId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getCat1() {
        return cat1;
    }

    public String getCat2() {
        return cat2;
    }

    public String getExtend1() {
        return extend1;
    }

    public String getExtend2() {
        return extend2;
    }
}
