/*
 * Checks the two registration screens, which share one flow but differ in field ids and messages.
 * The fill helper opens a screen and can press submit before each field is filled to check the
 * order of the empty-field checks. It then submits a full form with a fixed password, phone and
 * email. Afterwards the tests read the app's stored login properties to see whether registration
 * went through and where the screen goes next.
 */
package com.zenratia.bushen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenratia.bushen.activity.RegistActivity;
import com.zenratia.bushen.activity.ZhuceActivity;
import com.zenratia.bushen.item.activity.GoodsAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends ShopTestBase {
	/**
	 * Five input ids in the same order as the values in fill, then the submit button at index 5.
	 */
	private static final int[] ZHUCE = { R.id.zhuce_newuser, R.id.zhuce_password, R.id.zhuce_repassword,
			R.id.zhuce_phonenum, R.id.zhuce_email, R.id.zhuce_querenzhuce };
	private static final int[] REGIST = { R.id.newuser, R.id.password, R.id.repassword, R.id.phonenum,
			R.id.email, R.id.querenzhuce };

	/** Fills the fields one by one, tapping before each (checking toasts[i] when given), then submits. */
	private Activity fill(Class<? extends Activity> cls, Intent intent, int[] ids, String name, String... toasts) {
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		String[] values = { name, "pw1", "pw1", "13900000000", "x@t.cn" };
		for (int i = 0; i < values.length; i++) {
			// Without toasts, the fields are filled silently. Otherwise each press happens while
			// field i and all later fields are still empty, so toasts[i] names that field's rule.
			if (toasts.length > 0) {
				a.findViewById(ids[5]).performClick();
				assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			}
			((EditText) a.findViewById(ids[i])).setText(values[i]);
		}
		a.findViewById(ids[5]).performClick();
		return a;
	}

	private void assertRegistered(Activity a, String name) throws Exception {
		waitFor(a::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// A successful registration sets "checked" to "2", the user name, and a uid that matches
		// what the server returns on login.
		assertEquals("2", app.getProperty("checked"));
		assertEquals(name, app.getProperty("user.name"));
		assertEquals(app.loginVerify(name, "pw1", null, null).getUid() + "", app.getProperty("user.uid"));
	}

	@Test
	public void zhuceChecksFieldsInOrderAndRegisters() throws Exception {
		String name = "z" + System.nanoTime();
		assertRegistered(fill(ZhuceActivity.class, null, ZHUCE, name, "名称不能为空", "密码不能为空",
				"两次输入的密码不一致", "手机号码不能为空", "邮箱不能为空"), name);
	}

	@Test
	public void registChecksFieldsInOrderAndRegisters() throws Exception {
		String name = "r" + System.nanoTime();
		assertRegistered(fill(RegistActivity.class, null, REGIST, name, "用户名不能为空", "密码不能为空",
				"密码不一致，请重新输入", "手机不能为空", "邮箱不能为空"), name);
	}

	@Test
	public void takenNameShowsServerMessageOnBothScreens() {
		// A uid is set beforehand so that the null check at the end shows a failed registration
		// clears it.
		app.setProperty("user.uid", "1");
		Activity z = fill(ZhuceActivity.class, null, ZHUCE, "demo");
		// The two screens format the server error differently: one uses a full-width colon, the
		// other an ASCII colon.
		waitFor(() -> "注册失败：用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		Activity r = fill(RegistActivity.class, null, REGIST, "demo");
		waitFor(() -> "注册失败:用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(z.isFinishing() || r.isFinishing());
		assertNull(app.getProperty("user.uid"));
		assertNull(app.getProperty("checked"));
	}

	@Test
	public void zhuceFromCheckoutGoesOnToAddress() {
		// The "is_gg" extra of 1 makes a successful registration go on to the address screen and
		// leave "checked" unset.
		Activity a = fill(ZhuceActivity.class, new Intent().putExtra("is_gg", 1), ZHUCE, "g" + System.nanoTime());
		waitFor(a::isFinishing);
		assertEquals(GoodsAddressActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(app.getProperty("checked"));
	}
}
