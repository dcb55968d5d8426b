/*
 * Holds an account name, a password and a phone number as plain mutable strings, each with a
 * getter and a setter that do no checks; every field starts null.
 */
package com.mironia.manager;

public class ZalleRen_AccountInfo {
	private String Account; // 用户账号
	private String Password; // 用户密码
	private String Phone; // 用户手机号

	public void setAccount(String Account) {
		this.Account = Account;
	}

	public String getAccount() {
		return Account;
	}

	public void setPassword(String Password) {
		this.Password = Password;
	}

	public String getPassword() {
		return Password;
	}

	public void setPhone(String Phone) {
		this.Phone = Phone;
	}

	public String getPhone() {
		return Phone;
	}
}
