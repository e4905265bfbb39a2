/*
 * Builds the member centre from parallel arrays of row views and screens, binds each row to start
 * its screen, and checks the login flag on each resume.
 */
package com.zenratia.bushen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenratia.bushen.AppContext;
import com.zenratia.bushen.R;
import com.zenratia.bushen.item.activity.Change_passwordActivity;
import com.zenratia.bushen.item.activity.MyAddressActivity;
import com.zenratia.bushen.item.activity.MyBonusActivity;
import com.zenratia.bushen.item.activity.MyInfoModifyActivity;
import com.zenratia.bushen.item.activity.MyOrderListActivity;

/**
 * Member centre: shows the logged-in name and opens the member screens. Without a login, whenever
 * it comes to the front, it opens NewLoginActivity instead and closes.
 */
public class MyInfoActivity extends Activity {
	/**
	 * Same order as SCREENS: a tap on ROWS[i] starts SCREENS[i].
	 */
	private static final int[] ROWS = { R.id.myorder, R.id.mymoney,
			R.id.myaddress, R.id.mypass, R.id.mymessage };
	private static final Class<?>[] SCREENS = { MyOrderListActivity.class,
			MyBonusActivity.class, MyAddressActivity.class,
			Change_passwordActivity.class, MyInfoModifyActivity.class };
	private AppContext appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		appContext = (AppContext) getApplication();
		setContentView(R.layout.my_info_activity);
		TextView user = (TextView) findViewById(R.id.user);
		// Reads the name saved by saveLoginInfo; with none stored, the view shows no text.
		user.setText(appContext.getProperty("user.name"));
		for (int i = 0; i < ROWS.length; i++) {
			// A final copy is made on each pass so the click listener can capture it.
			final Class<?> screen = SCREENS[i];
			findViewById(ROWS[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(MyInfoActivity.this, screen));
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate still runs first, so the layout and listeners are built before a logged-out
		// user is sent away; finish removes this screen from the back stack.
		if (!appContext.isLogin()) {
			startActivity(new Intent(this, NewLoginActivity.class));
			finish();
		}
	}
}
