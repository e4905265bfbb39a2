/*
 * Shows the details of one order. onCreate checks the network and, if connected, calls InitData,
 * which starts a worker thread that reads the user id from the app properties and the "orderid"
 * intent extra, then fetches the order through ApiClient. The thread sends a Message to a Handler
 * created on the UI thread: what 1 carries the order, and -1 carries the exception. The handler
 * fills the text views and, when the order has a goods list, binds it to the list through the
 * inner ListAdapter.
 */
package com.zenratia.bushen.item.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratia.bean.Goods;
import com.zenratia.bean.OrderInfor;
import com.zenratia.bushen.AppContext;
import com.zenratia.bushen.MyListView;
import com.zenratia.bushen.R;
import com.zenratia.bushen.api.ApiClient;
import com.zenratia.bushen.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单详情页
 */
public class MyOrderContentActivity extends Activity {
	/**
	 * Set in onCreate and set again from the worker thread and from getView, each time to the same
	 * application object.
	 */
	AppContext appContext;
	ImageView imagebutton;
	ListAdapter adapter;
	MyListView list;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.my_order_detail);
		imagebutton = (ImageView) findViewById(R.id.back);
		imagebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyOrderContentActivity.this.finish();
			}
		});
		appContext = (AppContext) getApplication();

		// Without a connection only a toast is shown and no request starts, so every text view
		// keeps its layout default.
		if (!appContext.isNetworkConnected())
			Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT)
					.show();
		else
			InitData();

	}

	private void InitData() {

		// Built on the UI thread inside InitData, so handleMessage runs there; it is the only
		// place that touches views once the request has finished.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					OrderInfor order = (OrderInfor) msg.obj;
					// A null goods list leaves the list without an adapter, but the order fields
					// below are still filled.
					if (order.getGoodslist() != null) {
						list = (MyListView) findViewById(R.id.order_shoplist);
						adapter = new ListAdapter(
								MyOrderContentActivity.this, order.getGoodslist());
						list.setAdapter(adapter);
					}
					TextView order_sn = (TextView) findViewById(R.id.order_sn);
					order_sn.setText(order.getOrder_sn());
					TextView total_fee = (TextView) findViewById(R.id.formated_goods_amount);
					total_fee.setText(order.getTotal_fee());
					TextView formated_order_amount = (TextView) findViewById(R.id.formated_order_amount);
					formated_order_amount.setText(order.getOrder_amount());

					TextView consignee = (TextView) findViewById(R.id.consignee);
					consignee.setText(order.getConsignee());
					TextView address = (TextView) findViewById(R.id.address);
					// The parts are joined with no separator: province "A", city "B", district "C"
					// and address "D" show as "ABCD".
					String order_address = order.getProvince() + order.getCity()
							+ order.getDistrict() + order.getAddress();
					address.setText(order_address);
					TextView mobile = (TextView) findViewById(R.id.mobile);
					mobile.setText(order.getMobile());
					TextView zipcode = (TextView) findViewById(R.id.zipcode);
					zipcode.setText(order.getZipcode());
					TextView pay_name = (TextView) findViewById(R.id.pay_name);
					pay_name.setText(order.getPay_name());
					TextView order_state = (TextView) findViewById(R.id.order_status);
					order_state.setText(order.getOrder_status());
					TextView pay_state = (TextView) findViewById(R.id.pay_status);
					pay_state.setText(order.getPay_status());
					TextView distribution_state = (TextView) findViewById(R.id.shipping_status);
					distribution_state.setText(order.getShipping_status());

				} else if (msg.what == 0) {
					Toast.makeText(getApplicationContext(), "请求失败:" + msg.obj, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == -1) {
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT)
							.show();
				}
			};
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				appContext = (AppContext) getApplication();
				int uid=StringUtils.toInt(appContext.getProperty("user.uid"));
				// An intent without the extra gives order id 0, and that id is still sent to the
				// server.
				int orderid = getIntent().getIntExtra("orderid", 0);
				OrderInfor order = null;
				try {				
					order = ApiClient.myorderInformation(appContext,uid, orderid);
					msg.what = 1;
					msg.obj = order;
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
	 * Keeps the list passed in, not a copy, and builds one row per goods item.
	 */
	public class ListAdapter extends BaseAdapter {
		private Context mContext;
		private List<Goods> goodslist = new ArrayList<Goods>();
		Goods goods;
		TextView goods_name;
		TextView goods_price;
		TextView goods_number;
		TextView subtotal;

		public ListAdapter(Context c, List<Goods> goodslist) {
			mContext = c;
			this.goodslist = goodslist;

		}

		// 获得当前有多少个数据项
		public int getCount() {
			return goodslist.size();
		}

		public Object getItem(int position) {
			return goodslist.get(position);
		}

		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and leaves convertView unused, so nothing from an
			// earlier row carries over.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.order_shopitem, null);
			appContext = (AppContext) getApplication();
			goods = goodslist.get(position);
			goods_name = (TextView) view.findViewById(R.id.order_shopname);
			goods_name.setText(goods.getName());
			goods_price = (TextView) view.findViewById(R.id.order_shopprice);
			// Appending "" turns the value into a String, so setText shows it as text.
			goods_price.setText(goods.getPrice()+"");
			goods_number = (TextView) view.findViewById(R.id.order_shopnum);
			goods_number.setText(goods.getNum()+""); 
			subtotal = (TextView) view.findViewById(R.id.order_shopmoney);
			// Double.toString prints at least one decimal: a subtotal of 12 shows as "12.0", and
			// 12.5 as "12.5".
			subtotal.setText(Double.toString(goods.getSubtotal()));
			return view;
		}

	}

}
