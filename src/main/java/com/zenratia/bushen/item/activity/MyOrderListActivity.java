/*
 * Lists the user's orders one page at a time. onCreate loads page 1 through InitData. On a worker
 * thread, InitData posts the user id, the page number and act "orderlist" to the MY_INFO endpoint,
 * and parse turns the XML reply into OrderInfor objects. parse also writes the shared page_id and
 * page_count, which the UI-thread Handler uses for the "page/count" label and to show the
 * prev/next links; those links call InitData again for the neighbouring page. The inner
 * ListAdapter builds one row per order, and each row's check button opens MyOrderContentActivity
 * for that order.
 */
package com.zenratia.bushen.item.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratia.bean.OrderInfor;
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

/**
 * 我的订单列表页
 */
public class MyOrderListActivity extends Activity {
	ImageView imagebutton;
	AppContext appContext;
	ListAdapter adapter;
	MyListView list;
	RelativeLayout order_item;
	/**
	 * These view fields are reassigned by getView for every row, so they point at the views of the
	 * last row built.
	 */
	TextView order_sn;
	TextView total_fee;
	TextView order_time;
	TextView consignee;
	TextView order_status;
	Button button;
	/**
	 * The page numbers are static, so every instance shares them, and parse overwrites them with the
	 * last reply's page numbers. The page label and the prev/next buttons read them.
	 */
	static int page_id = 1;
	static int page_count = 1;
	TextView no_order;

	TextView page_counttv;
	TextView page_next, page_prev;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_order_list_activity);

		imagebutton = (ImageView) findViewById(R.id.back);
		imagebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MyOrderListActivity.this.finish();
			}
		});
		appContext = (AppContext) getApplication();
		if (!appContext.isNetworkConnected())
			Toast.makeText(getApplicationContext(),
					R.string.net_connect_failed, Toast.LENGTH_SHORT).show();
		else {
			// Must be looked up before InitData, because the handler sets its visibility when the
			// reply arrives.
			no_order = (TextView) findViewById(R.id.order_text);
			InitData(1);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Reads an order-list reply, matching tag names case-insensitively. pageid and page_count go
	 * into the static fields whatever the result status. Order fields are read only after a result
	 * tag whose status is OK, and only inside an order element. A result that is not OK, or a
	 * malformed document, is thrown to the caller. The stream is closed in every case.
	 */
	public static List<OrderInfor> parse(InputStream inputStream)
			throws IOException, Exception {
		List<OrderInfor> orderlist = new ArrayList<OrderInfor>();
		OrderInfor order = null;
		Result res = null;
		// getName is read for every event, but it is only used in the START_TAG and END_TAG
		// branches, where it holds the element name.
		XmlPullParser xmlParser = Xml.newPullParser();
		// A malformed document is thrown to the caller, not taken for a shorter list.
		try {
			xmlParser.setInput(inputStream, "UTF-8"); // 为Pull解析器设置要解析的XML数据
			int evtType = xmlParser.getEventType();
			// 一直循环，直到文档结束
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("result")) {
						res = new Result();
					} else if (tag.equalsIgnoreCase("errorCode")) {
						// An errorCode whose text is not a number is stored as -1.
						res.setErrorCode(StringUtils.toInt(xmlParser.nextText(),
								-1));
					} else if (tag.equalsIgnoreCase("errorMessage")) {
						res.setErrorMessage(xmlParser.nextText().trim());
					} else if (tag.equalsIgnoreCase("pageid")) {
						// These two checks come before the res test, so the page numbers are taken
						// even from a failed reply or one with no result tag.
						page_id = StringUtils.toInt(xmlParser.nextText());
					} else if (tag.equalsIgnoreCase("page_count")) {
						page_count = StringUtils.toInt(xmlParser.nextText());							
					} 
					else if (res != null) {
						if (res.OK()) {
							// Each order start tag begins a fresh OrderInfor. Field tags outside
							// an order find order null and are skipped.
							if (tag.equalsIgnoreCase("order"))
								order = new OrderInfor();
							else if (order != null) {					
								if (tag.equalsIgnoreCase("order_sn"))
									order.setOrder_sn(xmlParser.nextText());
								else if (tag.equalsIgnoreCase("Order_time"))
									order.setOrder_time(xmlParser.nextText());
								else if (tag.equalsIgnoreCase("order_status"))
									order.setOrder_status(xmlParser.nextText());
								else if (tag.equalsIgnoreCase("total_fee"))
									order.setTotal_fee(xmlParser.nextText());
								else if (tag.equalsIgnoreCase("consignee"))
									order.setConsignee(xmlParser.nextText());
								else if (tag.equalsIgnoreCase("order_id"))
									order.setOrder_id(StringUtils
											.toInt(xmlParser.nextText()));
							}
						}
					}

					break;
				case XmlPullParser.END_TAG:
					// The order is added on its end tag and then cleared, so field tags between
					// two orders are not written into the finished one.
					if (tag.equalsIgnoreCase("order") && order != null) {
						orderlist.add(order);
						order = null;
					}
					break;
				}
				// After nextText the parser already sits on that element's END_TAG. next() moves
				// past it, so the switch never sees the end tags of field elements, only those of
				// elements read without nextText, such as order.
				evtType = xmlParser.next();
			}
			if (res != null && !res.OK())
				throw new Exception(res.getErrorMessage());
		} catch (XmlPullParserException e) {			
			// Rethrown unchanged, so the caller gets the parser's own error. The finally block
			// still closes the stream.
			throw e;
		} finally {
			inputStream.close();
		}
		return orderlist;
	}

	/**
	 * id is the page being requested. page_id changes only when parse reads the pageid tag from
	 * the reply.
	 */
	private void InitData(final int id) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					List<OrderInfor> orderlist = (List<OrderInfor>) msg.obj;
					page_counttv = (TextView) findViewById(R.id.page_count);
					page_prev = (TextView) findViewById(R.id.page_prev);
					page_next = (TextView) findViewById(R.id.page_next);
					if (orderlist != null) {
						list = (MyListView) findViewById(R.id.orderlist);
						adapter = new ListAdapter(MyOrderListActivity.this,
								orderlist);
						list.setAdapter(adapter);
					}
					// A page of 1 to 9 orders hides the page counter. An empty page hides it and
					// shows the no-order text. A full page shows the counter and no such text.
					page_counttv.setVisibility(View.VISIBLE);
					no_order.setVisibility(View.GONE);
					if (orderlist.size() < 10 && orderlist.size() > 0) {
						page_counttv.setVisibility(View.GONE);
					} else if (orderlist.size() == 0) {
						page_counttv.setVisibility(View.GONE);
						no_order.setVisibility(View.VISIBLE);
					}
					// With page_id 2 and page_count 5 the label reads "2/5".
					page_counttv.setText(page_id + "/" + page_count);

					// prev shows from page 2 onward, and next shows while page_id is below
					// page_count: on 5/5 only prev is visible. INVISIBLE keeps the space of a
					// hidden link.
					if (page_id > 1) {
						page_prev.setVisibility(View.VISIBLE);
					} else {
						page_prev.setVisibility(View.INVISIBLE);
					}
					if (page_count - page_id > 0) {
						page_next.setVisibility(View.VISIBLE);
					} else {
						page_next.setVisibility(View.INVISIBLE);
					}
					// The listeners are replaced on every load and read the static page_id when
					// clicked, so they step from the last page parsed.
					page_prev.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							InitData(page_id - 1);
						}
					});
					page_next.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							InitData(page_id + 1);
						}
					});

				} else if (msg.what == 0) {
					Toast.makeText(
							getApplicationContext(),
							R.string.ask_failed + ":"
									+ msg.obj, Toast.LENGTH_SHORT).show();
				} else if (msg.what == -1) {
					Toast.makeText(getApplicationContext(),
							R.string.ask_failed, Toast.LENGTH_SHORT).show();
				}
			};
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				List<OrderInfor> orderlist = new ArrayList<OrderInfor>();
				try {
					String uid = ((AppContext) getApplication())
							.getProperty("user.uid");
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("user_id", uid);
					// The page number goes in as an Integer.
					params.put("page", id);
					params.put("act", "orderlist");
					try {
						InputStream is = ApiClient._post(appContext,
								AppConfig.MY_INFO, params, null);
						orderlist = MyOrderListActivity.parse(is);

					} catch (Exception e) {
						// Rethrown to the outer catch, which turns any failure of the post or the
						// parse into what -1.
						throw e;
					}
					msg.what = 1;
					msg.obj = orderlist;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Keeps the list passed in, not a copy. Each row shows one order's number, total, time and
	 * status, plus a check button.
	 */
	public class ListAdapter extends BaseAdapter {
		private Context mContext;
		OrderInfor order;
		private List<OrderInfor> orderlist = new ArrayList<OrderInfor>();

		public ListAdapter(Context c, List<OrderInfor> orderlist) {
			mContext = c;
			this.orderlist = orderlist;
		}

		// 获得当前有多少个数据项
		public int getCount() {
			return orderlist.size();
		}

		public Object getItem(int position) {
			return orderlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each call inflates a new row from order_list_item and leaves convertView unused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.order_list_item, null);
			appContext = (AppContext) getApplication();
			order_sn = (TextView) findViewById(R.id.order_item_Text);
			total_fee = (TextView) findViewById(R.id.order_item_totalPrice);
			order_time = (TextView) findViewById(R.id.order_item_subtime);
			order_status = (TextView) findViewById(R.id.order_item_status);
			order = orderlist.get(position);
			// The order field is overwritten by every later getView call, so the click listener
			// captures this final local to open the order of its own row.
			final OrderInfor rowOrder = order;
			order_sn = (TextView) view.findViewById(R.id.order_item_Text);
			order_sn.setText(order.getOrder_sn());
			button = (Button) view.findViewById(R.id.order_check);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Intent intent = new Intent(MyOrderListActivity.this,
							MyOrderContentActivity.class);
					// The id goes in as the int extra "orderid", which MyOrderContentActivity
					// reads with a default of 0.
					intent.putExtra("orderid", rowOrder.getOrder_id());
					startActivity(intent);
				}
			});
			total_fee = (TextView) view.findViewById(R.id.order_item_totalPrice);
			total_fee.setText(order.getTotal_fee());
			order_time = (TextView) view.findViewById(R.id.order_item_subtime);
			order_time.setText(order.getOrder_time());

			order_status = (TextView) view.findViewById(R.id.order_item_status);
			order_status.setText(order.getOrder_status());
			return view;
		}
	}
}
