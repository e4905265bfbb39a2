/*
 * Exercises the shopping-cart screen against a cart table filled directly through
 * ShopCartInfoTable. It covers the rows and totals shown, deleting and clearing, opening goods
 * from a recycled row, the empty-cart path back to the home screen, and how checkout is gated
 * first on goods and then on login. fillCart and logIn are static so other tests can set up the
 * same state. Each ShopCartActivity is built only after the table is filled, and a new one is
 * built after refilling.
 */
package com.zenratia.bushen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenratia.bean.Goods;
import com.zenratia.bushen.activity.HomeActivity;
import com.zenratia.bushen.activity.MainFrameActivity;
import com.zenratia.bushen.activity.NewLoginActivity;
import com.zenratia.bushen.activity.ShopCartActivity;
import com.zenratia.bushen.activity.ZhuceActivity;
import com.zenratia.bushen.db.DBHelper;
import com.zenratia.bushen.db.ShopCartInfoTable;
import com.zenratia.bushen.item.activity.GoodsAddressActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopCartTest extends ShopTestBase {
	/** Empties the cart table, then stores 2 × 宁夏枸杞 at 39 and 3 × 山楂果丹皮 at 12.5 (stub prices) unless empty. */
	static SQLiteDatabase fillCart(Context c, boolean empty) {
		SQLiteDatabase db = DBHelper.newInstance(c).getWritableDatabase();
		ShopCartInfoTable.deleteAllData(db);
		List<Goods> lines = new ArrayList<Goods>();
		// Each row is id, name, unit price and count. With empty set, a zero-length array goes
		// through the same insert call as an empty list, and the returned database lets tests read
		// the table back after the screen has changed it.
		for (Object[] l : empty ? new Object[0][] : new Object[][] { { 101, "宁夏枸杞", 39.0, 2 }, { 303, "山楂果丹皮", 12.5, 3 } }) {
			Goods g = new Goods();
			g.setId((Integer) l[0]);
			g.setName((String) l[1]);
			g.setPrice((Double) l[2]);
			g.setNum((Integer) l[3]);
			lines.add(g);
		}
		ShopCartInfoTable.insertDataTodb(db, lines);
		return db;
	}

	/** Registers a new user through the app's client and keeps the login. */
	static void logIn(AppContext app) throws Exception {
		// nanoTime keeps the name unique, because ShopServer rejects a name already taken and one
		// server serves every test in the run.
		String name = "u" + System.nanoTime();
		// The register reply is handed straight to saveLoginInfo; the checkout test relies on this
		// to get past its login prompt.
		app.saveLoginInfo(app.registerVerify(name, "pw123", name + "@example.com", "13900000000"));
	}

	private ShopCartActivity cart() {
		return Robolectric.buildActivity(ShopCartActivity.class).setup().get();
	}

	private static String total(ShopCartActivity cart) {
		return ((TextView) cart.findViewById(R.id.allmoney)).getText().toString();
	}

	@Test
	public void linesAndTotalFollowDeleteAndClear() {
		SQLiteDatabase db = fillCart(app, false);
		ShopCartActivity cart = cart();
		ListView list = cart.findViewById(R.id.shoplist);
		// populateItems makes the ListView create its adapter rows, so getChildAt works without a
		// real layout pass.
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		assertEquals("山楂果丹皮", text(list.getChildAt(1), R.id.shopname));
		// 37.5 is 3 × 12.5 for 山楂果丹皮.
		assertEquals("37.5", text(list.getChildAt(1), R.id.shopmoney));
		// The total adds 2 × 39 = 78 for 宁夏枸杞 to 37.5, giving 115.5.
		assertEquals("115.5", total(cart));
		// shopcar is expected hidden while the cart has lines, and visible once the cart is
		// cleared at the end of this test.
		assertEquals(View.GONE, cart.findViewById(R.id.shopcar).getVisibility());

		list.getChildAt(0).findViewById(R.id.shopdelete).performClick();
		// waitFor idles the main looper until the adapter drops to one row. Only goods 303 is then
		// left, both on screen and in the table, and the total falls to 37.5.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("37.5", total(cart));
		assertEquals(1, ShopCartInfoTable.getAllData(db).size());
		assertEquals(303, (int) ShopCartInfoTable.getAllData(db).get(0).getId());

		cart.findViewById(R.id.cleanshop).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, ShopCartInfoTable.getAllData(db).size());
		// "— —" is what the total shows for an empty cart; goShoppingOpensHome checks the same.
		assertEquals("— —", total(cart));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.shopcar).getVisibility());
	}

	@Test
	public void recycledRowOpensItsOwnGoods() {
		fillCart(app, false);
		ShopCartActivity cart = cart();
		ListView list = cart.findViewById(R.id.shoplist);
		shadowOf(list).populateItems();
		// Row 0's view is passed as convertView for position 1, which checks that a reused view
		// takes its new position's goods: its picture must open id 303, not 101.
		list.getAdapter().getView(1, list.getChildAt(0), list).findViewById(R.id.shoppic).performClick();
		assertEquals(303, shadowOf(cart).getNextStartedActivity().getIntExtra("id", 0));
	}

	@Test
	public void goShoppingOpensHome() {
		fillCart(app, true);
		ShopCartActivity cart = cart();
		assertEquals("— —", total(cart));
		// With an empty cart this button is expected to finish the cart and start
		// MainFrameActivity with checked=1. That frame then starts HomeActivity and nothing after
		// it.
		cart.findViewById(R.id.settle_accounts).performClick();
		assertTrue(cart.isFinishing());
		Intent next = shadowOf(cart).getNextStartedActivity();
		assertEquals(MainFrameActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("checked", 0));
		MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class, next).setup().get();
		assertEquals(HomeActivity.class.getName(),
				shadowOf(frame).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, shadowOf(frame).getNextStartedActivity());
	}

	@Test
	public void checkoutNeedsGoodsThenLogin() throws Exception {
		SQLiteDatabase db = fillCart(app, true);
		ShopCartActivity cart = cart();
		// Empty table first: checkout should only toast no_goods and start no screen.
		cart.findViewById(R.id.jisuan).performClick();
		assertEquals(app.getString(R.string.no_goods), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(cart).getNextStartedActivity());

		fillCart(app, false);
		cart = cart();
		cart.findViewById(R.id.jisuan).performClick();
		// With goods but no login, checkout shows a dialog and starts nothing until its positive
		// button is clicked, which leads to NewLoginActivity.
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(tip.isShowing());
		assertEquals(null, shadowOf(cart).getNextStartedActivity());
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// An always-true condition just idles the main looper once, so work posted by the click
		// runs before the started intent is read.
		waitFor(() -> true);
		Intent login = shadowOf(cart).getNextStartedActivity();
		assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
		NewLoginActivity form = Robolectric.buildActivity(NewLoginActivity.class, login).setup().get();
		form.findViewById(R.id.zhuce).performClick();
		Intent register = shadowOf(form).getNextStartedActivity();
		assertEquals(ZhuceActivity.class.getName(), register.getComponent().getClassName());
		assertEquals(1, register.getIntExtra("is_gg", 0)); // registering goes on to the address

		// After logging in, the same cart activity's checkout goes to GoodsAddressActivity, and
		// the table still holds both lines.
		logIn(app);
		cart.findViewById(R.id.jisuan).performClick();
		assertEquals(GoodsAddressActivity.class.getName(),
				shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, ShopCartInfoTable.getAllData(db).size());
	}
}
