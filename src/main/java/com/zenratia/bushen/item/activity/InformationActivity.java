/*
 * Shows a paged list of news articles. Page 1 is fetched at creation when online, and a finger
 * lift after scrolling to the bottom asks for lastPage+1. InitData posts act=list and the page
 * number from a worker thread, and parse turns the XML reply into Information objects. A UI-thread
 * Handler appends them to inlist, records the page and rebinds the list view. The loading flag
 * stops overlapping requests, and tapping a row opens InforItemActivity with its article id.
 */
package com.zenratia.bushen.item.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratia.bean.Information;
import com.zenratia.bushen.AppConfig;
import com.zenratia.bushen.AppContext;
import com.zenratia.bushen.MyListView;
import com.zenratia.bushen.R;
import com.zenratia.bushen.api.ApiClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InformationActivity extends Activity {
	Button tv1,tv2,tv3,tv4,tv5,tv6;
	ImageView button;
	private AppContext appContext;
	/**
	 * Last page loaded. A further load asks for the page after it, and only when no load is running.
	 */
	int lastPage=0;
	/**
	 * True from the start of InitData until its handler gets a reply; it is set and cleared on the
	 * UI thread.
	 */
	boolean loading;
	/**
	 * Holds every page loaded so far, in order; each adapter is given this same list object.
	 */
	List<Information> inlist=new ArrayList<Information>();
	MyListView inflist;
	InformationListAdapter inforadp;
	ScrollView sc;
	LinearLayout li;
	TextView addmore;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.information);
		button=(ImageView)findViewById(R.id.back);
		button.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				
			}
			
		});
		addmore=(TextView)findViewById(R.id.addmore);
		sc=(ScrollView)findViewById(R.id.imscroll);
		li=(LinearLayout)findViewById(R.id.scrolllinear);
		sc.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Bottom means scrollY >= content height minus viewport height; e.g. content 2000
				// and viewport 800 count any scroll of 1200 or more. At the bottom, any touch
				// event shows the addmore text.
				int mLastY = sc.getScrollY();
				int liheight=li.getMeasuredHeight();
				if(mLastY >= liheight-sc.getHeight()){
					addmore.setVisibility(View.VISIBLE);
					switch(event.getAction()){
						case MotionEvent.ACTION_UP:
							// A finger lift at the bottom requests the next page, unless a page is
							// still loading.
							if(!loading)
								InitData(lastPage+1);
							break;
					}
					
				}
				// Returning false leaves the touch to the ScrollView, so scrolling still works.
				return false;
			}
		});
		appContext = (AppContext)getApplication();
		if(!appContext.isNetworkConnected())
			Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT).show();
		else{
			InitData(1);
		}
	}
	/**
	 * Pull-parses the stream: an <article> start opens a new Information, the child tags
	 * article_id, title, add_time and content fill it, and </article> adds it to the list. Tag
	 * names match case-insensitively. A non-numeric article_id raises NumberFormatException, which
	 * is not caught here and so reaches the caller; the stream is closed in every case.
	 */
	public List<Information> parse(InputStream is) throws IOException, Exception {
		Information infor = null;
		List<Information> inforlist=new ArrayList<Information>();
		XmlPullParser xmlParser=Xml.newPullParser();
		try{
			xmlParser.setInput(is,"UTF-8");
			int evtType = xmlParser.getEventType();
			while(evtType != XmlPullParser.END_DOCUMENT){
				// Null for text events, but it is only used in the tag cases.
				String tag = xmlParser.getName();
				switch(evtType){
					case XmlPullParser.START_TAG:
						
						if(tag.equalsIgnoreCase("article")){
							infor=new Information();
						}else if(infor != null){
							if(tag.equalsIgnoreCase("article_id")){
								infor.setArticle_id(Integer.parseInt(xmlParser.nextText()));
							}else if(tag.equalsIgnoreCase("title")){
								infor.setTitle(xmlParser.nextText());
							}else if(tag.equalsIgnoreCase("add_time")){
								infor.setAdd_time(xmlParser.nextText());
							}else if(tag.equalsIgnoreCase("content")){
								infor.setContent(xmlParser.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// Resetting to null makes child tags outside an article be ignored until
						// the next <article> starts.
						if(tag.equalsIgnoreCase("article") && infor != null){
							inforlist.add(infor);
							infor = null;
						}
						break;
				}
				evtType = xmlParser.next();
			}
		}catch(XmlPullParserException e){
			// malformed XML: keep the articles parsed so far
		}finally{
			is.close();
		}
		return inforlist;
	}
	private void InitData(final int page) {
		// Set before the thread starts, so touches during the request don't start another one.
		loading=true;
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Cleared for any reply, so a failed page can be retried. lastPage only moves on
				// success, so the retry asks for the same page again.
				loading=false;
				if (msg.what == 1) {
					// E.g. lastPage 2 and page 3 succeeds: lastPage becomes 3 and the next request
					// is page 4. An empty page still advances it.
					InformationActivity.this.lastPage=page;
					List<Information> pageItems =  (List<Information>)msg.obj;
					for(int i=0;i<pageItems.size();i++){
						inlist.add(pageItems.get(i));
					}
					addmore.setVisibility(View.GONE);
					if(inlist != null){
						// A new adapter over the whole inlist is built and set after every page.
						inflist=(MyListView)findViewById(R.id.infolist);
						inforadp=new InformationListAdapter(InformationActivity.this,inlist);
						inflist.setAdapter(inforadp);
						inflist.setDivider(null);
						inflist.setOnItemClickListener(new OnItemClickListener(){
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								Information infor;
								// The clicked view may be the row itself or may contain the row
								// with id gooditemtitle; getView tags that row with its
								// Information.
								if(view instanceof TableRow){
									TableRow row=(TableRow)view;
									infor = (Information)row.getTag();
								}else{
									TableRow row=(TableRow)view.findViewById(R.id.gooditemtitle);
									infor = (Information)row.getTag();
								}

								if(infor != null){
									Intent intent=new Intent(InformationActivity.this,InforItemActivity.class);
									intent.putExtra("id", infor.getArticle_id());
									startActivity(intent);
								}
							}
						});

					}
						
				} else if(msg.what == 0) {
					Toast.makeText(getApplicationContext(), "请求失败:"+msg.obj, Toast.LENGTH_SHORT).show();
				}else if(msg.what == -1){
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				List<Information> infor=new ArrayList<Information>();
				try {
					Map<String, Object> params=new HashMap<String, Object>();
					params.put("act", "list");
					// Uses the argument, not the lastPage field.
					params.put("page", page);
					try{
						// Errors from the post or from parse reach the outer catch and are sent as
						// what -1 with the exception.
						InputStream is = ApiClient._post(appContext,AppConfig.NEWS_LIST, params, null);
						infor=parse(is);
					}catch(Exception e){
						throw e;
					}
					msg.what = 1;
					msg.obj = infor;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	public class InformationListAdapter extends BaseAdapter {
		private Context context;
		private List<Information> list = new ArrayList<Information>();	
		TextView infor_title;
		TextView infor_content;
		Information info;
		
		
		public InformationListAdapter(Context c,List<Information> list) {
		    context = c;
		    this.list=list;
		}
		public int getCount() {
			return list.size();
		}
		public View getView(int position, View convertView, ViewGroup parent) {
		    // A fresh view is inflated on every call; convertView is not reused.
		    View view=LayoutInflater.from(context).inflate(R.layout.infoitem,null);
		    infor_title=(TextView)view.findViewById(R.id.infortitle);
		    infor_content=(TextView)view.findViewById(R.id.inforcontent);
		    Information info=list.get(position);
		    infor_title.setText(info.getTitle());
	    	infor_title.setTypeface(Typeface.DEFAULT_BOLD);
		    infor_content.setText(info.getContent());
		    infor_content.setTypeface(Typeface.DEFAULT_BOLD);
		    TableRow tr=(TableRow)view.findViewById(R.id.gooditemtitle);
		    tr.setTag(info);
		    return view;

		}
		public void addList(Information item){
			list.add(item);
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The id is the position itself.
			return position;
		}
		
	}
}
