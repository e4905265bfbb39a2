/*
 * Checks the order list and order detail screens against orders placed straight through the cart
 * API. Each test registers its own user and points the app at that user's id. The order helper
 * posts cart additions and then a checkout with a fixed address, so the list screen has known data
 * to show. Rows are read by building views from the list adapters rather than from laid-out
 * children.
 */
package com.zenratia.bushen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenratia.bean.OrderInfor;
import com.zenratia.bushen.api.ApiClient;
import com.zenratia.bushen.item.activity.MyOrderContentActivity;
import com.zenratia.bushen.item.activity.MyOrderListActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MyOrdersTest extends ShopTestBase {
	/**
	 * Id of the user registered for the current test. The order form adds it to every post.
	 */
	private int uid;

	@Before
	public void registerUser() throws Exception {
		String name = "o" + System.nanoTime();
		uid = app.registerVerify(name, "pw", name + "@t.cn", "13700000000").getUid();
		// The list screens read the current user from this property, so it must be set before any
		// activity opens.
		app.setProperty("user.uid", uid + "");
	}

	/**
	 * Takes alternating key and value arguments, such as "step", "add", "goods_id", 101, then adds
	 * the session and user id. An odd count would throw on the missing value.
	 */
	private Map<String, Object> form(Object... kv) {
		Map<String, Object> p = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			p.put((String) kv[i], kv[i + 1]);
		p.put("session", app.getAppId());
		p.put("user_id", uid);
		return p;
	}

	/** Puts goods (id, price, num triples) in the cart and checks out to a new address. */
	private OrderInfor order(Object... goods) throws Exception {
		// Goods come as id, price, num triples. Every add must succeed before the checkout with
		// step "done" turns the cart into one order.
		for (int i = 0; i < goods.length; i += 3)
			assertTrue(ApiClient.http_post(app, AppConfig.MY_CART, form("step", "add_to_cart", "goods_id", goods[i],
					"goods_price", goods[i + 1], "num", goods[i + 2]), null).OK());
		return OrderInfor.parse(ApiClient._post(app, AppConfig.MY_CART, form("step", "done", "country", 1,
				"province", 3, "city", 6, "district", 12, "address", "文三路1号", "consignee", "张三",
				"mobile", "13700000000"), null));
	}

	private static ListAdapter listOf(View screen, int id) {
		// The adapter is set once the asynchronous load finishes, so it is awaited before the list
		// is read.
		waitFor(() -> ((ListView) screen.findViewById(id)).getAdapter() != null);
		return ((ListView) screen.findViewById(id)).getAdapter();
	}

	private static MyOrderListActivity openList() {
		return Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
	}

	@Test
	public void listsOrdersAndChecksOne() throws Exception {
		// The first order holds 2 of goods 101. The second holds 1 of goods 201 and 3 of goods
		// 301.
		OrderInfor first = order(101, 39, 2), second = order(201, 128, 1, 301, 18, 3);
		MyOrderListActivity list = openList();
		View screen = list.getWindow().getDecorView();
		ListView lv = list.findViewById(R.id.orderlist);
		ListAdapter rows = listOf(screen, R.id.orderlist);
		assertEquals(2, rows.getCount());
		// Row 0 holds the newer order, so the list is expected newest first.
		View row = rows.getView(0, null, lv);
		assertEquals(second.getOrder_sn(), text(row, R.id.order_item_Text));
		// The total is 128 × 1 + 18 × 3 = 182, shown with two decimals.
		assertEquals("182.00", text(row, R.id.order_item_totalPrice));
		assertEquals(second.getOrder_time(), text(row, R.id.order_item_subtime));
		assertEquals("未确认", text(row, R.id.order_item_status));
		assertEquals(first.getOrder_sn(), text(rows.getView(1, null, lv), R.id.order_item_Text));
		// Two orders fit on one page, so the counter reads "1/1" and the next button stays hidden.
		assertEquals("1/1", text(screen, R.id.page_count));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.page_next).getVisibility());

		row.findViewById(R.id.order_check).performClick();
		// The check button is expected to start the detail screen, passing the order id as the
		// "orderid" int extra.
		Intent check = shadowOf(list).getNextStartedActivity();
		assertEquals(second.getOrder_id(), check.getIntExtra("orderid", 0));
		View detail = Robolectric.buildActivity(MyOrderContentActivity.class, check).setup().get()
				.getWindow().getDecorView();
		ListView gl = detail.findViewById(R.id.order_shoplist);
		ListAdapter goods = listOf(detail, R.id.order_shoplist);
		assertEquals(2, goods.getCount());
		View line = goods.getView(1, null, gl);
		assertEquals("手工芝麻糖", text(line, R.id.order_shopname));
		assertEquals("18.0", text(line, R.id.order_shopprice));
		assertEquals("3", text(line, R.id.order_shopnum));
		// The line total is 18.0 × 3 = 54.0, formatted as a double, unlike the two-decimal order
		// totals.
		assertEquals("54.0", text(line, R.id.order_shopmoney));
		// The address is expected to join the region names for the codes sent at checkout with the
		// street line. Both pay and ship states start unpaid and unshipped.
		String[] fields = { second.getOrder_sn(), "182.00", "182.00", "张三", "浙江杭州西湖区文三路1号", "13700000000",
				"在线支付", "未确认", "未付款", "未发货" };
		int[] ids = { R.id.order_sn, R.id.formated_goods_amount, R.id.formated_order_amount, R.id.consignee,
				R.id.address, R.id.mobile, R.id.pay_name, R.id.order_status, R.id.pay_status, R.id.shipping_status };
		for (int i = 0; i < ids.length; i++)
			assertEquals(fields[i], text(detail, ids[i]));
	}

	@Test
	public void showsNoOrderTextThenPagesPastTen() throws Exception {
		View empty = openList().getWindow().getDecorView();
		// A new user has no orders, so the list is empty and the "no order" text must show.
		assertEquals(0, listOf(empty, R.id.orderlist).getCount());
		assertEquals(View.VISIBLE, empty.findViewById(R.id.order_text).getVisibility());
		// Eleven orders make one full page of 10 plus one order on page 2.
		for (int i = 0; i < 11; i++)
			order(102, 45, 1);
		MyOrderListActivity list = openList();
		View screen = list.getWindow().getDecorView();
		ListAdapter page1 = listOf(screen, R.id.orderlist);
		assertEquals(10, page1.getCount());
		assertEquals("1/2", text(screen, R.id.page_count));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.page_count).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.page_prev).getVisibility());
		screen.findViewById(R.id.page_next).performClick();
		// Paging swaps in a new adapter rather than refilling the old one, so the test waits until
		// the adapter instance changes.
		waitFor(() -> ((ListView) list.findViewById(R.id.orderlist)).getAdapter() != page1);
		assertEquals(1, ((ListView) list.findViewById(R.id.orderlist)).getAdapter().getCount());
		assertEquals("2/2", text(screen, R.id.page_count));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.page_prev).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.page_next).getVisibility());
	}
}
