/*
 * Holds a home category's id, name and image path, plus its goods list.
 */
package com.zenratia.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页商品分类，list 为其商品
 */
public class Category implements Serializable {
	private Integer id;
	private String name;
	private String imgsrc;
	/**
	 * Created empty with each Category and given no setter, so callers add goods through the live
	 * list getList returns; it is never null.
	 */
	private List<Goods> list = new ArrayList<Goods>();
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
	public String getImgsrc() {
		return imgsrc;
	}
	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}
	public List<Goods> getList() {
		return list;
	}
}
