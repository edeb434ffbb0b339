/*
 * Carries the role data a game reports to the SDK: server id and name, role id and name, level,
 * avatar, sort and an extra string. Every value is a String stored without checks. Only extend has
 * a default; the others start as null.
 */
package com.weldatra.paysdk.entity;

/**
 * 游戏上报的角色信息。
 */
public class RoleInfo {

    private String serverID;
    private String serverName;
    private String gameRoleID;
    private String gameRoleName;
    /**
     * The level is text, not a number; the class passes on whatever the game supplies.
     */
    private String gameUserLevel;
    private String headImg;
    private String sort;
    /** 扩展信息；上报时会对它做 replace，所以默认为空串 */
    private String extend = "";

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getGameUserLevel() {
        return gameUserLevel;
    }

    public void setGameUserLevel(String gameUserLevel) {
        this.gameUserLevel = gameUserLevel;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getExtend() {
        return extend;
    }

    /**
     * Pass "" when there is no extra data. Storing null would undo the empty-string default that
     * the reporting code's replace call relies on.
     */
    public void setExtend(String extend) {
        this.extend = extend;
    }
}
