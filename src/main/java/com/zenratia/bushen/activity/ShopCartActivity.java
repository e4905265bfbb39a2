/*
 * Shows the shopping cart stored in a local SQLite table, with a per-row subtotal and an overall
 * total. The cart is reloaded in onResume, so changes made on other screens appear on return. The
 * activity's list is the same object the ShopAdapter holds, so removals made by the adapter's
 * handler or by the clear and checkout buttons act on the shared list. Checkout requires a network
 * connection and a non-empty cart. Without a login it offers a dialog to log in or to continue to
 * the address screen.
 */
package com.zenratia.bushen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratia.bean.Goods;
import com.zenratia.bushen.AppContext;
import com.zenratia.bushen.MyListView;
import com.zenratia.bushen.R;
import com.zenratia.bushen.common.BitmapManager;
import com.zenratia.bushen.common.StringUtils;
import com.zenratia.bushen.db.DBHelper;
import com.zenratia.bushen.db.ShopCartInfoTable;
import com.zenratia.bushen.item.activity.GoodsAddressActivity;
import com.zenratia.bushen.item.activity.ProductDetailActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopCartActivity extends Activity {
	// 商品列表
	private List<Goods> list = new ArrayList<Goods>();
	AppContext appContext;
	LinearLayout shopc;
	TextView totalText;
	MyListView shopcarlist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart);

		appContext = (AppContext) getApplication();
	}

	@Override
	public void onResume() {
		super.onResume();
		getList();
	}

	/**
	 * Reads all rows, builds a fresh adapter and rebinds every button listener; called on each
	 * resume.
	 */
	public void getList() {
		DBHelper tiangouHelper = DBHelper.newInstance(this);
		SQLiteDatabase db = tiangouHelper.getReadableDatabase();
		list = ShopCartInfoTable.getAllData(db);

		ShopAdapter adapter = new ShopAdapter(this, list);
		Button goShopping = (Button) findViewById(R.id.settle_accounts);
		Button jiSuan = (Button) findViewById(R.id.jisuan);
		TextView cleanshop = (TextView) findViewById(R.id.cleanshop);
		shopc = (LinearLayout) findViewById(R.id.shopcar);
		shopcarlist = (MyListView) findViewById(R.id.shoplist);
		shopcarlist.setAdapter(adapter);

		// The empty-cart panel and the list are shown one at a time depending on whether any rows
		// were read.
		if (list.size() > 0) {
			shopc.setVisibility(View.GONE);
			shopcarlist.setVisibility(View.VISIBLE);
		} else {
			shopc.setVisibility(View.VISIBLE);
			shopcarlist.setVisibility(View.GONE);
		}

		// Example: 2 items at 19.9 and 1 at 5.5 sum in double to about 45.300000000000004, and
		// rounding to two places half-up below gives 45.3.
		double allmoney = 0;
		for (int i = 0; i < list.size(); i++) {
			allmoney += list.get(i).getNum() * list.get(i).getPrice();
		}
		totalText = (TextView) findViewById(R.id.allmoney);

		double totalmoney = new BigDecimal(allmoney).setScale(2,
				BigDecimal.ROUND_HALF_UP).doubleValue();
		totalText.setText(Double.toString(totalmoney));
		// A zero or negative total shows placeholder dashes instead of 0.0.
		if (totalmoney <= 0) {
			totalText.setText("— —");
		}
		// 去逛逛
		goShopping.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(ShopCartActivity.this,
						MainFrameActivity.class);
				intent.putExtra("checked", 1);
				// The cart closes first, then the main frame opens with "checked" set to 1.
				finish();
				startActivity(intent);
			}
		});

		// 计算
		jiSuan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks run in order: network, empty cart, then login; a missing login opens the
				// choice dialog instead of checkout.
				appContext = (AppContext) getApplication();
				if (!appContext.isNetworkConnected())
					Toast.makeText(getApplicationContext(),
							R.string.net_connect_failed, Toast.LENGTH_SHORT).show();
				else if (list.size() == 0) {
					Toast.makeText(getApplicationContext(),
							R.string.no_goods, Toast.LENGTH_SHORT).show();
				} else if (!appContext.isLogin()) {
					showTips();
				} else {

					Intent intent = new Intent(ShopCartActivity.this,
							GoodsAddressActivity.class);
					startActivity(intent);
					// Only the in-memory list is emptied; the database rows remain, and onResume
					// reloads them when this screen shows again.
					list.clear();
				}

			}
		});

		// 清空购物车
		cleanshop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Deletes every stored row, then rebinds a fresh adapter over the emptied list and
				// resets the total to the placeholder.
				DBHelper tiangouHelper = DBHelper.newInstance(ShopCartActivity.this);
				SQLiteDatabase db = tiangouHelper.getReadableDatabase();
				ShopCartInfoTable.deleteAllData(db);
				list.clear();
				ShopAdapter adapter = new ShopAdapter(ShopCartActivity.this,list);
				shopcarlist.setAdapter(adapter);
				totalText = (TextView) findViewById(R.id.allmoney);
				totalText.setText("— —");
				shopc.setVisibility(View.VISIBLE);
			}
		});

	}

	// 提示警告
	private void showTips() {
		// The positive button opens the login screen with "is_gg" set to 1. The negative button
		// goes straight to the address screen without logging in.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.login)
				.setMessage(R.string.login_message)
				.setIcon(R.drawable.titleic)
				.setPositiveButton(R.string.login,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(ShopCartActivity.this,NewLoginActivity.class);
								intent.putExtra("is_gg", 1);
								startActivity(intent);
							}
						})
				.setNegativeButton(R.string.buying,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(ShopCartActivity.this,GoodsAddressActivity.class);
								startActivity(intent);
							}
						});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Binds one row per cart item; its list is the activity's list, assigned in the constructor.
	 */
	class ShopAdapter extends BaseAdapter {
		Goods goods;
		private List<Goods> list = new ArrayList<Goods>();
		/**
		 * The handler is built with the adapter on the UI thread. arg1 is the row position, so
		 * remove(int) deletes by index, not by object. The total is then recomputed from the
		 * remaining items.
		 */
		private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 根据list的位置移除
				list.remove(msg.arg1);
				notifyDataSetChanged();
				double allmoney = 0;
				for (int i = 0; i < list.size(); i++) {
					allmoney += list.get(i).getNum() * list.get(i).getPrice();
				}
				totalText = (TextView) findViewById(R.id.allmoney);
				totalText.setText(Double.toString(allmoney));
				if (allmoney <= 0) {
					totalText.setText("— —");
				}

			};
		};

		/**
		 * The noimage drawable is decoded once per adapter and handed to the BitmapManager.
		 */
		public ShopAdapter(Context c, List<Goods> goodslist) {
			context = c;
			list = goodslist;
			bmpManager = new BitmapManager(BitmapFactory.decodeResource(context
					.getResources(), R.drawable.noimage));
		}

		public int getCount() {

			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			// Positions serve as item ids, so ids shift after a row is removed.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder holder;
			final int mPosition = position;
			// The goods field is overwritten on every bind, so goods1 keeps this row's item for
			// the delete listener.
			goods = list.get(position);
			final Goods goods1 = goods;

			// New rows are inflated once and cache their child views in a holder stored as the
			// tag; recycled rows reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.shopitem, null);
				holder = new Viewholder();
				holder.image = (ImageView) convertView.findViewById(R.id.shoppic);
				holder.name = (TextView) convertView.findViewById(R.id.shopname);
				holder.price = (TextView) convertView.findViewById(R.id.shopprice);
				holder.num = (TextView) convertView.findViewById(R.id.shopnum);
				holder.money = (TextView) convertView.findViewById(R.id.shopmoney);
				holder.delete = (TextView) convertView.findViewById(R.id.shopdelete);
				convertView.setTag(holder);

			} else {
				holder = (Viewholder) convertView.getTag();
			}

			// Set on every bind, so a recycled row opens the goods it now shows.
			holder.image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent(ShopCartActivity.this,
							ProductDetailActivity.class);
					intent.putExtra("id", list.get(mPosition).getId());
					startActivity(intent);
				}
			});
			holder.name.setText(goods.getName());
			// setTextSize with a single argument uses scaled pixels.
			holder.name.setTextSize(10);
			holder.price.setText(Double.toString(goods.getPrice()));
			holder.price.setTextSize(13);
			holder.num.setText(goods.getNum().toString());
			holder.num.setTextSize(13);
			double temp = goods.getNum() * goods.getPrice();
			// Example: 3 × 0.1 is 0.30000000000000004 in double and is shown as 0.3 after rounding
			// to two places.
			double subtotal = new BigDecimal(temp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			holder.money.setText(Double.toString(subtotal));
			holder.delete.setText(R.string.delete_goods);
			holder.delete.setTag(goods);
			// 下面使用setOnClickListener是必须的
			holder.delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DBHelper tiangouHelper = DBHelper.newInstance(ShopCartActivity.this);
					SQLiteDatabase db = tiangouHelper.getReadableDatabase();
					// The row is deleted from the database by id before the in-memory list is
					// touched.
					ShopCartInfoTable.deleteOneData(db, goods1.getId());
					// When this is the last row, the empty-cart panel is shown before the handler
					// removes it.
					if(list.size()==1){
						shopc.setVisibility(View.VISIBLE);
					}

					// The handler reads only arg1, this row's position; what is filled but not
					// read.
					mHandler.obtainMessage(goods.getId(), mPosition, 0).sendToTarget();
				}
			});

			final String myJpgPath = goods.getSrc();
			// A remote image is loaded only when the path is non-empty and does not end in
			// noimage.jpg; otherwise the bundled placeholder is shown.
			if (!StringUtils.isEmpty(myJpgPath) && !myJpgPath.endsWith("noimage.jpg"))
				bmpManager.loadBitmap(myJpgPath, holder.image);
			else
				holder.image.setImageResource(R.drawable.noimage);
			return convertView;

		}

		private class Viewholder {
			ImageView image;
			TextView name;
			TextView price;
			TextView num;
			TextView money;
			TextView delete;
		}

		private Context context;
		private BitmapManager bmpManager;
	}

}
