/*
 * Checks the login screen: the right password stores the user and opens the member centre; empty
 * fields are refused locally; a wrong password clears any stored login.
 */
package com.zenratia.bushen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.zenratia.bushen.activity.MyInfoActivity;
import com.zenratia.bushen.activity.NewLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ShopTestBase {
	/**
	 * Created on the first tap and reused, so later taps type into the same fields.
	 */
	private NewLoginActivity screen;

	private void tap(String name, String pwd) {
		if (screen == null)
			screen = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.username)).setText(name);
		((EditText) screen.findViewById(R.id.password)).setText(pwd);
		screen.findViewById(R.id.denglu).performClick();
	}

	@Test
	public void rightPasswordStoresLoginAndOpensMemberCentre() {
		tap("demo", "123456");
		// Login answers off the main thread; the screen finishing marks success.
		waitFor(screen::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MyInfoActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", app.getProperty("user.uid"));
		assertEquals("demo", app.getProperty("user.name"));
		assertEquals("123456", app.getProperty("user.pwd"));
		assertTrue(app.isLogin());
	}

	@Test
	public void emptyFieldsSendNothingAndWrongPasswordClearsLogin() {
		// A stored uid shows that the refused attempts below never reach the server.
		app.setProperty("user.uid", "1");
		tap("", "123456");
		assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
		// A password of only whitespace counts as empty.
		tap("demo", " ");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		waitFor(() -> true);
		// Exactly two toasts: neither refused attempt led to a server reply.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("1", app.getProperty("user.uid"));
		tap("demo", "654321");
		waitFor(() -> "登录失败:用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password removes the stored uid as well.
		assertNull(app.getProperty("user.uid"));
		assertFalse(app.isLogin());
		assertFalse(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
