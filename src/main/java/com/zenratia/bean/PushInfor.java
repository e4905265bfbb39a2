/*
 * Holds one push notice and fills it from an XML stream by matching title, id, context, pushtime,
 * starttime and state tags case-insensitively at any depth. No result status is read, so the
 * returned object holds whatever tags were found, and absent ones stay null. The input is read as
 * UTF-8.
 */
package com.zenratia.bean;

import android.util.Xml;

import com.zenratia.bushen.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public  class PushInfor implements Serializable {
	private Integer id;
	private String title;
	private String context;
	private String pushtime;
	private String starttime;
	private String state;	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public String getPushtime() {
		return pushtime;
	}
	public void setPushtime(String pushtime) {
		this.pushtime = pushtime;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state= state;
	}
	/**
	 * Never returns null. On an XML error the fields parsed so far are kept, and the finally block
	 * closes the stream, so callers cannot read it afterwards.
	 */
	public static PushInfor parse(InputStream inputstream)throws IOException, Exception{
		PushInfor pushinfor= new PushInfor();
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

					 if(tagstr.equalsIgnoreCase("title"))
					{
						pushinfor.setTitle(pullparser.nextText().trim());
					}else if(tagstr.equalsIgnoreCase("id"))
					{
						// id passes through StringUtils.toInt and the text fields are trimmed, but
						// state is stored exactly as read, surrounding whitespace included.
						pushinfor.setId(StringUtils.toInt(pullparser.nextText()));
					}else if(tagstr.equalsIgnoreCase("context"))
					{
						pushinfor.setContext(pullparser.nextText().trim());
					}else if(tagstr.equalsIgnoreCase("pushtime"))
					{
						pushinfor.setPushtime(pullparser.nextText().trim());
					}else if(tagstr.equalsIgnoreCase("starttime"))
					{
						pushinfor.setStarttime(pullparser.nextText().trim());
					}else if(tagstr.equalsIgnoreCase("state"))
					{
						pushinfor.setState(pullparser.nextText());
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
		return pushinfor;
		
    }
}
