/*
 * Shows the home screen after the first broadcast that reports a connected mobile or wifi network.
 * On that broadcast a worker thread posts the screen width to the home-data endpoint. It parses
 * the XML reply into carousel images, navigation, categories with their goods and a version
 * property, and writes the categories and goods to the local database. A main-thread handler then
 * calls getList, which swaps the loading layout for the content, starts the image carousel and
 * fills four goods lists from the database cache. The carousel position imageIndex is shared by
 * the timed CarouselTask, fling gestures and taps, all on the UI thread, and each maps it onto
 * three indicator views and the first three images.
 */
package com.zenratia.bushen.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.Toast;

import com.zenratia.bean.AdvertImage;
import com.zenratia.bean.AdvertImageList;
import com.zenratia.bean.Category;
import com.zenratia.bean.Goods;
import com.zenratia.bean.Navigation;
import com.zenratia.bean.NavigationList;
import com.zenratia.bushen.AppConfig;
import com.zenratia.bushen.AppContext;
import com.zenratia.bushen.MyGifView;
import com.zenratia.bushen.MyImageSwitcher;
import com.zenratia.bushen.NewList;
import com.zenratia.bushen.R;
import com.zenratia.bushen.Rotate3D;
import com.zenratia.bushen.adapter.GoodsshowAdapter;
import com.zenratia.bushen.api.ApiClient;
import com.zenratia.bushen.common.BitmapManager;
import com.zenratia.bushen.common.StringUtils;
import com.zenratia.bushen.common.UpdateManager;
import com.zenratia.bushen.db.CategoryInfoTable;
import com.zenratia.bushen.db.DBHelper;
import com.zenratia.bushen.db.GoodInfoTable;
import com.zenratia.bushen.db.TitleInfoTable;
import com.zenratia.bushen.db.TopInfoTable;
import com.zenratia.bushen.item.activity.InformationActivity;
import com.zenratia.bushen.item.activity.ProductDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 首页
 */
public class HomeActivity extends Activity {

	/**
	 * Created in onCreate from the decoded noimage drawable and used for both the carousel images
	 * and the category title images.
	 */
	private BitmapManager bmpManager;
	/**
	 * The four goods lists, looked up and given adapters only in getList.
	 */
	private NewList glist1, glist2, glist3, glist4;
	AppContext appContext;
	private ScrollView line2;
	private MyImageSwitcher imswitcher;
	AdvertImageList top;
	NavigationList title;
	AdvertImage image;
	String src, name;
	/**
	 * Filled by parseData in document order. The carousel only ever indexes 0 to 2 here, so it
	 * needs at least three images to have been parsed.
	 */
	private List<AdvertImage> imageList = new ArrayList<AdvertImage>();
	private List<Goods> goodslist = new ArrayList<Goods>();
	/**
	 * Filled by parseData and written to the database. getList does not read this list back; it
	 * reads the categories from the database instead.
	 */
	private List<Category> categoryList = new ArrayList<Category>();
	ImageView button, title1, title2, title3, title4;
	/**
	 * Screen width in pixels, set in onCreate and passed to loadImgUrl for every carousel image.
	 */
	int width;
	/**
	 * imageIndex is an unbounded counter moved by one step at a time, and only its value modulo 3
	 * is used. connectCount counts the broadcasts that reported a connection.
	 */
	int imageIndex = 0, connectCount = 0;
	/**
	 * The three carousel indicator views. They are filled in getList, so setpic must not run
	 * before getList.
	 */
	View views[] = new View[3];
	GestureDetector mGestureDetector;
	ImageView imageview;
	NetState receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		appContext = (AppContext) getApplication();
		final DisplayMetrics dm = new DisplayMetrics();
		imageview = (ImageView) this.findViewById(R.id.timage);
		// dm is empty until getMetrics fills it here, so widthPixels and heightPixels are read
		// only after this call.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				this.getResources(), R.drawable.noimage));
		MyGifView gifView = (MyGifView) findViewById(R.id.iv);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The margins offset the gif view by half of each screen dimension less the given
		// constants. For example, on a 720 by 1280 screen the left margin is (720 - 128) / 2 = 296
		// and the top margin is (1280 - 158) / 2 = 561.
		lp.setMargins((dm.widthPixels - 128) / 2,
				(dm.heightPixels - 158) / 2, 0, 0);
		gifView.setLayoutParams(lp);
		// The receiver is registered with a connectivity filter here and unregistered in
		// onDestroy. Every change in network state in between reaches NetState.onReceive.
		receiver = new NetState();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(receiver, filter);
		// The four title views get the bundled drawables now. getList may later pass them to
		// loadBitmap with remote images, but only when exactly four categories are cached.
		title3 = (ImageView) this.findViewById(R.id.imageview3);
		title3.setImageResource(R.drawable.title3);
		title2 = (ImageView) this.findViewById(R.id.imageview2);
		title2.setImageResource(R.drawable.title2);
		title1 = (ImageView) this.findViewById(R.id.imageview1);
		title1.setImageResource(R.drawable.title1);
		title4 = (ImageView) this.findViewById(R.id.imageview4);
		title4.setImageResource(R.drawable.title4);
		// The click listener for this view is attached only in getList, so a tap before the data
		// has loaded does nothing.
		button = (ImageView) this.findViewById(R.id.more);
	}

	/**
	 * Marks indicator m with the first colour and the other two with the second. Any m outside 0
	 * to 2 leaves all three views in the second colour.
	 */
	public void setpic(int m) {
		for (int i = 0; i < views.length; i++) {
			if (i == m) {
				views[i].setBackgroundColor(0xffB50202);
			} else {
				views[i].setBackgroundColor(0xffEBEAEA);
			}

		}
	}

	private void initData() {
		// The update check is started each time initData runs, so it follows the same
		// once-per-activity rule as the data load.
		UpdateManager.getUpdateManager().checkAppUpdate(this, true);
		// The handler is built on the thread that calls initData, the main thread when reached
		// from NetState. So getList and the toast run on the UI thread while fetching and parsing
		// stay on the worker below.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					getList();
				} else if (msg.what == -1) {
					Toast.makeText(getApplicationContext(), "请求失败，请联系管理员", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// The width is sent as "w", for example 720 on a 720-pixel-wide screen.
					params.put("w", dm.widthPixels);
					InputStream is = ApiClient._post(appContext,
							AppConfig.HOME_DATA, params, null);
					parseData(is);
					msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Exactly one message is sent per run: 1 when parseData returned normally, -1 with
				// the exception in obj when anything escaped it.
				handler.sendMessage(msg);
			}

			// Parses the home document into carousel images, navigation, categories with their
			// goods, and the version property. It closes the stream once the database write has
			// been tried, or when parsing fails.
			public void parseData(InputStream is) throws Exception {
				// These locals shadow the fields of the same names. Each holds the element
				// currently open in the reply, or null between elements.
				AdvertImage image = null;
				Goods goods = null;
				Navigation nav = null;
				Category category = null;
				if (is == null) {
					throw new ConnectException();
				}
				XmlPullParser xmlParser = Xml.newPullParser();
				try {
					xmlParser.setInput(is, "UTF-8");
					int evtType = xmlParser.getEventType();
					// Only START_TAG and END_TAG events use tag; getName returns null for text
					// events, which fall through the switch. nextText leaves the parser on the
					// child's END_TAG, and the next call to next steps past it, so the END_TAG
					// case only sees the container elements.
					while (evtType != XmlPullParser.END_DOCUMENT) {
						String tag = xmlParser.getName();
						switch (evtType) {
						// Each block below keys on its own container object being non-null, so a
						// shared child name such as name or id is applied to whichever of image,
						// nav or goods is currently open.
						case XmlPullParser.START_TAG:
							/**
							 * 首页图片
							 */
							if (tag.equalsIgnoreCase("top")) {
								top = new AdvertImageList();
							} else if (top != null) {
								if (tag.equalsIgnoreCase("image")) {
									image = new AdvertImage();
								} else if (image != null) {
									if (tag.equalsIgnoreCase("name")) {
										image.setName(xmlParser.nextText());
									} else if (tag.equalsIgnoreCase("url")) {
										image.setUrl(xmlParser.nextText());
									} else if (tag.equalsIgnoreCase("src")) {
										image.setSrc(xmlParser.nextText());
									} else if (tag.equalsIgnoreCase("id")) {
										image.setId(StringUtils
												.toInt(xmlParser.nextText()));
									}
								}
							}
							/**
							 * 首页导航
							 */
							if (tag.equalsIgnoreCase("title")) {
								title = new NavigationList();
							} else if (title != null) {
								if (tag.equalsIgnoreCase("nav")) {
									nav = new Navigation();
								} else if (nav != null) {
									if (tag.equalsIgnoreCase("name")) {
										nav.setName(xmlParser.nextText());
									} else if (tag.equalsIgnoreCase("id")) {
										nav.setId(StringUtils
												.toInt(xmlParser.nextText()));
									}
								}
							}
							/**
							 * 首页商品信息
							 */
							if (tag.equalsIgnoreCase("category")) {
								category = new Category();
							} else if (category != null) {
								// While a goods element is open, its children are taken as goods
								// fields. Only outside goods do cid, name and imgsrc set the
								// category's own fields.
								if (tag.equalsIgnoreCase("goods")) {
									goods = new Goods();
								} else if (goods !=null) {
									if (tag.equalsIgnoreCase("name")) {
										goods.setName(xmlParser.nextText());
									} else if (tag.equalsIgnoreCase("context")) {
										goods.setContext(xmlParser.nextText());
									} else if (tag.equalsIgnoreCase("id")) {
										// Integer.parseInt throws on a non-numeric id, so parseData
										// closes the stream, skips the database write and reports
										// -1. Image and nav ids go through StringUtils.toInt instead.
										goods.setId(Integer.parseInt(xmlParser
												.nextText()));
									} else if (tag.equalsIgnoreCase("src")) {
										goods.setSrc(xmlParser
												.nextText());
									}
								}else if(tag.equalsIgnoreCase("cid")){
									// The category id is parsed with Integer.parseInt, so a
									// non-numeric cid fails the whole load just as a bad goods id
									// does.
									category.setId(Integer.parseInt(xmlParser
											.nextText()));
								}else if(tag.equalsIgnoreCase("name")){
									category.setName(xmlParser
											.nextText());
								}else if(tag.equalsIgnoreCase("imgsrc")){
									category.setImgsrc(xmlParser
											.nextText());
								}
							}
							/**
							 * 版本号
							 */
							if (tag.equalsIgnoreCase("version")) {
								// The version text is stored as an application property and is not
								// used elsewhere in this activity.
								appContext.setProperty("version",
										xmlParser.nextText());
							}
							break;
						case XmlPullParser.END_TAG:
							// Images go to both top and imageList. The carousel reads imageList, so its
							// length limits which indexes are valid.
							if (tag.equalsIgnoreCase("image") && image != null) {
								// image is only created while top is non-null, so top can be
								// dereferenced here. In the same way, goods only exists inside an
								// open category, so category is non-null at the goods end tag.
								top.getList().add(image);
								imageList.add(image);
								image = null;
							} else if (tag.equalsIgnoreCase("nav") && nav != null) {
								title.getList().add(nav);
								nav = null;
							} else if (tag.equalsIgnoreCase("goods")
									&& goods != null) {
								category.getList().add(goods);
								goods = null;
							} else if (tag.equalsIgnoreCase("category")
									&& category != null) {
								categoryList.add(category);
								category = null;
							}
							break;
						}
						evtType = xmlParser.next();
					}
				} catch (Exception e) {
					// A malformed reply or a bad id closes the stream and fails the load (-1).
					is.close();
					throw e;
				}
				DBHelper tiangouHelper;
				// The database write runs only after the whole document has parsed. Its exceptions
				// are printed and swallowed, so the load still reports 1 even if nothing was
				// stored.
				try {
					tiangouHelper = DBHelper.newInstance(HomeActivity.this);
					SQLiteDatabase db = tiangouHelper.getReadableDatabase();
					// Categories are written first, then each category's goods under that
					// category's id as parsed from cid.
					CategoryInfoTable.insertDataTodb(db, categoryList);
					for (int i = 0; i < categoryList.size(); i++) {
						GoodInfoTable.insertDataTodb(db, categoryList.get(i).getId(), categoryList.get(i).getList());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The stream is closed here whether or not the write succeeded. The catch
					// above has already closed it on a parse failure.
					is.close();
				}

			}

		}.start();

	}

	public void getList() {
		// line1 is hidden and line2 shown, which replaces the loading layout with the content.
		LinearLayout line1 = (LinearLayout) this.findViewById(R.id.line1);
		line2 = (ScrollView) this.findViewById(R.id.line2);
		line1.setVisibility(View.GONE);
		line2.setVisibility(View.VISIBLE);
		imswitcher = (MyImageSwitcher) findViewById(R.id.imageSwitcher1);
		views[0] = findViewById(R.id.view1);
		views[1] = findViewById(R.id.view2);
		views[2] = findViewById(R.id.view3);
		mGestureDetector = new GestureDetector(this, new MyGestureListener());
		// The listener returns true so the switcher claims the whole touch stream. The detector
		// therefore receives the later moves and the up event that it needs to report flings and
		// taps.
		imswitcher.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});
		// The carousel starts at image 0 with indicator 0, which matches imageIndex's initial
		// value of 0.
		setpic(0);
		bmpManager.loadImgUrl(imageList.get(0).getSrc(), imswitcher, width, 0);
		// The task runs on the thread pool because its loop never ends. On the default serial
		// executor it would hold up any later AsyncTask.
		new CarouselTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// The goods are read from the database cache for the numbers 1, 0, 2 and 3, and are later
		// bound as gallery1 to category 2, gallery2 to 1, gallery3 to 0 and gallery4 to 3.
		List<Goods> goodslist1 = getGoodsList(1);
		GoodsshowAdapter goodsAdapter1 = new GoodsshowAdapter(HomeActivity.this,
				goodslist1);
		goodslist = getGoodsList(0);
		GoodsshowAdapter goodsAdapter = new GoodsshowAdapter(HomeActivity.this,
				goodslist);
		List<Goods> goodslist2 = getGoodsList(2);
		GoodsshowAdapter goodsAdapter2 = new GoodsshowAdapter(HomeActivity.this,
				goodslist2);
		List<Goods> goodslist3 = getGoodsList(3);
		GoodsshowAdapter goodsAdapter3 = new GoodsshowAdapter(HomeActivity.this,
				goodslist3);
		List<Category> catelist = getCategoryList();

		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		Bitmap mBitmap3 = BitmapFactory.decodeStream(getResources()
				.openRawResource(R.drawable.title3));
		Bitmap mBitmap2 = BitmapFactory.decodeStream(getResources()
				.openRawResource(R.drawable.title2));
		Bitmap mBitmap1 = BitmapFactory.decodeStream(getResources()
				.openRawResource(R.drawable.title1));
		Bitmap mBitmap4 = BitmapFactory.decodeStream(getResources()
				.openRawResource(R.drawable.title4));
		// Each category's imgsrc goes with one title view: entry 0 with title3, entry 1 with
		// title1, entry 2 with title2 and entry 3 with title4. Any other count leaves all four
		// with their bundled drawables.
		if (catelist.size() == 4) {
			bmpManager.loadBitmap(catelist.get(0).getImgsrc(), title3,
					mBitmap3, dm.widthPixels, 0);
			bmpManager.loadBitmap(catelist.get(1).getImgsrc(), title1,
					mBitmap1, dm.widthPixels, 0);
			bmpManager.loadBitmap(catelist.get(2).getImgsrc(), title2,
					mBitmap2, dm.widthPixels, 0);
			bmpManager.loadBitmap(catelist.get(3).getImgsrc(), title4,
					mBitmap4, dm.widthPixels, 0);
		}

		glist1 = (NewList) findViewById(R.id.gallery1);
		glist1.setAdapter(goodsAdapter2);
		glist1.setDivider(null);
		glist2 = (NewList) findViewById(R.id.gallery2);
		glist2.setAdapter(goodsAdapter1);
		glist2.setDivider(null);
		glist3 = (NewList) findViewById(R.id.gallery3);
		glist3.setAdapter(goodsAdapter);
		glist3.setDivider(null);
		glist4 = (NewList) findViewById(R.id.gallery4);
		glist4.setAdapter(goodsAdapter3);
		glist4.setDivider(null);
		// The clicked item is either the TableRow itself or a view containing the row gooditem,
		// and the Goods is read from that row's tag. A null tag opens nothing; otherwise the goods
		// id is passed to the detail screen as "id".
		glist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Goods goods=null;
				if (view instanceof TableRow) {
					goods = (Goods)view.getTag();
				} else {
					TableRow row = (TableRow) view
							.findViewById(R.id.gooditem);
					goods = (Goods)row.getTag();
				}

				if (goods != null) {
					Intent intent = new Intent(HomeActivity.this,
							ProductDetailActivity.class);
					intent.putExtra("id", goods.getId());
					HomeActivity.this.startActivity(intent);
				}

			}
		});

		// This is the same lookup as for gallery1, here for the goods list bound to gallery2.
		glist2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Goods goods=null;
				if (view instanceof TableRow) {
					goods = (Goods)view.getTag();
				} else {
					TableRow row = (TableRow) view
							.findViewById(R.id.gooditem);
					goods = (Goods)row.getTag();
				}

				if (goods != null) {
					Intent intent = new Intent(HomeActivity.this,
							ProductDetailActivity.class);
					intent.putExtra("id", goods.getId());
					HomeActivity.this.startActivity(intent);
				}

			}
		});

		// This is the same lookup again, for the goods list bound to gallery3.
		glist3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Goods goods=null;
				if (view instanceof TableRow) {
					goods = (Goods)view.getTag();
				} else {
					TableRow row = (TableRow) view
							.findViewById(R.id.gooditem);
					goods = (Goods)row.getTag();
				}

				if (goods != null) {
					Intent intent = new Intent(HomeActivity.this,
							ProductDetailActivity.class);
					intent.putExtra("id", goods.getId());
					HomeActivity.this.startActivity(intent);
				}

			}
		});

		// This is the same lookup again, for the goods list bound to gallery4.
		glist4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Goods goods=null;
				if (view instanceof TableRow) {
					goods = (Goods)view.getTag();
				} else {
					TableRow row = (TableRow) view
							.findViewById(R.id.gooditem);
					goods = (Goods)row.getTag();
				}

				if (goods != null) {
					Intent intent = new Intent(HomeActivity.this,
							ProductDetailActivity.class);
					intent.putExtra("id", goods.getId());
					HomeActivity.this.startActivity(intent);
				}

			}
		});

		// The more button and the title3 image both open InformationActivity without any extras.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(HomeActivity.this,
						InformationActivity.class);
				HomeActivity.this.startActivity(it);
			}

		});

		title3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						InformationActivity.class);
				HomeActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * 获取商品分类缓存数据
	 */
	public List<Category> getCategoryList() {
		// Reads every cached category row through a fresh DBHelper.newInstance call. getList uses
		// the result for the four title images.
		DBHelper tiangouHelper = DBHelper.newInstance(this);
		SQLiteDatabase db = tiangouHelper.getReadableDatabase();
		List<Category> categorylist = CategoryInfoTable.getAllCatData(db);
		return categorylist;
	}

	/*
	 * 获取首页图片缓存数据
	 */
	public List<AdvertImage> getTopInfoList() {
		// Reads the cached carousel images from TopInfoTable. No method in this activity calls it.
		DBHelper tiangouHelper = DBHelper.newInstance(this);
		SQLiteDatabase db = tiangouHelper.getReadableDatabase();
		List<AdvertImage> toplist = TopInfoTable.getAllData(db);
		return toplist;
	}

	/*
	 * 获取首页导航缓存数据
	 */
	public List<Navigation> getTitleInfoList() {
		// Reads the cached navigation entries from TitleInfoTable.
		DBHelper tiangouHelper = DBHelper.newInstance(this);
		SQLiteDatabase db = tiangouHelper.getReadableDatabase();
		List<Navigation> titlelist = TitleInfoTable.getAllNavData(db);
		return titlelist;
	}

	/**
	 * 首页商品缓存数据
	 */
	public List<Goods> getGoodsList() {
		// Reads all cached goods from GoodInfoTable without any number argument.
		DBHelper tiangouHelper = DBHelper.newInstance(this);
		SQLiteDatabase db = tiangouHelper.getReadableDatabase();
		List<Goods> goodslist = GoodInfoTable.getAllgoodsData(db);
		return goodslist;
	}

	/**
	 * 首页商品缓存数据
	 */
	public List<Goods> getGoodsList(int id) {
		// Reads the goods that GoodInfoTable returns for the given number. getList calls it with 0
		// to 3 to fill the four lists.
		DBHelper tiangouHelper = DBHelper.newInstance(this);
		SQLiteDatabase db = tiangouHelper.getReadableDatabase();
		List<Goods> goodslist = GoodInfoTable.getAllgoodsData(db, id);
		return goodslist;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * This is a raw AsyncTask with no typed parameters. Its progress updates advance the carousel
	 * on the UI thread.
	 */
	class CarouselTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			// Runs for as long as the task is alive, publishing once every 6 seconds. Each update
			// advances the carousel by one through the same imageIndex as the gestures.
			for (int i = 0; i < Integer.MAX_VALUE; i++) {
				try {
					// An interrupted sleep is only printed, and the update below is still
					// published, so the loop keeps going.
					Thread.sleep(6000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			// The rotations turn about the switcher's centre, with the same angles as a leftward
			// fling but with 500 ms instead of 1000 ms.
			float cX = imswitcher.getWidth() / 2.0f;
			float cY = imswitcher.getHeight() / 2.0f;
			int depthZ = 0;
			Rotate3D rdin = new Rotate3D(75, 0, depthZ, cX, cY);
			int times = 500;
			rdin.setDuration(times);
			rdin.setFillAfter(true);
			imswitcher.setInAnimation(rdin);
			Rotate3D rdout = new Rotate3D(-15, -90, depthZ, cX, cY);
			rdout.setDuration(times);
			rdout.setFillAfter(true);
			imswitcher.setOutAnimation(rdout);
			imageIndex++;
			// Java's % keeps the sign of imageIndex, so a negative imageIndex gives -2..-1, and adding 3 maps it
			// into 0..2. For example, imageIndex = -1 gives p = -1, then 2. imageIndex = -4 gives -1, then 2 as
			// well.
			int p = imageIndex % 3;
			if (p >= 0) {
				setpic(p);
				bmpManager.loadImgUrl(imageList.get(p).getSrc(), imswitcher,
						width, 0);
			} else {
				p = p + 3;
				setpic(p);
				bmpManager.loadImgUrl(imageList.get(p).getSrc(), imswitcher,
						width, 0);
			}
		}
	}

	/***************************** 手势监听类 ***************************************************/
	private class MyGestureListener implements GestureDetector.OnGestureListener {

		/**
		 * The return value here is not used by the touch listener, which always returns true
		 * itself.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, 
				float velocityX, float velocityY) {
			// A positive horizontal velocity steps the carousel back. For example, imageIndex 0
			// becomes -1, so p is -1 and then 2, and the third image is shown.
			if (velocityX > 0) {
				float cX = imswitcher.getWidth() / 2.0f;
				float cY = imswitcher.getHeight() / 2.0f;
				int depthZ = 0;
				Rotate3D rdin = new Rotate3D(-75, 0, depthZ, cX, cY);
				int times = 1000;
				rdin.setDuration(times);
				rdin.setFillAfter(true);
				imswitcher.setInAnimation(rdin);
				Rotate3D rdout = new Rotate3D(15, 90, depthZ, cX, cY);
				rdout.setDuration(times);
				rdout.setFillAfter(true);
				imswitcher.setOutAnimation(rdout);
				imageIndex--;
				int p = imageIndex % 3;
				if (p >= 0) {
					setpic(p);
					bmpManager.loadImgUrl(imageList.get(p).getSrc(), imswitcher,
							width, 0);
				} else {
					p = p + 3;
					setpic(p);
					bmpManager.loadImgUrl(imageList.get(p).getSrc(), imswitcher,
							width, 0);
				}

			}
			// A negative velocity steps the carousel forward, the same way the timer does. For
			// example, imageIndex 2 becomes 3 and p is 0. A velocity of exactly 0 changes nothing.
			if (velocityX < 0) {
				float cX = imswitcher.getWidth() / 2.0f;
				float cY = imswitcher.getHeight() / 2.0f;
				int depthZ = 0;
				Rotate3D rdin = new Rotate3D(75, 0, depthZ, cX, cY);
				int times = 1000;
				rdin.setDuration(times);
				rdin.setFillAfter(true);
				imswitcher.setInAnimation(rdin);
				Rotate3D rdout = new Rotate3D(-15, -90, depthZ, cX, cY);
				rdout.setDuration(times);
				rdout.setFillAfter(true);
				imswitcher.setOutAnimation(rdout);
				imageIndex++;
				int p = imageIndex % 3;
				if (p >= 0) {
					setpic(p);
					bmpManager.loadImgUrl(imageList.get(p).getSrc(), imswitcher,
							width, 0);
				} else {
					p = p + 3;
					setpic(p);
					bmpManager.loadImgUrl(imageList.get(p).getSrc(), imswitcher,
							width, 0);
				}

			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, 
				float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// imageIndex is shared with the fling handler and CarouselTask, so a tap opens whichever of the
			// three images is currently shown. An image with a non-empty url opens RegistActivity.
			// Otherwise its id is passed to ProductDetailActivity.
			int p = imageIndex % 3;
			float cX = imswitcher.getWidth() / 2.0f;
			float cY = imswitcher.getHeight() / 2.0f;
			int depthZ = 0;
			Rotate3D in = new Rotate3D(-90, 0, depthZ, cX, cY);
			int times = 500;
			in.setDuration(times);
			// The start offset equals the duration, so the incoming image starts to turn only
			// after the outgoing one has finished: 0 to 500 ms out, then 500 to 1000 ms in.
			in.setStartOffset(times);
			imswitcher.setInAnimation(in);
			Rotate3D out = new Rotate3D(0, 90, depthZ, cX, cY);
			out.setDuration(times);
			imswitcher.setOutAnimation(out);
			AdvertImage img = null;
			if (p >= 0) {
				img = imageList.get(p);
				// A null entry in imageList ends the tap with false and opens nothing.
				if (img == null)
					return false;
				if (!StringUtils.isEmpty(img.getUrl())) {
					Intent intent = new Intent(HomeActivity.this,
							RegistActivity.class);
					HomeActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent(HomeActivity.this,
							ProductDetailActivity.class);
					intent.putExtra("id", img.getId());
					HomeActivity.this.startActivity(intent);
				}
			} else {
				// A negative imageIndex gives p from -2 to -1, and adding 3 selects the same image
				// that the fling and timer show for that index.
				p = p + 3;
				img = imageList.get(p);
				if (img == null)
					return false;
				if (!StringUtils.isEmpty(img.getUrl())) {
					Intent intent = new Intent(HomeActivity.this,
							RegistActivity.class);
					HomeActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent(HomeActivity.this,
							ProductDetailActivity.class);
					intent.putExtra("id", img.getId());
					HomeActivity.this.startActivity(intent);
				}
			}
			return true;
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// The analytics calls are paired with onPause so that each visible period is reported.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy, matching the registration in
		// onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Runs on the main thread for each connectivity broadcast, so initData's handler is created on
	 * the main looper.
	 */
	private class NetState extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取联网管理类
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取网络状态信息
			NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Either network lookup may be null, so each one is null-checked before isConnected is
			// called.
			NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if ((gprs != null && gprs.isConnected())
					|| (wifi != null && wifi.isConnected())) {
				// Data loading starts only from this receiver. The counter lets only the first
				// broadcast that reports a connected mobile or wifi network call initData. Later
				// reconnects are counted but load nothing again.
				connectCount++;
				if (connectCount == 1) {
					initData();
				}
			}
		}

	}

}
