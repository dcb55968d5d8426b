package com.mironia.net;

/** One line of the product information: a title and its value. */
public class HY_ProductInfo_bean {
	private String title;
	private String value;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
