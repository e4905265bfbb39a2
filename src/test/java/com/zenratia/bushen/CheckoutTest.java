/*
 * Tests placing an order from the address screen: with a saved address, with one typed into the
 * new-address dialog, before the address list arrives, and as a guest. Each test starts with a
 * filled cart and a logged-in user. The helpers wait for the address list and for the screen's
 * cart-line threads before acting. paid() then checks the intent for the pay screen.
 */
package com.zenratia.bushen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenratia.bushen.activity.ShopCartActivity;
import com.zenratia.bushen.api.ApiClient;
import com.zenratia.bushen.item.activity.GoodsAddressActivity;
import com.zenratia.bushen.item.activity.PayActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CheckoutTest extends ShopTestBase {
	@Before
	public void cartAndLogin() throws Exception {
		// Order matters: the cart is filled first, then the user logs in.
		ShopCartTest.fillCart(app, false);
		ShopCartTest.logIn(app);
	}

	private GoodsAddressActivity open(Intent intent) {
		return loaded(Robolectric.buildActivity(GoodsAddressActivity.class, intent).setup().get());
	}

	private static GoodsAddressActivity loaded(GoodsAddressActivity act) {
		// A set adapter means the address list reply has been handled.
		waitFor(() -> ((ListView) act.findViewById(R.id.goodsaddress_radio)).getAdapter() != null);
		// the cart lines are posted on threads nothing joins: the order may go only after they end
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(GoodsAddressActivity.class.getName())));
		return act;
	}

	/**
	 * Checks the goods total: 2 × 39.0 + 3 × 12.5 = 115.5, formatted as "115.50".
	 */
	private static Intent paid(GoodsAddressActivity act) {
		waitFor(act::isFinishing);
		Intent pay = shadowOf(act).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(String.format("%.2f", 2 * 39.0 + 3 * 12.5), pay.getStringExtra("order_amount"));
		String[] names = pay.getStringExtra("order_goods_name").split(","); // in the order the posts arrived
		// Sorting removes the arrival order, so the check holds however the threads finish.
		Arrays.sort(names);
		assertEquals("[宁夏枸杞, 山楂果丹皮]", Arrays.toString(names));
		return pay;
	}

	private static String row(ListView list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(R.id.goodsaddressitemtext)).getText().toString();
	}

	@Test
	public void savedAddressPlacesOrder() throws Exception {
		// The address is saved straight through the API before the screen opens. Region ids
		// 1/3/6/12 show as 浙江杭州西湖区.
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("user_id", app.getProperty("user.uid"));
		p.put("consignee", "张三");
		p.put("country", 1);
		p.put("province", 3);
		p.put("city", 6);
		p.put("district", 12);
		p.put("address", "文三路1号");
		p.put("mobile", "13700000000");
		ApiClient._post(app, AppConfig.MY_SAVE_ADDRESS, p, null).close();

		GoodsAddressActivity act = open(null);
		ListView list = act.findViewById(R.id.goodsaddress_radio);
		// One saved address plus the fixed "新增地址" row.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("张三  浙江杭州西湖区文三路1号  13700000000", row(list, 0));
		assertEquals("  新增地址  ", row(list, 1));
		// With a saved address, no new-address dialog is opened.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		act.findViewById(R.id.xinzeng_goodsaddress_tijiao).performClick();
		Intent pay = paid(act);

		PayActivity screen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		String sn = pay.getStringExtra("order_sn");
		assertTrue(sn.length() > 0);
		assertEquals(sn, ((TextView) screen.findViewById(R.id.order_sn)).getText().toString());
	}

	@Test
	public void newAddressDialogPlacesOrder() {
		GoodsAddressActivity act = open(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		Spinner[] regions = { dialog.findViewById(R.id.submit_country), dialog.findViewById(R.id.submit_province),
				dialog.findViewById(R.id.submit_city), dialog.findViewById(R.id.submit_dis) };
		// The four spinners fill one after another; the district adapter arriving means all four
		// have come.
		waitFor(() -> regions[3].getAdapter() != null);
		// Entry counts for country, province, city and district, in spinner order.
		int[] counts = { 1, 3, 1, 2 };
		for (int i = 0; i < 4; i++)
			assertEquals(counts[i], regions[i].getAdapter().getCount());

		View submit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		submit.performClick();
		waitFor(() -> true);
		assertEquals(app.getString(R.string.name_no_empty), ShadowToast.getTextOfLatestToast());
		// Refusing an empty name leaves the dialog attached, so the user can go on typing.
		assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());

		typeAddress(dialog);
		paid(act);
		// A successful order dismisses the dialog.
		assertFalse(dialog.getWindow().getDecorView().isAttachedToWindow());
	}

	@Test
	public void submitBeforeTheListHasComeIsIgnored() {
		// create() without setup(), so the submit click lands before the address list has come;
		// the screen must not finish even after loading completes.
		GoodsAddressActivity act = Robolectric.buildActivity(GoodsAddressActivity.class).create().get();
		act.findViewById(R.id.xinzeng_goodsaddress_tijiao).performClick();
		assertFalse(loaded(act).isFinishing());
	}

	private static void typeAddress(AlertDialog dialog) {
		((EditText) dialog.findViewById(R.id.submit__ContacterName)).setText("李四");
		((EditText) dialog.findViewById(R.id.submit_betteraddress)).setText("中关村大街2号");
		((EditText) dialog.findViewById(R.id.submit_phonenumber)).setText("13600000000");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void guestBuysWithoutLogin() {
		// Without a login the cart's checkout asks first; the negative button goes on to the
		// address screen as a guest.
		app.cleanLoginInfo();
		ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
		cart.findViewById(R.id.jisuan).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);
		GoodsAddressActivity act = open(shadowOf(cart).getNextStartedActivity());
		typeAddress(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(paid(act).getStringExtra("order_sn").length() > 0);
	}
}
