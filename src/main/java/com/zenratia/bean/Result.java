/*
 * Carries a server status code and message parsed from a result element. OK is true only for code
 * 1, so a fresh Result with the default code 0 is not OK.
 */
package com.zenratia.bean;

import android.util.Xml;

import com.zenratia.bushen.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Result {
	//result节点
	private int errorCode;
	private String errorMessage;
	public boolean OK(){
		return errorCode == 1;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	@Override
	public String toString() {
		// Example: code 1 with message ok prints as RESULT: CODE:1,MSG:ok.
		return String.format("RESULT: CODE:%d,MSG:%s", errorCode,errorMessage);
	}
	
	/**
	 * res starts non-null, so errorCode or errorMessage tags found before any result element fill
	 * the initial object, which a later result tag replaces. With several result elements, only
	 * the last one's values are returned. The stream is closed on exit.
	 */
	public static Result parse(InputStream inputstream)throws IOException, Exception{
		Result res = new Result();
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
					}else if(res != null){
						if(tagstr.equalsIgnoreCase("errorCode"))
						{
							res.setErrorCode(StringUtils.toInt(pullparser.nextText(), -1));
						}else if(tagstr.equalsIgnoreCase("errorMessage"))
						{
							res.setErrorMessage(pullparser.nextText().trim());
						}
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
		return res;
		
    }
	
	
}
