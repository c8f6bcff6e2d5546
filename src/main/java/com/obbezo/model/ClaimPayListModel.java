/*
 * Pair of strings, payment type and price. Both start empty, so the getters return "" until a
 * setter stores something else.
 */
package com.obbezo.model;

public class ClaimPayListModel {
	String payType = "";
	String payPrice = "";

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}

	public String getPayPrice() {
		return payPrice;
	}

}
