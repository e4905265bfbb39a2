/*
 * Holds one red-packet record as five strings, including its amounts and end date, kept as the
 * text received with no parsing; each accessor stores or returns its field unchanged.
 */
package com.zenratia.bean;

import java.io.Serializable;

/**
 * 红包
 */
public class Hongbao implements Serializable {
	private String type_name;
	/**
	 * Amounts are text, so they must be parsed before any arithmetic or numeric comparison.
	 */
	private String type_money;
	private String min_goods_amount;
	private String use_enddate;
	private String status;
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public String getType_money() {
		return type_money;
	}
	public void setType_money(String type_money) {
		this.type_money = type_money;
	}
	public String getMin_goods_amount() {
		return min_goods_amount;
	}
	public void setMin_goods_amount(String min_goods_amount) {
		this.min_goods_amount = min_goods_amount;
	}
	public String getUse_enddate() {
		return use_enddate;
	}
	public void setUse_enddate(String use_enddate) {
		this.use_enddate = use_enddate;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
