/*
 * Models one product with its images and option list, and builds it from an XML stream. parse
 * scans tags case-insensitively: scalar tags such as goods_name, shop_price and goods_id set
 * fields, and each pic tag appends an AdvertImage. A volume element collects volume_name,
 * volume_price and mobile_name into a SpinnerChoice, which is appended to slist when the volume
 * closes. The product-field checks come before the option check, so a child of volume named like a
 * product field, such as src, sets the product instead.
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
 *商品页面一个列表一个对象bean
 */
public class Goods implements Serializable {
    String name;
    String context;
	String body;
    String  standard;
    double price;
    Integer id;
    /**
     * cacheKey, title_id and num are never set by parse and keep their defaults unless a caller
     * sets them.
     */
    String  cacheKey;
    public List<AdvertImage> imglist=new ArrayList<AdvertImage>();
    public List<AdvertImage> getImglist() {
		return imglist;
	}
	public void setImglist(List<AdvertImage> imglist) {
		this.imglist = imglist;
	}
	Integer title_id;
    Integer num;
    double subtotal;
    String src;
    public List<SpinnerChoice> slist=new ArrayList<SpinnerChoice>();
    public List<SpinnerChoice> getSlist() {
		return slist;
	}
	public void setSlist(List<SpinnerChoice> slist) {
		this.slist = slist;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getStandard() {
		return standard;
	}
	public void setStandard(String standard) {
		this.standard = standard;
	}
	public String getCacheKey() {
		return cacheKey;
	}
	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getTitle_id() {
		return title_id;
	}
	public void setTitle_id(Integer title_id) {
		this.title_id = title_id;
	}
	public Integer getNum() {
        return num;
    }
    public void setNum(Integer num) {
        this.num = num;
    }
    public double getSubtotal() {
        return subtotal;
    }
    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }
  
    public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	/**
	 * Always returns a Goods. An XML error stops parsing and returns what was gathered so far, and
	 * the stream is closed in every case.
	 */
	public static Goods parse(InputStream inputstream)throws IOException, Exception{
    	Goods goods = new Goods();
		// Non-null only between a volume start tag and its end tag; while set, it marks that
		// option tags belong to an open choice.
		SpinnerChoice spinnerchoice = null;//一个下拉项对象参数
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

					if(tagstr.equalsIgnoreCase("goods_name"))
					{
						goods.setName(pullparser.nextText().trim());
					}else if(tagstr.equalsIgnoreCase("context"))
					{
						goods.setContext(pullparser.nextText().trim());
					}else if(tagstr.equalsIgnoreCase("mobile_body"))
					{
						goods.setBody(pullparser.nextText().trim());
					}else if(tagstr.equalsIgnoreCase("standard"))
					{
						goods.setStandard(pullparser.nextText().trim());
					}else	if(tagstr.equalsIgnoreCase("shop_price"))
					{
						goods.setPrice(StringUtils.toDouble(pullparser.nextText().trim()));
					}else	if(tagstr.equalsIgnoreCase("goods_id"))
					{
						goods.setId(StringUtils.toInt(pullparser.nextText()));
					}else if(tagstr.equalsIgnoreCase("src"))
					{
					 goods.setSrc(pullparser.nextText());
					}else if(tagstr.equalsIgnoreCase("subtotal"))
					{
						goods.setSubtotal(StringUtils.toDouble(pullparser.nextText()));;
					}else if(tagstr.equalsIgnoreCase("pic"))
					{
						// Example: three pic elements yield three AdvertImage entries in document
						// order, each holding only its src.
						AdvertImage image=new AdvertImage();
							image.setSrc(pullparser.nextText());
							goods.getImglist().add(image);
					}else if(tagstr.equalsIgnoreCase("volume"))
					{
						// The volume start tag's text is not read with nextText, so the parser
						// stays inside the element and reaches its child tags and then the
						// matching end tag.
						spinnerchoice=new SpinnerChoice();
					}else if(spinnerchoice!=null){
						 // These are separate ifs rather than else-if, but the tag names differ,
						 // so at most one runs per tag.
						 if(tagstr.equalsIgnoreCase("volume_name"))
						{
							spinnerchoice.setVolume_name(pullparser.nextText());
						}
						  if(tagstr.equalsIgnoreCase("volume_price"))
						{
							spinnerchoice.setVolume_price(StringUtils.toDouble(pullparser.nextText()));
						}
						  if(tagstr.equalsIgnoreCase("mobile_name"))
						{

							 spinnerchoice.setMobile_name(pullparser.nextText());
						}
					 }


					break;
				case XmlPullParser.END_TAG:
					// End tags of elements read with nextText are skipped by the following next()
					// call, so in practice only container tags such as volume reach this case.
					if(tagstr.equalsIgnoreCase("volume")){
						if(spinnerchoice!=null){
							goods.getSlist().add(spinnerchoice);//将一个项加入到list,该项初始化会因进入节点暂为空，需要判断
							spinnerchoice=null;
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
		return goods;
		
    }
}
