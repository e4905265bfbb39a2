/*
 * Checks the member bonus screen against the shop server: a freshly registered user has one
 * welcome bonus, and the demo account has none and gets the empty-list text.
 */
package com.zenratia.bushen;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenratia.bushen.item.activity.MyBonusActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BonusTest extends ShopTestBase {
	/**
	 * A filled money_page text marks the end of loading, so no assertion runs against an unloaded
	 * list.
	 */
	private MyBonusActivity open() {
		MyBonusActivity a = Robolectric.buildActivity(MyBonusActivity.class).setup().get();
		waitFor(() -> ((TextView) a.findViewById(R.id.money_page)).length() > 0);
		return a;
	}

	@Test
	public void listsTheWelcomeBonusOfANewUser() throws Exception {
		// System.nanoTime makes the user name unique, so each run registers a new user with
		// exactly one welcome bonus.
		app.saveLoginInfo(app.registerVerify("bonus" + System.nanoTime(), "pw1", "b@x.cn", "13900000001"));
		MyBonusActivity a = open();
		ListView list = a.findViewById(R.id.moneylist);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("新用户注册红包", text(row, R.id.money_item_name));
		assertEquals("10.00", text(row, R.id.money_item_price));
		assertEquals("50.00", text(row, R.id.money_min));
		assertEquals("未使用", text(row, R.id.money_item_status));
		// The empty-list text is hidden whenever the list has rows.
		assertEquals(View.GONE, a.findViewById(R.id.bonus_text).getVisibility());
	}

	@Test
	public void withNoBonusShowsTheNoBonusText() throws Exception {
		app.saveLoginInfo(app.loginVerify("demo", "123456", null, null));
		MyBonusActivity a = open();
		assertEquals(0, ((ListView) a.findViewById(R.id.moneylist)).getAdapter().getCount());
		// With an empty list the no-bonus text must show instead.
		assertEquals(View.VISIBLE, a.findViewById(R.id.bonus_text).getVisibility());
	}
}
