/*
 * Holds one shipping address as ten serializable fields, each read and written unchanged by its
 * getter and setter with no checks, so any field may be null.
 */
package com.zenratia.bean;

import java.io.Serializable;

/**
 * 收货地址；country/province/city/district 为地区id
 */
public class Address implements Serializable {
	/**
	 * Boxed, so it stays null until set, where an int field would read as 0.
	 */
	private Integer addid;
	private String consignee;
	private String address;
	private String zipcode;
	/**
	 * These four hold region ids as String, while Area.getRegion_id returns an Integer, so
	 * matching an address against an Area needs a conversion.
	 */
	private String country;
	private String province;
	private String city;
	private String district;
	private String mobile;
	private String address_text;
	public Integer getAddid() {
		return addid;
	}
	public void setAddid(Integer addid) {
		this.addid = addid;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getAddress_text() {
		return address_text;
	}
	public void setAddress_text(String address_text) {
		this.address_text = address_text;
	}
}
