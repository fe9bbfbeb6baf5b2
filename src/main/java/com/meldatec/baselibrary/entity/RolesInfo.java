/*
 * Mutable bean for one role report: ids and names of role, zone and guild, plus level, balance,
 * combat power, VIP level and a submitType, all held as strings even where they are numeric.
 * MainActivityTest shows the page's reportRoleInfo JSON filling it and the object reaching
 * AqyApi.submitRoleInfo.
 */
package com.meldatec.baselibrary.entity;

/**
 * 角色信息, 由游戏页面上报, 交给渠道SDK.
 */
public class RolesInfo {

	private String roleId;
	private String roleName;
	/**
	 * Spelled leval here and in its accessors. The page JSON in MainActivityTest uses the key
	 * level and still lands in this field.
	 */
	private String leval;
	private String balance;
	private String roleCombat;
	private String vipLevel;
	private String zoneId;
	private String zoneName;
	private String guildName;
	/**
	 * A plain String with no set of allowed values here; the test passes '2'.
	 */
	private String submitType;

	public String getRoleId() { return roleId; }
	public void setRoleId(String roleId) { this.roleId = roleId; }
	public String getRoleName() { return roleName; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public String getLeval() { return leval; }
	public void setLeval(String leval) { this.leval = leval; }
	public String getBalance() { return balance; }
	public void setBalance(String balance) { this.balance = balance; }
	public String getRoleCombat() { return roleCombat; }
	public void setRoleCombat(String roleCombat) { this.roleCombat = roleCombat; }
	public String getVipLevel() { return vipLevel; }
	public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
	public String getZoneId() { return zoneId; }
	public void setZoneId(String zoneId) { this.zoneId = zoneId; }
	public String getZoneName() { return zoneName; }
	public void setZoneName(String zoneName) { this.zoneName = zoneName; }
	public String getGuildName() { return guildName; }
	public void setGuildName(String guildName) { this.guildName = guildName; }
	public String getSubmitType() { return submitType; }
	public void setSubmitType(String submitType) { this.submitType = submitType; }
}
