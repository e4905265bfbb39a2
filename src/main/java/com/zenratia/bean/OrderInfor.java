/*
 * Holds one order's header fields and goods lines, and parses both from an XML reply. parse makes
 * one pull-parser pass and first needs a successful <result>. After that it routes each field tag
 * either to the open goods line, if a <goods> element is open, or to the order itself. Lines join
 * goodslist in document order, and Order_goods_name joins their names.
 */
package com.zenratia.bean;

import android.util.Xml;

import com.zenratia.bushen.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 订单信息，goodslist 为订单商品
 */
public class OrderInfor implements Serializable {
	private int order_id;
	private String order_sn;
	private String order_time;
	private String order_status;
	private String total_fee;
	private String order_amount;
	private String consignee;
	private String province;
	private String city;
	private String district;
	private String address;
	private String mobile;
	private String zipcode;
	private String pay_name;
	private String pay_status;
	private String shipping_status;
	/**
	 * Starts empty and has no setter; parse appends to it through getGoodslist.
	 */
	private List<Goods> goodslist = new ArrayList<Goods>();
	public int getOrder_id() {
		return order_id;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getOrder_time() {
		return order_time;
	}
	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}
	public String getOrder_status() {
		return order_status;
	}
	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}
	public String getTotal_fee() {
		return total_fee;
	}
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
	public String getOrder_amount() {
		return order_amount;
	}
	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public String getPay_name() {
		return pay_name;
	}
	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}
	public String getPay_status() {
		return pay_status;
	}
	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}
	public String getShipping_status() {
		return shipping_status;
	}
	public void setShipping_status(String shipping_status) {
		this.shipping_status = shipping_status;
	}
	public List<Goods> getGoodslist() {
		return goodslist;
	}
	/** 订单商品名称，以逗号分隔 */
	public String Order_goods_name() {
		// Joins each line's name with a comma: lines named Tea and Cake give Tea,Cake, an empty
		// list gives an empty string, and a null name adds the text null.
		StringBuilder names = new StringBuilder();
		for (Goods goods : goodslist) {
			// A comma goes only before the second and later names, so there is none at the start
			// or the end.
			if (names.length() > 0)
				names.append(",");
			names.append(goods.getName());
		}
		return names.toString();
	}

	/**
	 * Order fields and <goods> lines are read only after a successful <result>; each line is
	 * added at its </goods>.
	 */
	public static OrderInfor parse(InputStream inputstream) throws IOException, Exception {
		OrderInfor order = new OrderInfor();
		// The open goods line: non-null only between a <goods> start tag and its end tag, and this
		// decides where each field tag goes.
		Goods goods = null;
		Result res = null;
		XmlPullParser pullparser = Xml.newPullParser();
		try {
			pullparser.setInput(inputstream, "UTF-8");
			int eventcode = pullparser.getEventType();
			while (eventcode != XmlPullParser.END_DOCUMENT) {
				String tagstr = pullparser.getName();
				switch (eventcode) {
				case XmlPullParser.START_TAG:
					// The result stays local, so the returned order carries no error code; on a
					// failed result the caller gets an order with only default fields and an empty
					// list.
					if (tagstr.equalsIgnoreCase("result")) {
						res = new Result();
					} else if (tagstr.equalsIgnoreCase("errorCode")) {
						// errorCode and errorMessage must follow <result>, since res has no null
						// check here; a non-numeric code becomes -1.
						res.setErrorCode(StringUtils.toInt(pullparser.nextText(), -1));
					} else if (tagstr.equalsIgnoreCase("errorMessage")) {
						res.setErrorMessage(pullparser.nextText().trim());
					} else if (res != null && res.OK()) {
						if (tagstr.equalsIgnoreCase("goods")) {
							goods = new Goods();
						} else if (goods != null) {
							if (tagstr.equalsIgnoreCase("name")) {
								goods.setName(pullparser.nextText());
							} else if (tagstr.equalsIgnoreCase("price")) {
								goods.setPrice(StringUtils.toDouble(pullparser.nextText()));
							} else if (tagstr.equalsIgnoreCase("num")) {
								goods.setNum(StringUtils.toInt(pullparser.nextText()));
							} else if (tagstr.equalsIgnoreCase("subtotal")) {
								goods.setSubtotal(StringUtils.toDouble(pullparser.nextText()));
							}
						} else if (tagstr.equalsIgnoreCase("order_id")) {
							order.setOrder_id(StringUtils.toInt(pullparser.nextText()));
						} else if (tagstr.equalsIgnoreCase("order_sn")) {
							order.setOrder_sn(pullparser.nextText());
						} else if (tagstr.equalsIgnoreCase("order_time")) {
							order.setOrder_time(pullparser.nextText());
						} else if (tagstr.equalsIgnoreCase("order_status")) {
							order.setOrder_status(pullparser.nextText());
						} else if (tagstr.equalsIgnoreCase("total_fee")) {
							order.setTotal_fee(pullparser.nextText());
						} else if (tagstr.equalsIgnoreCase("order_amount")) {
							order.setOrder_amount(pullparser.nextText());
						} else if (tagstr.equalsIgnoreCase("consignee")) {
							order.setConsignee(pullparser.nextText());
						} else if (tagstr.equalsIgnoreCase("province")) {
							order.setProvince(pullparser.nextText());
						} else if (tagstr.equalsIgnoreCase("city")) {
							order.setCity(pullparser.nextText());
						} else if (tagstr.equalsIgnoreCase("district")) {
							order.setDistrict(pullparser.nextText());
						} else if (tagstr.equalsIgnoreCase("address")) {
							order.setAddress(pullparser.nextText());
						} else if (tagstr.equalsIgnoreCase("mobile")) {
							order.setMobile(pullparser.nextText());
						} else if (tagstr.equalsIgnoreCase("zipcode")) {
							order.setZipcode(pullparser.nextText());
						} else if (tagstr.equalsIgnoreCase("pay_name")) {
							order.setPay_name(pullparser.nextText());
						} else if (tagstr.equalsIgnoreCase("pay_status")) {
							order.setPay_status(pullparser.nextText());
						} else if (tagstr.equalsIgnoreCase("shipping_status")) {
							order.setShipping_status(pullparser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// The goods check skips an end tag whose start was ignored because the result
					// was not OK.
					if (tagstr.equalsIgnoreCase("goods") && goods != null) {
						order.getGoodslist().add(goods);
						// Clearing it sends later field tags back to the order; a <goods> left
						// unclosed at the end of the document is never added.
						goods = null;
					}
					break;
				}
				eventcode = pullparser.next();
			}
		} catch (XmlPullParserException e) {
			// A parse error is only logged, and the order is returned with what was read so far.
			e.printStackTrace();
		} finally {
			// The stream is closed on every exit path, including thrown exceptions.
			inputstream.close();
		}
		return order;
	}
}
