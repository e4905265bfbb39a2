/*
 * Exercises the address book against the server. The server's list is read directly to check what
 * was really saved. The add dialog refuses empty fields in a fixed order and saves the chosen
 * regions. Editing prefills the form and survives a failed submit. Five addresses hide adding, and
 * deleting removes only the confirmed row. Region spinners fill in a cascade on background
 * threads, so each step waits for the shown district and for those threads to end.
 */
package com.zenratia.bushen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenratia.bean.Address;
import com.zenratia.bushen.api.ApiClient;
import com.zenratia.bushen.item.activity.MyAddressActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyAddressTest extends ShopTestBase {
	/**
	 * Holds only user_id; it is sent as-is to read the list and copied for every save.
	 */
	private Map<String, Object> user = new HashMap<String, Object>();

	@Before
	public void logIn() throws Exception {
		// A new user per test, so the list starts empty.
		app.saveLoginInfo(app.registerVerify("addr" + System.nanoTime(), "pw", "a@x.cn", "13900000004"));
		user.put("user_id", app.getProperty("user.uid"));
	}

	/** Like waitFor, but lets the clock run so windows lay out and spinners report selections. */
	private static void settle(BooleanSupplier condition) {
		waitFor(() -> {
			// Advancing the main clock by 20 ms per poll lets layout and spinner selection
			// callbacks run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return condition.getAsBoolean();
		});
	}

	private List<Address> saved() {
		try {
			// Checked exceptions are wrapped, so this can be called inside waitFor conditions.
			return MyAddressActivity.parse(ApiClient._post(app, AppConfig.MY_ADDRESS, user, null));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void save(String consignee) throws Exception {
		// A copy, so the extra fields never leak into user.
		Map<String, Object> p = new HashMap<String, Object>(user);
		// Key/value pairs taken two at a time. Regions 1/3/7/14 show as 中国浙江宁波海曙区.
		String[] kv = { "country", "1", "province", "3", "city", "7", "district", "14", "consignee", consignee,
				"address", "文三路1号", "zipcode", "310000", "mobile", "13912345678" };
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		ApiClient._post(app, AppConfig.MY_SAVE_ADDRESS, p, null).close();
	}

	private MyAddressActivity open(int rows) {
		MyAddressActivity a = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
		// Waits for both the row count and the adapter; zero rows alone would also match before
		// loading.
		settle(() -> list(a).getChildCount() == rows && list(a).getAdapter() != null);
		return a;
	}

	private static ListView list(MyAddressActivity a) {
		return a.findViewById(R.id.myaddress_radio);
	}

	private static String shownText(View root, int id) {
		View v = root.findViewById(id);
		// A spinner's text lives in its selected view, which is null until something is selected.
		v = v instanceof Spinner ? ((Spinner) v).getSelectedView() : v;
		return v == null ? null : ((TextView) v).getText().toString();
	}

	/** The area replies come on threads nothing orders: a step waits until all of them have come. */
	private static boolean areasCame() {
		return Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(MyAddressActivity.class.getName()));
	}

	/** Waits for the cascade to reach the last spinner and gives the four names shown. */
	private static String regions(View root, int... spinners) {
		// spinners[3] must be the district, the last to fill.
		settle(() -> shownText(root, spinners[3]) != null && areasCame());
		StringBuilder b = new StringBuilder();
		for (int id : spinners)
			b.append(shownText(root, id));
		return b.toString();
	}

	private static void type(View root, int id, String s) {
		((EditText) root.findViewById(id)).setText(s);
	}

	private static void pick(View root, int spinner, int position, String district) {
		((Spinner) root.findViewById(spinner)).setSelection(position);
		// Changing a higher spinner refills those below; the wait ends when the district shows the
		// expected name.
		settle(() -> district.equals(shownText(root, R.id.submit_dis)) && areasCame());
	}

	private static void check(Address a, String consignee, String regions, String address, String mobile) {
		assertEquals(consignee, a.getConsignee());
		assertEquals(regions, a.getCountry() + "/" + a.getProvince() + "/" + a.getCity() + "/" + a.getDistrict());
		assertEquals(address + "|" + mobile, a.getAddress() + "|" + a.getMobile());
	}

	@Test
	public void addDialogRefusesEmptyFieldsThenSavesTheChosenRegions() throws Exception {
		MyAddressActivity a = open(0);
		a.findViewById(R.id.myaddress_xinzeng).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		View form = d.findViewById(R.id.submit_dialog);
		// Before any pick, each spinner shows its first entry.
		assertEquals("中国北京北京市东城区", regions(form, R.id.submit_country, R.id.submit_province, R.id.submit_city,
				R.id.submit_dis));
		// Province 1 leads to district 西湖区; city 1 then leads to 海曙区.
		pick(form, R.id.submit_province, 1, "西湖区");
		pick(form, R.id.submit_city, 1, "海曙区");
		String[] refusals = { "名称不能为空", "地址不能为空", "手机号码不能为空" };
		int[] fields = { R.id.submit__ContacterName, R.id.submit_betteraddress, R.id.submit_phonenumber };
		String[] values = { "李四", "中山路8号", "13700001111" };
		// Each press refuses the first empty field, in order name, address, mobile, and then that
		// field is filled.
		for (int i = 0; i < fields.length; i++) {
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			settle(() -> true);
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			assertFalse(a.isFinishing());
			type(form, fields[i], values[i]);
		}
		// No refused press reached the server.
		assertTrue(saved().isEmpty());
		type(form, R.id.submit_zipcode, "315000");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(a::isFinishing);
		assertFalse(d.getWindow().getDecorView().isAttachedToWindow());
		// The save may arrive after the screen finishes, so the list is polled.
		waitFor(() -> saved().size() == 1);
		Address s = saved().get(0);
		check(s, "李四", "1/3/7/14", "中山路8号", "13700001111");
		assertEquals("315000", s.getZipcode());
	}

	@Test
	public void editFillsTheFormPreselectsItsRegionsAndSavesChanges() throws Exception {
		save("张三");
		MyAddressActivity a = open(1);
		View row = list(a).getChildAt(0);
		// Row text is consignee, region names with street, then mobile, separated by two spaces.
		assertEquals("张三  浙江宁波海曙区文三路1号  13912345678", shownText(row, R.id.myaddressitemtext));
		row.findViewById(R.id.myaddressitemchange).performClick();
		View w = a.getWindow().getDecorView();
		assertEquals(View.VISIBLE, a.findViewById(R.id.myaddress_activity_infor).getVisibility());
		assertEquals("中国浙江宁波海曙区", regions(w, R.id.myaddress_country, R.id.myaddress_province, R.id.myaddress_city,
				R.id.myaddress_county));
		// The hidden id field carries the address id, so the submit updates this address.
		assertEquals("张三|文三路1号|310000|13912345678|" + saved().get(0).getAddid(),
				String.join("|", shownText(w, R.id.myaddress_activity_ContacterName), shownText(w, R.id.myaddress_betteraddress),
						shownText(w, R.id.myaddress_zipcode), shownText(w, R.id.myaddress_phonenumber), shownText(w, R.id.myaddress_id)));
		type(w, R.id.myaddress_betteraddress, "");
		a.findViewById(R.id.myaddress_tijiao).performClick();
		assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
		type(w, R.id.myaddress_betteraddress, "文二路2号");
		type(w, R.id.myaddress_phonenumber, "13600002222");
		// Keeps the server address offline() returns, so it can be put back below.
		String up = offline();
		a.findViewById(R.id.myaddress_tijiao).performClick();
		settle(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed submit keeps the screen open with the typed values.
		assertFalse(a.isFinishing());
		app.setProperty(AppConfig.SERVER, up);
		a.findViewById(R.id.myaddress_tijiao).performClick();
		settle(a::isFinishing);
		List<Address> after = saved();
		// Still one address: the edit changed it in place.
		assertEquals(1, after.size());
		check(after.get(0), "张三", "1/3/7/14", "文二路2号", "13600002222");
	}

	@Test
	public void addDialogSaysWhenTheAddressCouldNotBeSaved() {
		MyAddressActivity a = open(0);
		a.findViewById(R.id.myaddress_xinzeng).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		for (int id : new int[] { R.id.submit__ContacterName, R.id.submit_betteraddress, R.id.submit_phonenumber })
			type(d.findViewById(R.id.submit_dialog), id, "1");
		// Offline, so the save fails and the failure toast shows.
		offline();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void areasForACancelledAddDialogFillItAfterADeleteIsAsked() throws Exception {
		save("张三");
		MyAddressActivity a = open(1);
		a.findViewById(R.id.myaddress_xinzeng).performClick();
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		Spinner country = add.findViewById(R.id.submit_country);
		// Cancelled before its countries arrive; the reply still fills the country spinner later,
		// after the delete dialog is shown.
		add.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // before its countries have come
		list(a).getChildAt(0).findViewById(R.id.myaddressitemdelete).performClick();
		settle(() -> country.getAdapter() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void fiveAddressesHideAddingAndDeleteAsksThenRemovesThatRow() throws Exception {
		for (String name : new String[] { "甲", "乙", "丙", "丁", "戊" })
			save(name);
		MyAddressActivity a = open(5);
		// At five addresses the add button is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.myaddress_xinzeng).getVisibility());
		list(a).getChildAt(1).findViewById(R.id.myaddressitemdelete).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing() && d.findViewById(R.id.sure_delete_dialog) != null);
		// Nothing is removed until the dialog is confirmed.
		assertEquals(5, saved().size());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(a::isFinishing);
		waitFor(() -> saved().size() == 4);
		// Row 1 was 乙, so only that consignee may be gone.
		for (Address left : saved())
			assertFalse("乙".equals(left.getConsignee()));
	}
}
