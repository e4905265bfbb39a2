/*
 * Holds one news article and fills it from an XML stream by matching article_id, title, add_time
 * and content tags case-insensitively, wherever they occur. No result status is checked, so any
 * document with those tags produces a populated object. cacheKey is left for callers to set.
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
 *资讯一个列表一个对象bean
 */
public class Information implements Serializable {
	private int article_id;
	private String title;
	private String add_time;
	private String content;
	String cacheKey;//缓存Key
	
	public String getCacheKey() {
		return cacheKey;
	}
	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}
	public int getArticle_id() {
		return article_id;
	}
	public void setArticle_id(int article_id) {
		this.article_id = article_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * Always returns an Information. An XML error ends parsing early with the fields read so far,
	 * and the stream is closed either way. When a tag repeats, the last value wins.
	 */
	public static Information parse(InputStream inputstream)throws IOException, Exception{
		Information infor= new Information();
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
					if(tagstr.equalsIgnoreCase("article_id"))
					{
						// A missing article_id tag leaves the field at 0, and the text fields
						// below are trimmed before they are stored.
						infor.setArticle_id(StringUtils.toInt(pullparser.nextText()));
					}else if(tagstr.equalsIgnoreCase("title"))
					{
						infor.setTitle(pullparser.nextText().trim());
					}else if(tagstr.equalsIgnoreCase("add_time"))
					{
						infor.setAdd_time(pullparser.nextText().trim());
					}else if(tagstr.equalsIgnoreCase("content"))
					{
						infor.setContent(pullparser.nextText().trim());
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
		return infor;
		
    }


}
