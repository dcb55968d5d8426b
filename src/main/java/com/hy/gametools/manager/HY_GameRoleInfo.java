/*
 * A plain holder of the role data the game sets and HY_GameProxy passes to the channel. Every
 * field belongs to its object except roleId, which is static.
 */
package com.hy.gametools.manager;

/**
 * The game's role data. roleId is static: the pre-pay check reads the last role set.
 */
public class HY_GameRoleInfo {
	/**
	 * Shared by all instances: the last setRoleId on any object is what every getRoleId returns,
	 * e.g. setting "r1" and then "r2" on two objects leaves both reporting "r2".
	 */
	public static String roleId;
	private int typeId;
	private String roleName;
	private String roleLevel;
	private String zoneId;
	private String zoneName;
	private int balance;
	private String vip;
	private String partyName;
	private String createTime;

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getRoleId() {
		return roleId;
	}

	/**
	 * Writes the class field, not this object's; the parameter shadows it, hence the
	 * class-qualified name.
	 */
	public void setRoleId(String roleId) {
		HY_GameRoleInfo.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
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

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
