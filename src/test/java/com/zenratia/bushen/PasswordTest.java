/*
 * Checks the change-password screen for a freshly registered, logged-in user. Before each test,
 * the member centre is built and paused behind the change screen, so the test can see what the
 * centre does when it comes back. Both tests fill the three fields, submit, and wait for a toast.
 * The tests then check the login state and which password the server accepts.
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
import com.zenratia.bushen.item.activity.Change_passwordActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends ShopTestBase {
	private String name;
	private Change_passwordActivity a;
	/**
	 * Held paused so that resuming it later shows how it reacts to a logout done while it was in
	 * the background.
	 */
	private ActivityController<MyInfoActivity> member;

	@Before
	public void logIn() throws Exception {
		name = "pass" + System.nanoTime();
		app.saveLoginInfo(app.registerVerify(name, "old123", "p@x.cn", "13900000002"));
		member = Robolectric.buildActivity(MyInfoActivity.class).setup().pause();
		a = Robolectric.buildActivity(Change_passwordActivity.class).setup().get();
	}

	private void submit(String old, String neu, String again) {
		((EditText) a.findViewById(R.id.oldpass)).setText(old);
		((EditText) a.findViewById(R.id.newpass)).setText(neu);
		((EditText) a.findViewById(R.id.againpass)).setText(again);
		// Clears old toasts so the wait in submitAndWait can only be met by the toast from this
		// submit.
		ShadowToast.reset();
		a.findViewById(R.id.surechange2).performClick();
	}

	private void submitAndWait(String old, String neu, String again) {
		submit(old, neu, again);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void theRightOldPasswordChangesItAndLogsOut() throws Exception {
		submitAndWait("old123", "new456", "new456");
		assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// A successful change must clear the stored uid and the login state, and it must swap the
		// server password.
		assertNull(app.getProperty("user.uid"));
		assertFalse(app.isLogin());
		assertTrue(app.loginVerify(name, "new456", null, null).getValidate().OK());
		assertFalse(app.loginVerify(name, "old123", null, null).getValidate().OK());
		MyInfoActivity centre = member.resume().get(); // back to the front, logged out
		assertEquals(NewLoginActivity.class.getName(),
				shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		assertTrue(centre.isFinishing());
	}

	@Test
	public void checksAndAWrongOldPasswordKeepTheScreen() throws Exception {
		// Each case breaks one rule, in the order the screen checks them. The last case passes the
		// local checks and is rejected by the server.
		String[][] cases = { { "", "n1", "n1", "旧密码不能为空" }, { "old123", "", "", "新密码不能为空" },
				{ "old123", "n1", "n2", "两次输入的密码不一致" }, { "wrong", "n1", "n1", "原密码错误" } };
		for (String[] c : cases) {
			submitAndWait(c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// No failed case may close the screen, log the user out or change the password.
		assertFalse(a.isFinishing());
		assertTrue(app.isLogin());
		assertTrue(app.loginVerify(name, "old123", null, null).getValidate().OK());
	}
}
