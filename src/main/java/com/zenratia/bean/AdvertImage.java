/*
 * Holds one carousel image record: an Integer id and three strings, each stored and returned
 * unchanged by its accessors, with every field null until set.
 */
package com.zenratia.bean;

import java.io.Serializable;

/**
 * 轮播图片（商品图片）
 */
public class AdvertImage implements Serializable {
	private Integer id;
	private String name;
	private String src;
	private String url;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
