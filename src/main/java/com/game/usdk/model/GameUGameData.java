/*
 * Mutable holder for one role event that the game passes to Platform.reportData, whose base
 * version ignores it. Every field starts at its Java default, so unset ints read 0 and unset
 * strings read null, and no setter checks its input.
 */
package com.game.usdk.model;

/**
 * 游戏角色数据上报。dataType: 1001 选服，1002 创建角色，1003 进入游戏，1004 角色升级，1005 退出。
 */
public class GameUGameData {

    /**
     * Expected to be one of the codes listed above, but any int is accepted and stored as is.
     */
    private int dataType;
    private String zoneId;
    private String zoneName;
    private String roleId;
    private String roleName;
    /**
     * Level, currency balance and VIP level are plain ints; a report that never sets them reads 0
     * for each.
     */
    private int roleLevel;
    private int balance;
    private int vipLevel;
    /**
     * Creation time and last level-change time are kept as strings, in whatever format the game
     * supplies.
     */
    private String roleCTime;
    private String roleLevelMTime;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }
}
