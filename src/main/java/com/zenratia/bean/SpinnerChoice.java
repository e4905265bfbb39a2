/*
 * One selectable option of a product, holding a name, a price and a display name; Goods.parse
 * fills one from the children of each volume element.
 */
package com.zenratia.bean;

import java.io.Serializable;

public class SpinnerChoice implements Serializable{
 String  volume_name;
 double volume_price;
 String mobile_name;
public String getVolume_name() {
		return volume_name;
	}
	public void setVolume_name(String volume_name) {
		this.volume_name = volume_name;
	}
	public double getVolume_price() {
		return volume_price;
	}
	public void setVolume_price(double volume_price) {
		this.volume_price = volume_price;
	}
public String getMobile_name() {
		return mobile_name;
	}
	public void setMobile_name(String mobile_name) {
		this.mobile_name = mobile_name;
	}

}
