/*
 * Checks the news list, its load-on-scroll paging and the article screen. The list lives inside a
 * scroll view, and a lift of the finger at the bottom asks for the next page. The test first makes
 * that request fail while offline, then restores the server and repeats the lift. Tapping an
 * article opens it, and its body goes into a web view.
 */
package com.zenratia.bushen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenratia.bushen.item.activity.InforItemActivity;
import com.zenratia.bushen.item.activity.InformationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends ShopTestBase {
	/**
	 * Sends only a finger-up event. The scroll view decides on lift whether it sits at the bottom
	 * and more should load.
	 */
	private static void release(ScrollView sc) {
		long now = SystemClock.uptimeMillis();
		sc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void pagesAndArticle() {
		InformationActivity news = Robolectric.buildActivity(InformationActivity.class).setup().get();
		ListView list = news.findViewById(R.id.infolist);
		ScrollView sc = news.findViewById(R.id.imscroll);
		View more = news.findViewById(R.id.addmore);
		// The first page has 10 items, all of them laid out as children.
		waitFor(() -> list.getChildCount() == 10);
		assertEquals("配送范围及运费说明", text(list.getChildAt(0), R.id.infortitle));
		// The list must be taller than its scroll view, or no scroll position would count as "not
		// at the bottom".
		assertTrue(sc.getHeight() > 0 && list.getHeight() > sc.getHeight());

		release(sc);
		// A lift at the top must not show the "more" row or start a load.
		assertEquals(View.GONE, more.getVisibility());
		sc.scrollTo(0, list.getHeight());
		String up = offline(); // page 2 fails, and comes on the next lift
		release(sc);
		waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		app.setProperty(AppConfig.SERVER, up);
		sc.scrollTo(0, list.getHeight()); // the bottom again, under the "more" row that stayed
		release(sc);
		// The "more" row shows while page 2 loads and hides once its rows arrive. Page 2 adds 5
		// rows, for 10 + 5 = 15.
		assertEquals(View.VISIBLE, more.getVisibility());
		waitFor(() -> list.getAdapter().getCount() == 15);
		assertEquals(View.GONE, more.getVisibility());
		waitFor(() -> list.getChildCount() == 15);
		assertEquals("枸杞的正确吃法", text(list.getChildAt(13), R.id.infortitle));

		// Position 13 on page 2 carries article id 2 in the started intent.
		list.performItemClick(list.getChildAt(13), 13, 13);
		Intent open = shadowOf(news).getNextStartedActivity();
		assertEquals(InforItemActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("id", 0));
		InforItemActivity item = Robolectric.buildActivity(InforItemActivity.class, open).setup().get();
		waitFor(() -> text(item.getWindow().getDecorView(), R.id.inforname).length() > 0);
		assertEquals("枸杞的正确吃法", text(item.getWindow().getDecorView(), R.id.inforname));
		assertEquals("2014-01-14", text(item.getWindow().getDecorView(), R.id.infortime));
		// The article body is loaded as data with a base URL. Its HTML is expected to start with
		// the title as an h3.
		String body = shadowOf((WebView) item.findViewById(R.id.infoweb)).getLastLoadDataWithBaseURL().data;
		assertTrue(body.startsWith("<h3>枸杞的正确吃法</h3><p>本文为您介绍枸杞的正确吃法"));
	}
}
