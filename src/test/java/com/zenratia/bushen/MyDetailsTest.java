/*
 * Drives the profile edit screen against the test server from start to finish. It registers a
 * fresh user, stores that user as logged in, and opens the screen only after the name field has
 * filled from the server. It then edits the phones, email, gender and birth date and submits them.
 * Finally it checks the stored record twice: once through a direct API read, and once by opening
 * the screen a second time.
 */
package com.zenratia.bushen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenratia.bean.Customerinfor;
import com.zenratia.bushen.api.ApiClient;
import com.zenratia.bushen.item.activity.MyInfoModifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyDetailsTest extends ShopTestBase {
	/**
	 * The screen loads the profile asynchronously, so the activity is returned only once the
	 * contact name shows the expected user; reading other fields earlier could see empty defaults.
	 */
	private MyInfoModifyActivity open(String name) {
		MyInfoModifyActivity a = Robolectric.buildActivity(MyInfoModifyActivity.class).setup().get();
		waitFor(() -> name.equals(text(a, R.id.ContacterName)));
		return a;
	}

	/**
	 * Joins the three spinner selections with dashes, unpadded, so a 5 May date reads "1980-5-17"
	 * rather than the server's zero-padded form.
	 */
	private static String date(MyInfoModifyActivity a) {
		return ((Spinner) a.findViewById(R.id.year)).getSelectedItem() + "-"
				+ ((Spinner) a.findViewById(R.id.month)).getSelectedItem() + "-"
				+ ((Spinner) a.findViewById(R.id.day)).getSelectedItem();
	}

	private static boolean checked(MyInfoModifyActivity a, int id) {
		return ((RadioButton) a.findViewById(id)).isChecked();
	}

	@Test
	public void loadsTheProfileAndSavesChangesTheServerKeeps() throws Exception {
		// A nanoTime suffix keeps the user name unique across runs against the same server.
		String name = "info" + System.nanoTime();
		Customerinfor user = app.registerVerify(name, "pw", "old@x.cn", "13900000003");
		app.saveLoginInfo(user);
		MyInfoModifyActivity a = open(name);
		assertEquals("13900000003", text(a, R.id.phonen));
		assertEquals("", text(a, R.id.gdphone));
		assertEquals("old@x.cn", text(a, R.id.emailadd));
		assertTrue(checked(a, R.id.tab1));
		assertEquals("1990-1-1", date(a));

		((EditText) a.findViewById(R.id.phonen)).setText("13911112222");
		((EditText) a.findViewById(R.id.gdphone)).setText("010-6666");
		((EditText) a.findViewById(R.id.emailadd)).setText("new@x.cn");
		a.findViewById(R.id.tab3).performClick();
		((Spinner) a.findViewById(R.id.year)).setSelection(1980 - 1953);
		((Spinner) a.findViewById(R.id.month)).setSelection(4);
		((Spinner) a.findViewById(R.id.day)).setSelection(16);
		// The year index assumes the year list starts at 1953 at index 0, so 1980 - 1953 = 27
		// picks 1980. Month index 4 and day index 16 become "5" and "17", as the later date check
		// confirms.
		a.findViewById(R.id.surechange1).performClick();
		waitFor(a::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		Customerinfor kept = ApiClient.myInformation(app, user.getUid());
		assertEquals("13911112222", kept.getMobile_phone());
		assertEquals("010-6666", kept.getHome_phone());
		assertEquals("new@x.cn", kept.getEmail());
		// The third gender button, tab3, is stored as sex 2. The reopened screen must map it back
		// to tab3.
		assertEquals(2, kept.getSex());
		// The server keeps the birthday zero-padded, while the spinners show it without padding.
		assertEquals("1980-05-17", kept.getBirthday());
		MyInfoModifyActivity b = open(name);
		assertTrue(checked(b, R.id.tab3) && !checked(b, R.id.tab1));
		assertEquals("1980-5-17", date(b));
	}
}
