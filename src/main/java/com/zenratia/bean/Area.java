/*
 * Holds one region as an Integer id and a name, both null until set and passed through their
 * accessors unchanged.
 */
package com.zenratia.bean;

import java.io.Serializable;

/**
 * 地区
 */
public class Area implements Serializable {
	private Integer region_id;
	private String region_name;
	public Integer getRegion_id() {
		return region_id;
	}
	public void setRegion_id(Integer region_id) {
		this.region_id = region_id;
	}
	public String getRegion_name() {
		return region_name;
	}
	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}
}
