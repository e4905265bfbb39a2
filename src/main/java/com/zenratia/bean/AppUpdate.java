/*
 * Describes an available app version and builds one from an XML stream. parse walks the
 * pull-parser events and fills versionCode, versionName, downloadUrl and updateLog from child tags
 * matched case-insensitively. Values are recorded only after an android element has opened, so the
 * result is null when the stream has none.
 */
package com.zenratia.bean;

import android.util.Xml;

import com.zenratia.bushen.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppUpdate implements Serializable {
	public static final String NODE_ROOT="oschina";
	public static final String UTF8 = "UTF-8";
	
	private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String updateLog;
    public int getVersionCode() {
        return versionCode;
    }
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
    public String getVersionName() {
        return versionName;
    }
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
    public String getDownloadUrl() {
        return downloadUrl;
    }
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    public String getUpdateLog() {
        return updateLog;
    }
    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }
    
    /**
     * Reads until END_DOCUMENT and closes inStream on every exit path, so callers cannot reuse the
     * stream. A malformed document is logged and whatever was built so far is returned, while
     * IOException still propagates.
     */
    public static AppUpdate parse(InputStream inStream) throws IOException,Exception{
		AppUpdate base = null;		
		XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
		try {			
			parser.setInput(inStream, UTF8);			//设置输入流 并指明编码方式
						
			int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT) {				
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						// Each android start tag creates a fresh object, so if the document holds
						// two of them, the fields from the first are discarded and only the second
						// survives.
						if(tag.equalsIgnoreCase("android")) {
							base = new AppUpdate();
						}else if(base != null){
							if(tag.equalsIgnoreCase("versionCode")){
								// nextText consumes the element's text and leaves the parser on
								// its end tag, which the following next() call then steps past.
								base.setVersionCode(StringUtils.toInt(parser.nextText(), 0));
							}else if(tag.equalsIgnoreCase("versionName")){
								base.setVersionName(parser.nextText());
							}else if(tag.equalsIgnoreCase("downloadUrl")){
								base.setDownloadUrl(parser.nextText());
							}else if(tag.equalsIgnoreCase("updateLog")){
								base.setUpdateLog(parser.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG:						
						break;
				}
				eventType = parser.next();
			}			
		}catch(XmlPullParserException e){
			e.printStackTrace();			
		}finally{
			inStream.close();
		}
		return base;
	}
}
