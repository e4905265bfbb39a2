/*
 * Wraps a list of navigation entries that starts empty, has no setter and is filled through
 * getList.
 */
package com.zenratia.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页导航列表
 */
public class NavigationList implements Serializable {
	private List<Navigation> list = new ArrayList<Navigation>();
	public List<Navigation> getList() {
		return list;
	}
}
