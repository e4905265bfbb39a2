/*
 * Shows one product, fetched by the "id" extra of the launching intent, and lets the user pick a
 * quantity and a variant, then writes the product into the shopping-cart table and closes.
 * onCreate wires the views and starts three things: initData fetches the product and its handler
 * fills the page, initview wires the tab rows and scroll tracking, and InitInfo loads the first
 * page of comments. Fetches and posts all run on plain threads and report back through Handlers on
 * the UI thread. The goods and spinnerlist fields are written by the fetch handler and read by the
 * cart button. The suit spinner's tag carries the chosen SpinnerChoice from the selection listener
 * to that button. commlist, lastPage and loading hold the comment paging state.
 */
package com.zenratia.bushen.item.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratia.bean.AdvertImage;
import com.zenratia.bean.Comment;
import com.zenratia.bean.Goods;
import com.zenratia.bean.Result;
import com.zenratia.bean.SpinnerChoice;
import com.zenratia.bushen.AppConfig;
import com.zenratia.bushen.AppContext;
import com.zenratia.bushen.MyGallery;
import com.zenratia.bushen.MyListView;
import com.zenratia.bushen.R;
import com.zenratia.bushen.api.ApiClient;
import com.zenratia.bushen.common.BitmapManager;
import com.zenratia.bushen.common.StringUtils;
import com.zenratia.bushen.db.DBHelper;
import com.zenratia.bushen.db.ShopCartInfoTable;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProductDetailActivity extends Activity {

	MyListView commentList;
	CommListAdapter adapter;
	WebView mWebView;

	TextView goodname, price, add, cut, guige,product_detail_image_count;
	private TextView t1, t2, t3, t4;
	EditText shopnum, username, tel, upl;
	ImageView button;
	private InputMethodManager imm;
	Spinner suit;
	/**
	 * Replaced by the fetched product; the cart click then overwrites its name, price and count
	 * before inserting it.
	 */
	private Goods goods = new Goods();
	private List<AdvertImage> imageList = new ArrayList<AdvertImage>();
	private List<SpinnerChoice> spinnerlist = new ArrayList<SpinnerChoice>();
	private LinearLayout tabRow, jing;

	private LinearLayout part2;
	MyGallery goodsgallery;
	private AppContext appContext;
	IntroductionAdapter adp;
	SpinnerAdapter spinnerad;
	Button shopcar;
	private LinearLayout lp, spi;

	private Handler mHandler;
	TextView nomore;
	Button more, plzx;
	/**
	 * Reused scratch arrays for screen coordinates: location holds tabRow's and location2 holds
	 * jing's, filled by the tab and scroll handlers.
	 */
	int[] location = new int[2];
	int[] location2 = new int[2];
	int lastPage = 0; // the last page of consults loaded
	/**
	 * True from the start of a comment request until its reply is handled, whatever the outcome;
	 * the more button ignores clicks while it is set.
	 */
	boolean loading;
	/**
	 * Grows by one page per successful InitInfo reply; the comment adapter is rebuilt over this
	 * same list each time.
	 */
	List<Comment> commlist = new ArrayList<Comment>();
	/**
	 * Read from the intent with 0 as the default; sent as the "id" parameter of every request and
	 * used as the cart key.
	 */
	int goods_id;
	ImageView imagebutton;
	ScrollView scr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_detail_activity);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Used below for the gallery spacing of half the screen width, for example 720 px gives
		// 360.
		int width = wm.getDefaultDisplay().getWidth();

		button = (ImageView) findViewById(R.id.back);
		product_detail_image_count = (TextView) findViewById(R.id.product_detail_image_count);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ProductDetailActivity.this.finish();
			}
		});

		// 设置加载更多咨询的按钮
		nomore = (TextView) findViewById(R.id.nomore);
		more = (Button) findViewById(R.id.addmore);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// the page after the last one loaded, once the page still loading has come
				if (!loading)
					InitInfo(lastPage + 1);

			}
		});

		// 评论咨询
		plzx = (Button) findViewById(R.id.pjzx);
		plzx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!appContext.isNetworkConnected()) {
					Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT)
							.show();
				} else {
					showTips();

				}

			}
		});

		// Assigned only here, after the listeners above that use it, which is fine because they
		// read it only when clicked.
		appContext = (AppContext) getApplication();
		// Offline, only the back, more and comment buttons are wired; no product views are looked
		// up and nothing is loaded.
		if (!appContext.isNetworkConnected()) {
			Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT)
					.show();
		} else {
			goods_id = getIntent().getIntExtra("id", 0);
			goodsgallery = (MyGallery) findViewById(R.id.productionindr);
			goodsgallery.setSpacing(width / 2);

			goodname = (TextView) findViewById(R.id.goodname);
			guige = (TextView) findViewById(R.id.guige);
			price = (TextView) findViewById(R.id.price);
			suit = (Spinner) findViewById(R.id.taozhuang);
			add = (TextView) findViewById(R.id.shopnumadd);
			cut = (TextView) findViewById(R.id.shopnumcut);

			shopnum = (EditText) findViewById(R.id.shopnum);
			Editable etext = shopnum.getText();
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Moves the cursor to the end of the quantity text.
			Selection.setSelection(etext, etext.length());

			lp = (LinearLayout) findViewById(R.id.lprice);
			spi = (LinearLayout) findViewById(R.id.spinn);

			shopnum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shopnum.requestFocus();
					imm.showSoftInput(v, 0);
				}
			});

			add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Quantity step up, with 1 passed to toInt as the fallback. Example: "5"
					// becomes 6 and re-enables cut. "998" gives 999, which disables add and leaves
					// 998, so 998 is the highest count reached this way.
					int a = StringUtils.toInt(shopnum.getText().toString(), 1);
					a++;

					if (shopnum.getText() == null) {
						shopnum.setText(2);
					} else {
						if (a >= 999) {
							add.setClickable(false);
						} else {
							shopnum.setText(Integer.toString(a));
							cut.setClickable(true);
						}
					}

				}
			});

			cut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// Quantity step down. "3" becomes 2 and re-enables add; "1" or less only
					// disables cut, so the count stays at least 1.
					int c = StringUtils.toInt(shopnum.getText().toString(), 1);
					if (c <= 1) {
						cut.setClickable(false);
					} else {
						c--;
						shopnum.setText(Integer.toString(c));
						add.setClickable(true);
					}
				}
			});

			mWebView = (WebView) findViewById(R.id.indroduction);
			mWebView.setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return ProductDetailActivity.this.shouldOverrideUrlLoading(view, url);
				}
			});
			shopcar = (Button) findViewById(R.id.joinshop);
			// Stays hidden until the product fetch succeeds, so the cart never receives the empty
			// Goods created with the field.
			shopcar.setVisibility(View.GONE);
			shopcar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// A count of 0 is refused with a toast and nothing is written.
					int num = StringUtils.toInt(shopnum.getText()
							.toString());
					if (num == 0) {
						Toast.makeText(getApplicationContext(), "输入有误请重新输入",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "已加入购物车",
								Toast.LENGTH_SHORT).show();

						// With variants, the SpinnerChoice stored as suit's tag replaces the name
						// and price, and the earlier cart data for goods_id is deleted before the
						// insert. Without variants the product is inserted directly.
						if (spinnerlist.size() > 0) {
							SpinnerChoice sch = (SpinnerChoice) suit.getTag();
							goods.setName(sch.getVolume_name());
							goods.setPrice(sch.getVolume_price());

							// 清空购物车原来的商品数据
							DBHelper tiangouHelper = DBHelper
									.newInstance(ProductDetailActivity.this);
							SQLiteDatabase db = tiangouHelper
									.getReadableDatabase();
							ShopCartInfoTable.deleteOneData(db, goods_id);
						}

						// The count is set on the shared goods object just before it is inserted.
						goods.setNum(num);
						// 新增商品
						DBHelper tiangouHelper2 = DBHelper
								.newInstance(ProductDetailActivity.this);
						SQLiteDatabase db2 = tiangouHelper2
								.getReadableDatabase();
						ShopCartInfoTable.insertOneTodb(db2, goods);

						((AppContext) getApplication()).setProperty("checked", "3");
						ProductDetailActivity.this.finish();
					}

				}
			});

			// The product and comment fetches run at the same time and may finish in either order;
			// each one touches only its own views.
			initData();
			initview();
			InitInfo(1);

		}

	}

	/**
	 * The zxpl layout only exists inside this dialog, so its three fields are looked up in the
	 * submit callback and their text is passed to submitsugg. Cancel simply closes the dialog.
	 */
	private void showTips() {
		LayoutInflater factory = getLayoutInflater();

		final View layout = factory.inflate(
				R.layout.zxpl, (ViewGroup) findViewById(R.id.zxdialog));

		new AlertDialog.Builder(this).setView(layout).setPositiveButton("提交",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						upl = (EditText) layout.findViewById(R.id.userpingl);
						username = (EditText) layout.findViewById(R.id.usercall);
						tel = (EditText) layout.findViewById(R.id.userphone);
						String text = upl.getText().toString();
						String name = username.getText().toString();
						String phone = tel.getText().toString();
						appContext = (AppContext) getApplication();
						submitsugg(text, name, phone);
					}
				}).setNegativeButton("取消", null).show();

	}

	/**
	 * Empty comment text is refused with a toast and nothing is sent. Otherwise cmt, id, tel and
	 * username are posted to AppConfig.MY_SUGGEST on a new thread. A reply shows the Result's
	 * error message text, and an exception shows a generic failure toast.
	 */
	public void submitsugg(final String text, final String name,
			final String phone) {

		if (text == null || text.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入咨询或评论内容",
					Toast.LENGTH_SHORT).show();
		} else {
			// Created on the UI thread, so handleMessage, and the toasts it shows, run there
			// rather than on the worker.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						Result res = (Result) msg.obj;
						if (res != null) {
							Toast.makeText(getApplicationContext(),
									res.getErrorMessage(), Toast.LENGTH_SHORT).show();
						}
					} else if (msg.what == 0) {
						Toast.makeText(getApplicationContext(),
								"请求失败" + msg.obj, Toast.LENGTH_SHORT).show();
					} else if (msg.what == -1) {
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			};
			new Thread() {
				public void run() {
					Message msg = new Message();
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("cmt", text);
					params.put("id", goods_id);
					params.put("tel", phone);
					params.put("username", name);

					try {
						Result info = ApiClient.http_post(appContext,
								AppConfig.MY_SUGGEST, params, null);
						msg.what = 1;
						msg.obj = info;
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
					handler.sendMessage(msg);
				}
			}.start();
		}

	}

	/**
	 * Fetches the product on a worker thread; the UI is filled in only when a product with an id
	 * above 0 comes back, else a failure toast shows.
	 */
	private void initData() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// The product body HTML gets an empty div with a bottom margin appended, then
					// is loaded with no base URL.
					String str = goods.getBody();
					str += "<div style='margin-bottom: 10px'/>";
					System.out.println(str);
					mWebView.loadDataWithBaseURL(null, str, "text/html",
							"utf-8", null);

					mWebView.setVisibility(View.VISIBLE);
					goodname.setText(goods.getName());
					guige.setText(goods.getStandard());
					// Double.toString formats the price, so 12.5 shows as "12.5" and 12 shows as
					// "12.0".
					price.setText(Double.toString(goods.getPrice()));

					// Replaces the field read by the cart button. No variants shows the plain
					// price row lp and hides the spinner row spi; one or more does the reverse.
					spinnerlist = goods.getSlist();
					spinnerad = new SpinnerAdapter(ProductDetailActivity.this,
							spinnerlist);

					suit.setAdapter(spinnerad);
					suit.setOnItemSelectedListener(new SpinnerSelectedListener());
					if (spinnerlist.size() == 0) {
						lp.setVisibility(View.VISIBLE);
						spi.setVisibility(View.GONE);
					} else {
						lp.setVisibility(View.GONE);
						spi.setVisibility(View.VISIBLE);
					}

					imageList = goods.getImglist();
					adp = new IntroductionAdapter(ProductDetailActivity.this,
							imageList);
					goodsgallery.setAdapter(adp);

					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// Screens narrower than 500 px get a minimum gallery height of 200, wider ones
					// get 300.
					if (dm.widthPixels < 500) {
						goodsgallery.setMinimumHeight(200);
					} else {
						goodsgallery.setMinimumHeight(300);
					}

					shopcar.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(getApplicationContext(), "请求失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplication();

					goods = ac.getGoods(goods_id);
					// Only a non-null product with an id above 0 counts as success (1). A null
					// product or id of 0 or less gives 0, an exception gives -1, and the handler
					// shows the same failure toast for both.
					msg.what = (goods != null && goods.getId() > 0) ? 1
							: 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	// 设置webview点击跳转
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Clicked links open in the same WebView; returning true tells the WebView the app has
		// handled the navigation.
		view.loadUrl(url);
		return true;
	}

	/**
	 * t1 and t3 show the WebView introduction, and t2 and t4 show the comment list part2. Each
	 * click sets matching backgrounds on both pairs so the two tab rows stay in step. jing starts
	 * hidden and is shown while tabRow's top is at or above its own.
	 */
	private void initview() {

		jing = (LinearLayout) findViewById(R.id.guding);
		tabRow = (LinearLayout) findViewById(R.id.linearLayout1);
		commentList = (MyListView) findViewById(R.id.yonghulist);
		commentList.setDivider(null);
		part2 = (LinearLayout) findViewById(R.id.partlist);
		scr = (ScrollView) findViewById(R.id.scrol);

		jing.setVisibility(View.GONE);

		t1 = (TextView) findViewById(R.id.text1);
		t1.setBackgroundDrawable(getApplicationContext().getResources()
				.getDrawable(R.drawable.ic_more_pressed));
		t1.setSelected(true);
		t2 = (TextView) findViewById(R.id.text2);
		t3 = (TextView) findViewById(R.id.text3);
		t3.setBackgroundDrawable(getApplicationContext().getResources()
				.getDrawable(R.drawable.ic_more_pressed));
		t3.setSelected(true);
		t4 = (TextView) findViewById(R.id.text4);

		t1.setOnClickListener(new View.OnClickListener() {

			private int lastY = 0;
			// Message code checked by this listener's own handler, so only its delayed position
			// check is acted on.
			private int touchEventId = -9983763;
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == touchEventId) {

						tabRow.getLocationOnScreen(location);
						jing.getLocationOnScreen(location2);
						// Example: tabRow at y=80 and jing at y=100 shows jing; tabRow at y=150
						// hides it.
						if (location[1] <= location2[1]) {
							jing.setVisibility(View.VISIBLE);
						} else {
							jing.setVisibility(View.GONE);
						}

					}

				}
			};

			@Override
			public void onClick(View view) {
				mWebView.setVisibility(View.VISIBLE);
				part2.setVisibility(View.GONE);
				// jing is made visible first, then the delayed check below hides it again if
				// tabRow sits lower on screen.
				jing.setVisibility(View.VISIBLE);
				t1.setBackgroundDrawable(getApplicationContext().getResources()
						.getDrawable(R.drawable.ic_more_pressed));
				t2.setBackgroundDrawable(getApplicationContext().getResources()
						.getDrawable(R.drawable.ic_more_default));
				t3.setBackgroundDrawable(getApplicationContext().getResources()
						.getDrawable(R.drawable.ic_more_pressed));
				t4.setBackgroundDrawable(getApplicationContext().getResources()
						.getDrawable(R.drawable.ic_more_default));

				// The position check runs as a separate message 5 ms later, after this click
				// handler has returned, rather than inline.
				handler.sendMessageDelayed(handler.obtainMessage(touchEventId, view),
						5);
			}
		});

		t2.setOnClickListener(new View.OnClickListener() {
			private int lastY = 0;
			private int touchEventId = -9983762;
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == touchEventId) {

						tabRow.getLocationOnScreen(location);
						jing.getLocationOnScreen(location2);
						if (location[1] <= location2[1]) {
							jing.setVisibility(View.VISIBLE);
						} else {
							jing.setVisibility(View.GONE);
						}

					}

				}
			};

			@Override
			public void onClick(View arg0) {
				mWebView.setVisibility(View.GONE);
				part2.setVisibility(View.VISIBLE);
				jing.setVisibility(View.VISIBLE);
				t2.setBackgroundDrawable(getApplicationContext().getResources()
						.getDrawable(R.drawable.ic_more_pressed2));
				t1.setBackgroundDrawable(getApplicationContext().getResources()
						.getDrawable(R.drawable.ic_more_default2));
				t4.setBackgroundDrawable(getApplicationContext().getResources()
						.getDrawable(R.drawable.ic_more_pressed2));
				t3.setBackgroundDrawable(getApplicationContext().getResources()
						.getDrawable(R.drawable.ic_more_default2));

				handler.sendMessageDelayed(handler.obtainMessage(touchEventId, arg0),
						5);
			}
		});
		t3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mWebView.setVisibility(View.VISIBLE);
				part2.setVisibility(View.GONE);
				// Unlike t1, this hides jing outright and schedules no position check.
				jing.setVisibility(View.GONE);
				t1.setBackgroundDrawable(getApplicationContext().getResources()
						.getDrawable(R.drawable.ic_more_pressed));
				t2.setBackgroundDrawable(getApplicationContext().getResources()
						.getDrawable(R.drawable.ic_more_default));
				t3.setBackgroundDrawable(getApplicationContext().getResources()
						.getDrawable(R.drawable.ic_more_pressed));
				t4.setBackgroundDrawable(getApplicationContext().getResources()
						.getDrawable(R.drawable.ic_more_default));

			}
		});
		t4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mWebView.setVisibility(View.GONE);
				part2.setVisibility(View.VISIBLE);
				jing.setVisibility(View.GONE);
				t2.setBackgroundDrawable(getApplicationContext().getResources()
						.getDrawable(R.drawable.ic_more_pressed2));
				t1.setBackgroundDrawable(getApplicationContext().getResources()
						.getDrawable(R.drawable.ic_more_default2));
				t4.setBackgroundDrawable(getApplicationContext().getResources()
						.getDrawable(R.drawable.ic_more_pressed2));
				t3.setBackgroundDrawable(getApplicationContext().getResources()
						.getDrawable(R.drawable.ic_more_default2));

			}
		});

		// On each move or finger-up, a check is posted after 5 ms. The handler keeps re-posting
		// every 5 ms while getScrollY keeps changing, which covers a fling after release, and it
		// stops once two readings match. Example: lastY 0 and scrollY 300 means update and re-post
		// with lastY 300; a next reading of 300 stops. A first reading equal to lastY changes
		// nothing.
		scr.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;
			private int touchEventId = -9983761;
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// 滚动仍在进行时继续轮询，并随之更新悬浮栏
					if (msg.what == touchEventId && lastY != scr.getScrollY()) {
						handler.sendMessageDelayed(
								handler.obtainMessage(touchEventId, scr), 5);
						lastY = scr.getScrollY();
						tabRow.getLocationOnScreen(location);
						jing.getLocationOnScreen(location2);
						if (location[1] <= location2[1]) {
							jing.setVisibility(View.VISIBLE);
						} else {
							jing.setVisibility(View.GONE);
						}

					}

				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v),
							5);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v),
							5);
				}
				// Returning false leaves the touch to the ScrollView, so it still scrolls.
				return false;
			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * 方法描述：解析xml返回来的评论内容
	 * @param inputStream
	 * @return
	 */
	public static List<Comment> parse(InputStream inputStream)
			throws IOException, Exception {
		// A "result" tag creates the Result, and errorCode and errorMessage fill it. Consult data
		// is read only once that Result reports OK. Each consult start tag creates a Comment, its
		// username, content and re_content children fill it, and the consult end tag appends it. A
		// malformed document ends parsing quietly and returns the comments finished so far. The
		// stream is closed in every case.
		List<Comment> comments = new ArrayList<Comment>();

		Comment comm = null;
		Result res = null;

		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, "UTF-8");

			int evtType = xmlParser.getEventType();// 产生第一个事件
			while (evtType != XmlPullParser.END_DOCUMENT) {
				// getName is null for text events, but tag is only compared under START_TAG and
				// END_TAG.
				String tag = xmlParser.getName();// 获取标签名称
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("result")) {
						res = new Result();
					} else if (tag.equalsIgnoreCase("errorCode")) {
						res.setErrorCode(StringUtils.toInt(xmlParser.nextText(), -1));
					} else if (tag.equalsIgnoreCase("errorMessage")) {
						res.setErrorMessage(xmlParser.nextText().trim());
					} else if (res != null && res.OK()) {
						if (tag.equalsIgnoreCase("consult")) {
							comm = new Comment();
						} else if (comm != null) {
							if (tag.equalsIgnoreCase("username")) {
								comm.setUsername(xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("content")) {
								comm.setContent(xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("re_content")) {
								comm.setRe_content(xmlParser.nextText());
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (tag.equalsIgnoreCase("consult") && comm != null) {
						comments.add(comm);
						comm = null;
					}
					break;
				}
				evtType = xmlParser.next();// 产生下一个事件
			}
		} catch (XmlPullParserException e) {

		} catch (Throwable e) {
			throw e;
		} finally {
			inputStream.close();
		}
		return comments;
	}

	/**
	 * Loads `page` of the comments on a worker thread and appends it to the comments already
	 * shown, so pages must be requested in order starting at 1, one at a time.
	 */
	private void InitInfo(final int page) {
		// Set before the thread starts so a second click cannot request the same page twice.
		loading = true;
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				loading = false;
				if (msg.what == 1) {
					// Advanced only on success, so after a failure the next click asks for the
					// same page again.
					ProductDetailActivity.this.lastPage = page;
					List<Comment> pageComments = (List<Comment>) msg.obj;

					for (int i = 0; i < pageComments.size(); i++) {
						commlist.add(pageComments.get(i));
					}
					if (commlist != null) {
						// The adapter is rebuilt over the whole accumulated list, not only the new
						// page.
						commentList = (MyListView) findViewById(R.id.yonghulist);
						adapter = new CommListAdapter(ProductDetailActivity.this, commlist);
						commentList.setAdapter(adapter);

						// A page with fewer than 10 comments, including an empty one, is treated
						// as the last. The notice is shown and the more button is rewired to only
						// show a toast. Example: 10 items allows another page, 7 stops paging.
						if (pageComments.size() < 10) {
							nomore.setVisibility(View.VISIBLE);
							more.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Toast.makeText(getApplicationContext(),
											"已无更多咨询", Toast.LENGTH_SHORT)
											.show();
								}
							});

						}
					}

				} else if (msg.what == 0) {
					Toast.makeText(getApplicationContext(),
							"请求失败:" + msg.obj, Toast.LENGTH_SHORT).show();
				} else if (msg.what == -1) {
					Toast.makeText(getApplicationContext(), "请求失败",
							Toast.LENGTH_SHORT).show();
				}

			}
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				// Local list that shadows the field; it carries only this page's comments back
				// through msg.obj.
				List<Comment> commlist = new ArrayList<Comment>();
				try {
					// The stored "user.uid" property is sent as user_id along with the product id
					// and page number.
					String uid = ((AppContext) getApplication()).getProperty("user.uid");
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("user_id", uid);
					params.put("act", "consultlist");
					params.put("id", goods_id);
					params.put("page", page);
					try {
						// The response stream from ApiClient._post goes straight into parse. Any
						// failure is rethrown to the outer catch and reported as -1.
						commlist = parse(ApiClient._post(appContext,
								AppConfig.MY_COMM, params, null));
					} catch (Exception e) {
						throw e;
					}
					msg.what = 1;
					msg.obj = commlist;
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
	 * Builds a new view for every position without reusing convertView. Each build also writes
	 * "position+1/total" to the shared image counter, for example "3/5" for the third of five
	 * images, so the counter shows the most recently built item.
	 */
	public class IntroductionAdapter extends BaseAdapter {
		private Context mcontext;
		private List<AdvertImage> imagelist = new ArrayList<AdvertImage>();
		private AdvertImage image;
		private BitmapManager bmpManager;

		public IntroductionAdapter(Context c, List<AdvertImage> imglist) {
			mcontext = c;
			imagelist = imglist;
			// The BitmapManager is constructed with the noimage drawable.
			bmpManager = new BitmapManager(BitmapFactory.decodeResource(
					mcontext.getResources(), R.drawable.noimage));
		}

		@Override
		public int getCount() {
			return imagelist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the AdvertImage.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mcontext).inflate(R.layout.gallery1item, null);

			ViewHolder holder = new ViewHolder();
			holder.galleryimage1 = (ImageView) view.findViewById(R.id.gallery1image);

			product_detail_image_count.setText((position + 1) + "/" + imagelist.size());
			image = imagelist.get(position);
			String myJpgPath = image.getSrc();

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			// An empty path, or one ending in noimage.jpg, uses the local placeholder. Any other
			// path is loaded with a third of the screen height passed in, for example 1920 px
			// gives 640.
			if (StringUtils.isEmpty(myJpgPath) || myJpgPath.endsWith("noimage.jpg")) {
				holder.galleryimage1.setImageResource(R.drawable.noimage);
			} else {
				bmpManager.loadBitmap(myJpgPath, holder.galleryimage1, 0, dm.heightPixels / 3);
			}

			holder.galleryimage1.setTag(holder);

			return view;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics calls, paired with onPause below so each visit is tracked as a session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Stored as the image view's tag by IntroductionAdapter.
	 */
	class ViewHolder {
		ImageView galleryimage1;
		TextView text;
	}

	/**
	 * Holds the activity's own commlist object, so comments added by InitInfo show up once the
	 * adapter is rebuilt.
	 */
	public class CommListAdapter extends BaseAdapter {

		private List<Comment> commlist = new ArrayList<Comment>();
		private Context mContext;
		Comment comm;
		TextView userPL, usercall, userrecon;

		public CommListAdapter(Context c, List<Comment> commlist) {
			mContext = c;
			this.commlist = commlist;

		}

		@Override
		public int getCount() {
			return commlist.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(mContext).inflate(R.layout.my_comm_item, null);
			appContext = (AppContext) getApplication();

			comm = commlist.get(position);
			usercall = (TextView) view.findViewById(R.id.comm_item_name);
			usercall.setText(comm.getUsername());
			userPL = (TextView) view.findViewById(R.id.comm_item_pl);
			userPL.setText(comm.getContent());
			userrecon = (TextView) view.findViewById(R.id.comm_item_recontent);
			userrecon.setText(comm.getRe_content());

			LinearLayout kf = (LinearLayout) view.findViewById(R.id.kfdy);
			// The reply block kfdy is hidden only when re_content is null; an empty string still
			// shows it.
			if(comm.getRe_content()==null){
				kf.setVisibility(View.GONE);
			}

			return view;
		}

		@Override
		public Object getItem(int position) {
			return commlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	/**
	 * Shows each variant's mobile name when present, otherwise its volume name. Each text view is
	 * tagged with its SpinnerChoice.
	 */
	public class SpinnerAdapter extends BaseAdapter {
		private Context mContext;
		private List<SpinnerChoice> sList = new ArrayList<SpinnerChoice>();
		private SpinnerChoice spc;

		// 构造函数
		public SpinnerAdapter(Context pContext, List<SpinnerChoice> gList) {
			mContext = pContext;
			sList = gList;
		}

		@Override
		public int getCount() {
			return sList.size();
		}

		@Override
		public Object getItem(int position) {
			return sList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, null);

			spc = sList.get(position);

			String volume_name = spc.getVolume_name();
			String mobile_name = spc.getMobile_name();

			if (view != null) {
				TextView tv = (TextView) view.findViewById(R.id.spinner_text);
				// Uses the mobile name when one is set, else the volume name.
				if (mobile_name == null || mobile_name.equals("")) {
					tv.setText(volume_name);
				} else {
					tv.setText(mobile_name);
				}
				tv.setTag(spc);
			}
			return view;
		}

	}

	// 选择事件
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long ID) {

			// A Spinner also reports its initial selection, so once variants load, suit's tag
			// already holds the first choice for the cart button to read.
			suit.setTag(spinnerlist.get(position));
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

}
