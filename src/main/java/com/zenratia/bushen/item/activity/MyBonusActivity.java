/*
 * Shows the signed-in user's bonus entries in a list fetched from the server. onCreate checks the
 * network, then calls InitData. InitData posts user_id and act=bonus on a worker thread, passes
 * the response stream to parse, and sends the list back through a Message: what 1 on success, -1
 * on any exception. The main-thread Handler builds a ListAdapter over that list. It also sets the
 * page counter and the previous and next links from the static page_id and page_count. The click
 * listeners on those links call InitData again.
 */
package com.zenratia.bushen.item.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratia.bean.Hongbao;
import com.zenratia.bean.Result;
import com.zenratia.bushen.AppConfig;
import com.zenratia.bushen.AppContext;
import com.zenratia.bushen.MyListView;
import com.zenratia.bushen.R;
import com.zenratia.bushen.api.ApiClient;
import com.zenratia.bushen.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyBonusActivity extends Activity {
	AppContext appContext;
	ListAdapter adapter;
	MyListView list;
	ImageView imagebutton;
	/**
	 * The no-bonus text of this screen. The page position below is static, so it is shared by every
	 * instance of this activity.
	 */
	TextView no_bonus;
	/**
	 * The handler reads these to write the "page_id/page_count" text and to choose which page
	 * links to show; with both at 1 the text is "1/1" and both links are hidden.
	 */
	static int page_id = 1;
	static int page_count = 1;
	TextView page_counttv;
	TextView page_prev;
	TextView page_next;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_bonus_activity);
		imagebutton = (ImageView) findViewById(R.id.back);
		imagebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		appContext = (AppContext) getApplication();

		// When offline, only a toast is shown: nothing is loaded and no_bonus is never looked up.
		if (!appContext.isNetworkConnected()) {
			Toast.makeText(getApplicationContext(), R.string.net_connect_failed, Toast.LENGTH_SHORT)
					.show();
		} else {
			// The handler shows no_bonus when the list is empty, so the view is looked up before
			// the load starts.
			no_bonus=(TextView) findViewById(R.id.bonus_text);
		InitData(1);
		}

	}

	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		
		return true;
	}

	/**
	 * Builds one Hongbao for each bonus element, in document order, by walking pull-parser events
	 * until END_DOCUMENT; fields are read with nextText, which also moves the parser past the
	 * element's end tag.
	 */
	public static List<Hongbao> parse(InputStream inputStream) throws IOException, Exception {
		List<Hongbao> moneylist = new ArrayList<Hongbao>();
		Hongbao money = null;
		Result res = null;
		XmlPullParser xmlParser = Xml.newPullParser();// 取得XmlPullParser对象
		try {

			xmlParser.setInput(inputStream, "UTF-8");
			int evtType = xmlParser.getEventType();
			// 一直循环，直到文档结束
			while (evtType != XmlPullParser.END_DOCUMENT) {
				// getName is null for text events, but tag is only used under START_TAG and
				// END_TAG.
				String tag = xmlParser.getName();
				switch (evtType) {
				// 开始元素事件

				case XmlPullParser.START_TAG:
					// result, errorCode and errorMessage fill res; an errorCode that is not a
					// number becomes -1.
					if (tag.equalsIgnoreCase("result")) {
						res = new Result();
					} else if (tag.equalsIgnoreCase("errorCode")) {
						res.setErrorCode(StringUtils.toInt(xmlParser.nextText(), -1));
					} else if (tag.equalsIgnoreCase("errorMessage")) {
						res.setErrorMessage(xmlParser.nextText().trim());
					}
					// Bonus fields are read only after an OK result element, so a response whose
					// result is not OK yields an empty list.
					if (res != null && res.OK()) {// 正常情况下才解析其他节点
						// A new bonus start tag replaces any Hongbao that was not yet closed,
						// dropping it.
						if (tag.equalsIgnoreCase("bonus")) {
							money = new Hongbao();
						} else if (money != null) {
							if (tag.equalsIgnoreCase("type_name")) {
								money.setType_name(xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("type_money")) {
								money.setType_money(xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("min_goods_amount")) {
								money.setMin_goods_amount(xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("use_enddate")) {
								money.setUse_enddate(xmlParser.nextText());
							}

							else if (tag.equalsIgnoreCase("status")) {
								money.setStatus(xmlParser.nextText());
							}

						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Closing a bonus appends it and clears money, so stray field tags after it do
					// not overwrite it.
					if (tag.equalsIgnoreCase("bonus") && money != null) {
						moneylist.add(money);
						money = null;
					}
					break;
				}
				evtType = xmlParser.next();

			}

		} catch (XmlPullParserException e) {
			// malformed XML: return what was parsed so far
		} finally {
			// The stream is closed whether parsing ends normally or by an exception; an
			// IOException from close propagates to the caller.
			inputStream.close();
		}
		return moneylist;
	}

	private void InitData(final int id) {
		// The Handler is created on the main thread here (from onCreate or a link click), so
		// handleMessage can touch views.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {

					List<Hongbao> moneylist = (List<Hongbao>) msg.obj;
					page_counttv=(TextView)findViewById(R.id.money_page);
					page_prev=(TextView)findViewById(R.id.money_lastpage);
					page_next=(TextView)findViewById(R.id.money_nextpage);
					if (moneylist != null) {
						list = (MyListView) findViewById(R.id.moneylist);
						adapter = new ListAdapter(MyBonusActivity.this, moneylist);
						list.setAdapter(adapter);
						
					}
					// For example, 3 items hide the counter, 0 items hide it and show no_bonus,
					// and 10 or more leave it as it is.
					if(moneylist.size()<10&&moneylist.size()>0){
						 page_counttv.setVisibility(View.GONE);
					}else if(moneylist.size()==0){
						 page_counttv.setVisibility(View.GONE);
						 no_bonus.setVisibility(View.VISIBLE);
					}
					// The text is set even when the counter is hidden.
					page_counttv.setText(page_id+"/"+page_count);
					// INVISIBLE, unlike GONE, keeps the link's space in the layout.
					if (page_id>1) {
	                    
	                    page_prev.setVisibility(View.VISIBLE);
	                }else{
	                    
	                    page_prev.setVisibility(View.INVISIBLE);
	                }
	                if (page_count-page_id>0) {
	                    page_next.setVisibility(View.VISIBLE);
	                }else{
	                    page_next.setVisibility(View.INVISIBLE);
	                }
	                
	                // Listeners are set again on each load, replacing the earlier ones.
	                page_prev.setOnClickListener(new View.OnClickListener(){//上一页的点击监听返回页码减
	                    public void onClick(View v) {
	                    	InitData(page_id-1);
	                    }

	                });
	                
	                page_next.setOnClickListener(new View.OnClickListener(){//下一页的点击监听返回页码加
	                    public void onClick(View v) {
	                    	InitData(page_id+1);
	                    }
	                });
				} else if (msg.what == 0) {

					Toast.makeText(getApplicationContext(), R.string.ask_failed + ":" + msg.obj, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == -1) {

					Toast.makeText(getApplicationContext(), R.string.ask_failed, Toast.LENGTH_SHORT).show();
				}
			}
		};

		// The network call runs off the main thread; its result reaches the UI only through
		// handler.
		new Thread() {
			public void run() {
				Message msg = new Message();
				List<Hongbao> moneylist = new ArrayList<Hongbao>();

				// 返回数据
				try {
					String uid = ((AppContext) getApplication()).getProperty("user.uid");
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("user_id", uid);
					params.put("act", "bonus");
					try {
						// Any exception from the post or from parse goes to the outer catch.
						moneylist = parse(ApiClient._post(appContext, AppConfig.MY_INFO, params, null));
					} catch (Exception e) {
						throw (e);
					}
					msg.what = 1;
					msg.obj = moneylist;
				}

				catch (Exception e) {
					// Every failure becomes what -1 with the exception in obj, shown as a plain
					// toast without its details.
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * Adapts a list of Hongbao to rows of the bonus list; the row count is the list size and each
	 * item id is its position.
	 */
	public class ListAdapter extends BaseAdapter {

		private Context mContext;
		private List<Hongbao> moneylist = new ArrayList<Hongbao>();
		TextView type_name;
		TextView type_money;
		TextView min_goods_amount;
		TextView use_enddate;
		TextView status;
		Hongbao money;

		public ListAdapter(Context c, List<Hongbao> moneylist) {
			mContext = c;
			this.moneylist = moneylist;// 每个item选项卡

		}

		public int getCount() {

			return moneylist.size();
			// 返回数组的长度

		}

		public Object getItem(int position) {

			return moneylist.get(position);

		}

		public long getItemId(int position) {

			return position;

		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call, without reuse of convertView, with no parent
			// given.
			View v = LayoutInflater.from(mContext).inflate(R.layout.my_bonus_item, null);
			appContext = (AppContext) getApplication();
			type_name = (TextView) v.findViewById(R.id.money_item_name);
			type_money = (TextView) v.findViewById(R.id.money_item_price);
			min_goods_amount = (TextView) v.findViewById(R.id.money_min);
			status = (TextView) v.findViewById(R.id.money_item_status);
			use_enddate = (TextView) v.findViewById(R.id.money_item_subtime);
			
			// The TextView and money fields are overwritten for each row, so after a pass they
			// hold only the last row built.
			money = moneylist.get(position);
			type_name = (TextView) v.findViewById(R.id.money_item_name);
			type_name.setText(money.getType_name());
			type_money = (TextView) v.findViewById(R.id.money_item_price);
			type_money.setText(money.getType_money());
			min_goods_amount = (TextView) v.findViewById(R.id.money_min);
			min_goods_amount.setText(money.getMin_goods_amount());
			status = (TextView) v.findViewById(R.id.money_item_status);
			status.setText(money.getStatus());
			use_enddate = (TextView) v.findViewById(R.id.money_item_subtime);
			use_enddate.setText(money.getUse_enddate());
			
			return v;

		}

		
	}

}
