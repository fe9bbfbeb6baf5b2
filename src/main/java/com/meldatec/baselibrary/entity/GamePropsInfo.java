/*
 * Mutable bean for one purchase request: the item's id, name and description, an int price and an
 * int count, the buying role and its server, the game's order id and a free extra string.
 * MainActivityTest shows the page's channelPay JSON filling every field by matching key and the
 * filled object reaching AqyApi.pay.
 */
package com.meldatec.baselibrary.entity;

/**
 * 道具支付信息, 由游戏页面传入, 交给渠道SDK支付.
 */
public class GamePropsInfo {

	private String propsId;
	private String propsName;
	private String propsDesc;
	/**
	 * No unit is set here. The test sends 600 in the page JSON and reads back 600 unchanged.
	 */
	private int propsPrice;
	private int propsNumber;
	private String roleId;
	private String roleName;
	/**
	 * This is a String, unlike the int price and count, so the page sends it quoted ('30' in the
	 * test).
	 */
	private String roleLevel;
	private String serverId;
	private String serverName;
	private String gameOrderId;
	private String extend;

	public String getPropsId() { return propsId; }
	public void setPropsId(String propsId) { this.propsId = propsId; }
	public String getPropsName() { return propsName; }
	public void setPropsName(String propsName) { this.propsName = propsName; }
	public String getPropsDesc() { return propsDesc; }
	public void setPropsDesc(String propsDesc) { this.propsDesc = propsDesc; }
	public int getPropsPrice() { return propsPrice; }
	public void setPropsPrice(int propsPrice) { this.propsPrice = propsPrice; }
	public int getPropsNumber() { return propsNumber; }
	public void setPropsNumber(int propsNumber) { this.propsNumber = propsNumber; }
	public String getRoleId() { return roleId; }
	public void setRoleId(String roleId) { this.roleId = roleId; }
	public String getRoleName() { return roleName; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public String getRoleLevel() { return roleLevel; }
	public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
	public String getServerId() { return serverId; }
	public void setServerId(String serverId) { this.serverId = serverId; }
	public String getServerName() { return serverName; }
	public void setServerName(String serverName) { this.serverName = serverName; }
	public String getGameOrderId() { return gameOrderId; }
	public void setGameOrderId(String gameOrderId) { this.gameOrderId = gameOrderId; }
	public String getExtend() { return extend; }
	public void setExtend(String extend) { this.extend = extend; }
}
