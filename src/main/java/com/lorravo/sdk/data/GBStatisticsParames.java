/*
 * Holder of role, server, login and payment values, with a getter and a setter for most of them.
 * loginType and productId have getters but no setter here, so in this class they stay null.
 */
package com.lorravo.sdk.data;

/**
 * 统计参数: the role, login and payment values that the statistics and the game server receive.
 */
public class GBStatisticsParames {

	private String roleName;
	private String roleId;
	private String roleLevel;
	private String serverId;
	private String loginType;
	private String payOrderNumber;
	/**
	 * payAmount and productNum start at 0 and have no range checks.
	 */
	private int payAmount;
	private String paymentType;
	private String currencyType;
	private int productNum;
	private String productId;

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getLoginType() {
		return loginType;
	}

	public String getPayOrderNumber() {
		return payOrderNumber;
	}

	public void setPayOrderNumber(String payOrderNumber) {
		this.payOrderNumber = payOrderNumber;
	}

	public int getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(int payAmount) {
		this.payAmount = payAmount;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public int getProductNum() {
		return productNum;
	}

	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}

	public String getProductId() {
		return productId;
	}

	@Override
	public String toString() {
		// loginType and productId are left out of the text, so two objects that differ only in
		// them print the same.
		return "roleName=" + roleName + ", roleId=" + roleId + ", roleLevel=" + roleLevel + ", serverId=" + serverId
				+ ", payOrderNumber=" + payOrderNumber + ", payAmount=" + payAmount + ", paymentType=" + paymentType
				+ ", currencyType=" + currencyType + ", productNum=" + productNum;
	}
}
