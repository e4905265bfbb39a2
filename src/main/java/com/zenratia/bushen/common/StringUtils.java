/*
 * Lenient string checks and number conversions that fall back to a default instead of throwing.
 */
package com.zenratia.bushen.common;

/**
 * 字符串操作工具包
 */
public class StringUtils {

	/** null、空串或只含空白字符时为 true */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/** 转为整数，失败时返回 defValue */
	public static int toInt(String str, int defValue) {
		try {
			// Trimming makes " 12 " give 12. A null str throws inside the try and also falls back
			// to defValue.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	/** 对象（String、Editable 等）转为整数，失败时返回 0 */
	public static int toInt(Object obj) {
		// String.valueOf(null) is "null", which fails to parse, so a null object gives 0.
		return toInt(String.valueOf(obj), 0);
	}

	/** 对象（String、double 等）转为浮点数，失败时返回 0 */
	public static double toDouble(Object obj) {
		try {
			return Double.parseDouble(obj.toString().trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
