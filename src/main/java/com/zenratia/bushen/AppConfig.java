/*
 * Holds the property key and the default for the shop server address, plus a relative script path
 * for each server call.
 */
package com.zenratia.bushen;

/**
 * 服务器接口地址：shop server paths, resolved against the server address property
 * (AppContext.getServer()).
 */
public class AppConfig {
	/** The app property that holds the server address, and its default. */
	public static final String SERVER = "api.server";
	/**
	 * getServer returns this when the property is absent or empty.
	 */
	public static final String DEFAULT_SERVER = "http://localhost:8080/";

	/**
	 * These paths carry no leading slash and no server part.
	 */
	public static final String HOME_DATA = "index.php";
	public static final String GOODS = "goods.php";
	public static final String NEWS_LIST = "article.php";
	public static final String MY_INFO = "user.php";
	public static final String MY_ADDRESS = "address.php";
	public static final String MY_SAVE_ADDRESS = "address_save.php";
	public static final String MY_DELETE_ADDRESS = "address_delete.php";
	public static final String MY_AREA = "region.php";
	public static final String MY_CART = "flow.php";
	public static final String MY_COMM = "comment.php";
	public static final String MY_SUGGEST = "suggest.php";
	public static final String UPDATE_VERSION = "version.php";
}
