/*
 * Drives the home screen against the stub server. It checks the cached categories and goods, the
 * four lists and their title images, and the carousel's response to taps, flings and its timed
 * step. It also checks the update check: a toast when current, a dialog when the server reports a
 * newer version. open() captures the carousel's AsyncTask body instead of letting it run, so the
 * test starts each step itself.
 */
package com.zenratia.bushen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenratia.bushen.activity.HomeActivity;
import com.zenratia.bushen.activity.MainFrameActivity;
import com.zenratia.bushen.activity.RegistActivity;
import com.zenratia.bushen.db.DBHelper;
import com.zenratia.bushen.item.activity.ProductDetailActivity;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/**
 * Native graphics give real pixels, so getPixel can compare the downloaded images by colour.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends ShopTestBase {
	/**
	 * Holds the runnable given to the AsyncTask executor, so the carousel steps only when a test
	 * runs it.
	 */
	private Runnable carouselTask;

	@Test
	public void homeCachesAndListsGoodsAndOpensOne() throws Exception {
		HomeActivity home = open();
		Cursor c = DBHelper.newInstance(app).getReadableDatabase().rawQuery(
				"select (select group_concat(name) from category), (select count(*) from goods),"
						+ " (select group_concat(name) from goods where title_id = 1)", null);
		c.moveToFirst();
		// Four categories, twelve goods, and three goods under title_id 1.
		assertEquals("滋补养生,茶饮冲调,休闲零食,粮油干货|12|西湖龙井,云南普洱茶饼,桂花乌龙",
				c.getString(0) + "|" + c.getInt(1) + "|" + c.getString(2));
		c.close();
		// The arrays pair by index: gallery3 with imageview3, the first name 宁夏枸杞 and image cat0,
		// and so on.
		int[] lists = { R.id.gallery3, R.id.gallery2, R.id.gallery1, R.id.gallery4 };
		int[] images = { R.id.imageview3, R.id.imageview1, R.id.imageview2, R.id.imageview4 };
		String[] first = { "宁夏枸杞", "西湖龙井", "手工芝麻糖", "东北五常大米" };
		// Measuring and drawing makes the ListViews create their child rows.
		draw(home);
		for (int k = 0; k < 4; k++) {
			ListView list = home.findViewById(lists[k]);
			assertEquals(3, list.getChildCount());
			assertEquals(first[k], ((TextView) list.getChildAt(0).findViewById(R.id.cpname)).getText().toString());
			ImageView title = home.findViewById(images[k]);
			int color = color("cat" + k);
			// Each title image must end up with the colour of its image at the server.
			waitFor(() -> pixel(title) == color);
		}
		waitFor(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		ListView tea = home.findViewById(R.id.gallery2);
		// Item 1 of the tea list is goods 202.
		tea.performItemClick(tea.getChildAt(1), 1, 1);
		assertEquals(202, opened(home, ProductDetailActivity.class).getIntExtra("id", 0));
	}

	@Test
	public void carouselFollowsFlingsTaskAndTaps() throws Exception {
		HomeActivity home = open();
		ImageSwitcher sw = home.findViewById(R.id.imageSwitcher1);
		shows(home, sw, 0);
		touch(sw, 100, 100);
		// A tap on the first carousel picture opens registration.
		opened(home, RegistActivity.class);
		// A fling from right to left moves forward, from picture 0 to picture 1.
		touch(sw, 200, 20);
		shows(home, sw, 1);
		touch(sw, 100, 100);
		assertEquals(101, opened(home, ProductDetailActivity.class).getIntExtra("id", 0));
		// Flings from left to right step back with wraparound: 1 to 0, then 0 to 2.
		touch(sw, 20, 200);
		touch(sw, 20, 200);
		shows(home, sw, 2);
		// CarouselTask's 6 s sleep, cut short: its first step comes at once
		Thread step = new Thread(carouselTask);
		step.setDaemon(true);
		step.start();
		// Interrupting the sleep makes the step run at once, moving from picture 2 back to 0.
		step.interrupt();
		shows(home, sw, 0);
	}

	@Test
	public void newerVersionShowsUpdateLog() throws Exception {
		// A second stub server whose version reply is 2.0, newer than the installed app.
		ShopServer newer = ShopServer.start(0, 2);
		try {
			app.setProperty(AppConfig.SERVER, "http://localhost:" + newer.port() + "/");
			open();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("发现新版本：2.0\n\n版本 2.0：优化购物流程，修复已知问题",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			// Stopped in finally, so a failed assertion does not leave the server running.
			newer.stop();
		}
	}

	private HomeActivity open() {
		// The executor must be overridden before launch, or the carousel task would start on its
		// own.
		ShadowPausedAsyncTask.overrideExecutor(r -> carouselTask = r);
		MainFrameActivity frame = launch();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				shadowOf(frame).getNextStartedActivity()).setup().get();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// line2 becoming visible is taken as the sign that the home screen has loaded.
		waitFor(() -> home.findViewById(R.id.line2).getVisibility() == View.VISIBLE);
		return home;
	}

	private void shows(HomeActivity home, ImageSwitcher sw, int p) throws Exception {
		// Picture p shows image top0, top101 or top201.
		int color = color("top" + new int[] { 0, 101, 201 }[p]);
		// The three indicator dots as a pattern: picture 1 gives "010".
		String lit = p == 0 ? "100" : p == 1 ? "010" : "001";
		// Robolectric's ViewAnimator shadow keeps ViewSwitcher.getNextView() on one child: look at both
		waitFor(() -> lit.equals(lit(home, R.id.view1) + lit(home, R.id.view2) + lit(home, R.id.view3))
				&& (pixel(sw.getChildAt(0)) == color || pixel(sw.getChildAt(1)) == color));
	}

	private static String lit(Activity a, int id) {
		int c = ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
		// Lit red and unlit grey map to 1 and 0; any other colour gives "?", so the wait cannot
		// match.
		return c == 0xffB50202 ? "1" : c == 0xffEBEAEA ? "0" : "?";
	}

	/** A press at x1 released at x2: a tap when they are equal, else a fling. */
	private static void touch(View v, float x1, float x2) {
		// Moves come at t+10 and t+20 and the release at t+30; a tap sends only down and up.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 50, 0));
		if (x1 != x2) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 50, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x2, 50, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x2, 50, 0));
	}

	private static Intent opened(Activity from, Class<?> to) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), next.getComponent().getClassName());
		return next;
	}

	private int color(String key) throws Exception {
		return BitmapFactory.decodeStream(new URL(app.getServer() + "img/" + key + ".png").openStream())
				.getPixel(0, 0);
	}

	private static int pixel(View v) {
		Drawable d = ((ImageView) v).getDrawable();
		// Until a bitmap is set this gives 0, so a colour wait keeps polling.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) : 0;
	}

	private static void draw(Activity a) {
		View root = a.getWindow().getDecorView();
		// Exactly 480 wide with unlimited height, so every row gets laid out.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		root.layout(0, 0, 480, root.getMeasuredHeight());
		root.draw(new Canvas(Bitmap.createBitmap(480, root.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
	}
}
