/*
 * Holds a delivery contact, namely consignee, address, mobile and zipcode, and parses it from an
 * XML reply. parse tracks a Result built from the result, errorCode and errorMessage tags and
 * copies contact fields only while that status is OK. A reply whose errorCode is anything other
 * than 1 therefore yields an object with every field null.
 */
package com.zenratia.bean;

import android.util.Xml;

import com.zenratia.bushen.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Receivinginfor {
	private String consignee;
	private String address;
	private String mobile;
	private String zipcode;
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
	
	/**
	 * Returns a new object even when parsing fails. XML errors stop the scan early, and the stream
	 * is closed in all cases.
	 */
	public static Receivinginfor parse(InputStream inputstream)throws IOException, Exception{
		Receivinginfor receivinginfor= new Receivinginfor();
		Result res = null;
		XmlPullParser pullparser = Xml.newPullParser();
		try
		{
			pullparser.setInput(inputstream, "UTF-8");  //设置输入流
			int eventcode = pullparser.getEventType();
			while(eventcode != XmlPullParser.END_DOCUMENT)
			{
				String tagstr = pullparser.getName();
				switch(eventcode)
				{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:	
					if(tagstr.equalsIgnoreCase("result"))
					{
						res = new Result();
					}else if(tagstr.equalsIgnoreCase("errorCode"))
					{
						// These status tags are read before the OK gate, and they rely on a result
						// element having opened first, since res starts null.
						res.setErrorCode(StringUtils.toInt(pullparser.nextText(), -1));
					}else if(tagstr.equalsIgnoreCase("errorMessage"))
					{
						res.setErrorMessage(pullparser.nextText().trim());
					}else if(res !=null && res.OK()){

						if(tagstr.equalsIgnoreCase("consignee"))
						{
							// Contact values are stored untrimmed, unlike the status message.
							receivinginfor.setConsignee(pullparser.nextText());
						}else if(tagstr.equalsIgnoreCase("address"))
						{
							receivinginfor.setAddress(pullparser.nextText());
						}else if(tagstr.equalsIgnoreCase("mobile"))
						{
							receivinginfor.setMobile(pullparser.nextText());
						}else if(tagstr.equalsIgnoreCase("zipcode"))
						{
							receivinginfor.setZipcode(pullparser.nextText());
						}

					}
					break;
				case XmlPullParser.END_TAG:
					if(tagstr.equalsIgnoreCase("result"))
					{
						
					}
					break;
				}
				eventcode = pullparser.next();
			}
		}catch(XmlPullParserException e)
		{
			// 解析失败时返回已解析的部分
		}
		finally
		{
			inputstream.close();
		}
		return receivinginfor;
		
    }
	
	
	
}
