/*
 * Holds a user's account data and parses it from an XML reply. parse walks the stream with a pull
 * parser and records the <result> block into validate. It fills the profile fields only while that
 * result reports success, so an error reply yields a user whose validate holds the error and whose
 * other fields keep their defaults. pwd, openid and wb_user_id are never read from XML.
 */
package com.zenratia.bean;

import android.util.Xml;

import com.zenratia.bushen.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用户信息（sex: 0, 1, 2; birthday: yyyy-mm-dd）
 */
public class Customerinfor implements Serializable {
	private int uid;
	private String name;
	private String pwd;
	private String openid;
	private String wb_user_id;
	private String email;
	private String mobile_phone;
	private String home_phone;
	private int sex;
	private String birthday;
	/**
	 * Null when the reply has no <result> element.
	 */
	private Result validate;
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public String getWb_user_id() {
		return wb_user_id;
	}
	public void setWb_user_id(String wb_user_id) {
		this.wb_user_id = wb_user_id;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getMobile_phone() {
		return mobile_phone;
	}
	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}
	public String getHome_phone() {
		return home_phone;
	}
	public void setHome_phone(String home_phone) {
		this.home_phone = home_phone;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public Result getValidate() {
		return validate;
	}
	public void setValidate(Result validate) {
		this.validate = validate;
	}

	/**
	 * The <result> becomes validate; the user fields are read only after a successful result.
	 */
	public static Customerinfor parse(InputStream inputstream) throws IOException, Exception {
		Customerinfor user = new Customerinfor();
		Result res = null;
		XmlPullParser pullparser = Xml.newPullParser();
		try {
			pullparser.setInput(inputstream, "UTF-8");
			int eventcode = pullparser.getEventType();
			while (eventcode != XmlPullParser.END_DOCUMENT) {
				// getName is null on text and other non-tag events, but it is used only inside the
				// START_TAG case.
				String tagstr = pullparser.getName();
				switch (eventcode) {
				case XmlPullParser.START_TAG:
					if (tagstr.equalsIgnoreCase("result")) {
						res = new Result();
						user.setValidate(res);
					} else if (tagstr.equalsIgnoreCase("errorCode")) {
						// errorCode and errorMessage must follow <result>, since res is used here
						// without a null check; text that is not a number becomes -1.
						res.setErrorCode(StringUtils.toInt(pullparser.nextText(), -1));
					} else if (tagstr.equalsIgnoreCase("errorMessage")) {
						res.setErrorMessage(pullparser.nextText().trim());
					} else if (res != null && res.OK()) {
						if (tagstr.equalsIgnoreCase("uid")) {
							user.setUid(StringUtils.toInt(pullparser.nextText()));
						} else if (tagstr.equalsIgnoreCase("name")) {
							user.setName(pullparser.nextText());
						} else if (tagstr.equalsIgnoreCase("email")) {
							user.setEmail(pullparser.nextText());
						} else if (tagstr.equalsIgnoreCase("mobile_phone")) {
							user.setMobile_phone(pullparser.nextText());
						} else if (tagstr.equalsIgnoreCase("home_phone")) {
							user.setHome_phone(pullparser.nextText());
						} else if (tagstr.equalsIgnoreCase("sex")) {
							user.setSex(StringUtils.toInt(pullparser.nextText()));
						} else if (tagstr.equalsIgnoreCase("birthday")) {
							user.setBirthday(pullparser.nextText());
						}
					}
					break;
				}
				// nextText leaves the parser on the element's end tag, so next here moves past it
				// without skipping a sibling.
				eventcode = pullparser.next();
			}
		} catch (XmlPullParserException e) {
			// A malformed document is only logged; the user is returned with whatever was read
			// before the error.
			e.printStackTrace();
		} finally {
			// Closes the caller's stream whether parsing ends normally, with a logged error or
			// with a thrown exception.
			inputstream.close();
		}
		return user;
	}
}
