/*
 * Checks the product detail screen: its goods text, suit choice, picture gallery, quantity
 * buttons, adding to the local cart, and the consult list and dialog. Each test opens the screen
 * for a goods id and waits for the add button to appear as the sign that loading is done. Results
 * are read from toasts, from the cart table in the local database, and from app properties. Some
 * steps force a layout and draw so that views depending on a measured size update.
 */
package com.zenratia.bushen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenratia.bushen.activity.HomeActivity;
import com.zenratia.bushen.activity.MainFrameActivity;
import com.zenratia.bushen.activity.ShopCartActivity;
import com.zenratia.bushen.api.ApiClient;
import com.zenratia.bushen.db.DBHelper;
import com.zenratia.bushen.item.activity.ProductDetailActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics make decoded bitmaps hold real pixels, so the gallery image can be compared with
 * the server's image by pixel.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductDetailTest extends ShopTestBase {

	@Test
	public void detailShowsGoodsAndCartsChosenVolume() throws Exception {
		ProductDetailActivity a = open(101);
		assertEquals("宁夏枸杞|39.0|250克/袋", text(a, R.id.goodname) + "|" + text(a, R.id.price) + "|"
				+ text(a, R.id.guige));
		WebView body = a.findViewById(R.id.indroduction);
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("颗粒饱满，色泽红润"));
		// Goods 101 has suits, and the list price row stays hidden for it.
		assertEquals(View.GONE, a.findViewById(R.id.lprice).getVisibility());
		Spinner suit = a.findViewById(R.id.taozhuang);
		assertEquals(2, suit.getCount());
		// Choosing suit 1 changes the name, price and picture set used later.
		suit.setSelection(1);
		draw(a);
		assertTrue(text(a, R.id.product_detail_image_count).endsWith("/3"));
		Gallery pics = a.findViewById(R.id.productionindr);
		// The pixel at (0, 0) of the first image, fetched straight from the server, marks which
		// picture the gallery shows once its asynchronous load is done.
		int color = BitmapFactory.decodeStream(new URL(app.getServer() + "img/g101_1.png").openStream())
				.getPixel(0, 0);
		waitFor(() -> {
			ImageView iv = pics.getSelectedView().findViewById(R.id.gallery1image);
			return ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(0, 0) == color;
		});
		a.findViewById(R.id.shopnumadd).performClick();
		a.findViewById(R.id.shopnumadd).performClick();
		a.findViewById(R.id.shopnumcut).performClick();
		// Starting at 1, two adds and one cut leave 2.
		assertEquals("2", text(a, R.id.shopnum));
		a.findViewById(R.id.joinshop).performClick();
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		// The cart row takes the chosen suit's name and price, 72.0, rather than the base 39.0.
		assertEquals("宁夏枸杞 500克|72.0|2", cart(101));
		// Adding to the cart sets "checked" to "3" and closes the screen.
		assertEquals("3", app.getProperty("checked"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void addToCartOpensTheCartOnceWhenTheScreenBelowResumes() {
		// The home screen is built from the intent the main frame started, then paused, so it sits
		// below the detail screen.
		MainFrameActivity frame = launch();
		ActivityController<HomeActivity> below = Robolectric.buildActivity(HomeActivity.class,
				shadowOf(frame).getNextStartedActivity()).setup().pause();
		open(102).findViewById(R.id.joinshop).performClick();
		// Nothing is started while the screen below is paused. The cart opens only on its resume,
		// exactly once, and "checked" is cleared afterwards.
		assertEquals(null, shadowOf(frame).getNextStartedActivity());
		below.resume();
		assertEquals(ShopCartActivity.class.getName(),
				shadowOf(frame).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, shadowOf(frame).getNextStartedActivity());
		assertEquals(null, app.getProperty("checked"));
	}

	@Test
	public void plainGoodsAddsUpInCart() {
		// Emptying the cart table means the quantity in the row comes only from this test's two
		// adds.
		DBHelper.newInstance(app).getReadableDatabase().execSQL("delete from cart");
		ProductDetailActivity a = open(102);
		assertEquals(View.VISIBLE, a.findViewById(R.id.lprice).getVisibility());
		// Goods 102 shows the list price. A cut at 1 keeps the count at 1.
		tap(a.findViewById(R.id.shopnumcut));
		assertEquals("1", text(a, R.id.shopnum));
		tap(a.findViewById(R.id.shopnumadd));
		tap(a.findViewById(R.id.shopnumadd));
		tap(a.findViewById(R.id.shopnumcut)); // − at 1 turned it off; + turns it on again
		assertEquals("2", text(a, R.id.shopnum));
		a.findViewById(R.id.joinshop).performClick();
		// A second add of the same goods adds 1 to the existing row instead of making a new one: 2
		// + 1 = 3.
		open(102).findViewById(R.id.joinshop).performClick();
		assertEquals("新疆和田大枣|45.0|3", cart(102));
	}

	@Test
	public void consultsPageByTen() throws Exception {
		// Twelve consults on goods 103 make one full page of 10 and a second page of 2.
		for (int i = 1; i <= 12; i++) {
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("id", 103);
			p.put("cmt", "咨询" + i);
			ApiClient.http_post(app, AppConfig.MY_SUGGEST, p, null);
		}
		ProductDetailActivity a = open(103);
		ListView list = a.findViewById(R.id.yonghulist);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.nomore).getVisibility());
		a.findViewById(R.id.addmore).performClick();
		// "More" loads the last 2, and the "no more" marker then shows.
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals(View.VISIBLE, a.findViewById(R.id.nomore).getVisibility());
		// After another tab is tapped and the screen is drawn, "more" must refuse to load again,
		// with a toast and no change to the count.
		a.findViewById(R.id.text4).performClick();
		draw(a);
		a.findViewById(R.id.addmore).performClick();
		assertEquals("已无更多咨询", ShadowToast.getTextOfLatestToast());
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void consultIsPostedAndEmptyOneRefused() throws Exception {
		ProductDetailActivity a = open(101);
		String question = "能泡酒吗" + System.nanoTime();
		consult(a, question);
		waitFor(() -> "提交成功，请等待客服回复".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("id", 101);
		// Reads the consults back from the server to confirm the new, uniquely stamped question
		// was stored.
		try (InputStream in = ApiClient._post(app, AppConfig.MY_COMM, p, null)) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(question));
		}
		offline(); // a post would now fail: "请求失败"
		consult(a, "");
		// Waits so that any reply has time to arrive. The expected toast is the empty-text refusal
		// rather than a request failure, which shows an empty text is refused before anything is
		// posted.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入咨询或评论内容", ShadowToast.getTextOfLatestToast());
	}

	/** A finger's tap: unlike performClick, it does nothing on a view that is not clickable. */
	private static void tap(View v) {
		// Down and up at the same moment, then idling the main looper so the click handler runs
		// before the caller reads the result.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ProductDetailActivity open(int id) {
		ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		// The add button is taken as visible only after the goods have loaded.
		waitFor(() -> a.findViewById(R.id.joinshop).getVisibility() == View.VISIBLE);
		return a;
	}

	/** Fills the consult dialog and submits it; the reply is left to come. */
	private static void consult(ProductDetailActivity a, String text) {
		a.findViewById(R.id.pjzx).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.userpingl)).setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Requires exactly one cart row for the id. Returns name|price|num, with the price printed as
	 * a double.
	 */
	private String cart(int id) {
		SQLiteDatabase db = DBHelper.newInstance(app).getReadableDatabase();
		Cursor c = db.rawQuery("select name, price, num from cart where id = ?", new String[] { "" + id });
		assertEquals(1, c.getCount());
		c.moveToFirst();
		String line = c.getString(0) + "|" + c.getDouble(1) + "|" + c.getInt(2);
		c.close();
		return line;
	}

	/**
	 * Measures and lays out at 480×800 and draws into a bitmap, then idles the looper. This runs
	 * layout-dependent code such as the gallery counter.
	 */
	private static void draw(ProductDetailActivity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
