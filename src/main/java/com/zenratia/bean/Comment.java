/*
 * Holds one comment with its reply fields and parses it from an XML reply. parse first looks for a
 * result element and its errorCode and errorMessage, kept in a Result, and copies comment fields
 * only while that Result reports OK, meaning errorCode 1. Tags are matched by name
 * case-insensitively anywhere in the document, so nesting does not matter. The result status must
 * appear before the comment tags.
 */
package com.zenratia.bean;

import android.util.Xml;

import com.zenratia.bushen.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Comment {
	private Integer id;
    private String username;
    private String content;
    private String addtime;//对应xml的add_time节点
    private String re_content;
    private String re_add_time;
    private String email;
    private String re_email;
    private String re_username;
    
    public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getRe_content() {
		return re_content;
	}
	public void setRe_content(String re_content) {
		this.re_content = re_content;
	}
	public String getRe_add_time() {
		return re_add_time;
	}
	public void setRe_add_time(String re_add_time) {
		this.re_add_time = re_add_time;
	}
	public String getRe_email() {
		return re_email;
	}
	public void setRe_email(String re_email) {
		this.re_email = re_email;
	}
	public String getRe_username() {
		return re_username;
	}
	public void setRe_username(String re_username) {
		this.re_username = re_username;
	}
	/**
	 * Always returns a Comment, never null. On an XML error it returns what was filled so far, and
	 * the finally block closes the stream either way.
	 */
	public static Comment parse(InputStream inputstream)throws IOException, Exception{
		Comment comment = new Comment();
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
						// Example: errorCode text 1 makes res.OK() true and lets later tags fill
						// the comment; any other value, such as 0, leaves every comment field
						// null.
						res.setErrorCode(StringUtils.toInt(pullparser.nextText(), -1));
					}else if(tagstr.equalsIgnoreCase("errorMessage"))
					{
						res.setErrorMessage(pullparser.nextText().trim());
					}else if(res !=null && res.OK())
					{
						if(tagstr.equalsIgnoreCase("id"))
						{
						 // Comment tags that come before the status has been read are ignored, and
						 // a repeated tag overwrites the earlier value.
						 comment.setId(StringUtils.toInt(pullparser.nextText()));
						}else if(tagstr.equalsIgnoreCase("username"))
						{
							 comment.setUsername(pullparser.nextText());;
						}else if(tagstr.equalsIgnoreCase("content"))
						{
							 comment.setContent(pullparser.nextText());
						}else if(tagstr.equalsIgnoreCase("add_time"))
						{
							 comment.setAddtime(pullparser.nextText());
						}else if(tagstr.equalsIgnoreCase("re_content"))
						{
							 comment.setRe_content(pullparser.nextText());
						}else if(tagstr.equalsIgnoreCase("re_add_time"))
						{
							 comment.setRe_add_time(pullparser.nextText());
						}else if(tagstr.equalsIgnoreCase("email"))
						{
							 comment.setEmail(pullparser.nextText());
						}else if(tagstr.equalsIgnoreCase("re_email"))
						{
							 comment.setRe_email(pullparser.nextText());
						}else if(tagstr.equalsIgnoreCase("re_username"))
						{
							 comment.setRe_username(pullparser.nextText());
						}
					}
					break;
				// Closing tags, including result, trigger no action. The Result object is not
				// returned and only gates which fields are filled.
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
		return comment;
			
	}
}
