/*
 * Checks the member centre: with a stored login it shows the name and each row opens its screen;
 * without one it sends the user to login and finishes.
 */
package com.zenratia.bushen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.zenratia.bushen.activity.MyInfoActivity;
import com.zenratia.bushen.activity.NewLoginActivity;
import com.zenratia.bushen.item.activity.Change_passwordActivity;
import com.zenratia.bushen.item.activity.MyAddressActivity;
import com.zenratia.bushen.item.activity.MyBonusActivity;
import com.zenratia.bushen.item.activity.MyInfoModifyActivity;
import com.zenratia.bushen.item.activity.MyOrderListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MemberTest extends ShopTestBase {
	private static String next(MyInfoActivity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsUserAndOpensMemberScreens() {
		app.setProperty("user.uid", "1");
		app.setProperty("user.name", "demo");
		// The properties are set before initLoginInfo, and both before the activity is built.
		app.initLoginInfo();
		MyInfoActivity a = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		assertEquals("demo", ((TextView) a.findViewById(R.id.user)).getText().toString());
		// Rows and screens pair by index.
		int[] rows = { R.id.myorder, R.id.mymoney, R.id.myaddress, R.id.mypass, R.id.mymessage };
		Class<?>[] screens = { MyOrderListActivity.class, MyBonusActivity.class, MyAddressActivity.class,
				Change_passwordActivity.class, MyInfoModifyActivity.class };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next(a));
		}
	}

	@Test
	public void loggedOutGoesToLogin() {
		// No login is stored, so the activity redirects during setup.
		MyInfoActivity a = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		assertEquals(NewLoginActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());
	}
}
