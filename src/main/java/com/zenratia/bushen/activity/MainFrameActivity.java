/*
 * Maps tab buttons to screens through two parallel arrays and starts the matching screen on each
 * check change. Tabs are numbered 1 to 3, as array index plus one. The tab comes from the launch
 * intent or from the checked property, which an app-wide resume callback reads and clears so each
 * request opens once. The callback is registered after group is set, since it uses group, and it
 * is removed in onDestroy.
 */
package com.zenratia.bushen.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenratia.bushen.AppContext;
import com.zenratia.bushen.R;
import com.zenratia.bushen.common.StringUtils;

/**
 * The launcher: a row of three tabs (home, member centre, cart). Checking a tab starts its
 * screen; the tab to open comes from the extra "checked" on create and from the property
 * "checked" whenever a screen of the app resumes.
 */
public class MainFrameActivity extends Activity {
	/**
	 * Same order as SCREENS: TABS[i] opens SCREENS[i], and tab number n uses index n - 1.
	 */
	private static final int[] TABS = { R.id.tab1, R.id.tab2, R.id.tab3 };
	private static final Class<?>[] SCREENS = { HomeActivity.class,
			MyInfoActivity.class, ShopCartActivity.class };
	private AppContext appContext;
	private RadioGroup group;
	/**
	 * Runs on the resume of every activity of the app, not just this one, for as long as this
	 * activity is registered.
	 */
	private final Application.ActivityLifecycleCallbacks resumed = new Application.ActivityLifecycleCallbacks() {
		public void onActivityResumed(Activity activity) {
			String checked = appContext.getProperty("checked");
			if (!StringUtils.isEmpty(checked)) {
				// Cleared before showing, so a later resume does not open the tab again.
				appContext.setProperty("checked", null);
				// A value outside 1 to 3 makes showTab index past the ends of the arrays.
				showTab(StringUtils.toInt(checked));
			}
		}

		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		public void onActivityStarted(Activity activity) {
		}

		public void onActivityPaused(Activity activity) {
		}

		public void onActivityStopped(Activity activity) {
		}

		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		public void onActivityDestroyed(Activity activity) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_frame_activity);
		appContext = (AppContext) getApplication();
		group = (RadioGroup) findViewById(R.id.radiogrop);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < TABS.length; i++) {
					if (TABS[i] == checkedId)
						startActivity(new Intent(MainFrameActivity.this, SCREENS[i]));
				}
			}
		});
		// With no extra, tab 1, the home screen, opens.
		showTab(getIntent().getIntExtra("checked", 1));
		getApplication().registerActivityLifecycleCallbacks(resumed);
	}

	@Override
	protected void onDestroy() {
		getApplication().unregisterActivityLifecycleCallbacks(resumed);
		super.onDestroy();
	}

	/**
	 * Opens tab 1..3; checking the tab that is already checked fires no change, so it starts here.
	 * The button is checked itself, as a tap does: RadioGroup.check would fire the listener twice.
	 */
	private void showTab(int tab) {
		if (group.getCheckedRadioButtonId() == TABS[tab - 1])
			startActivity(new Intent(this, SCREENS[tab - 1]));
		else
			((RadioButton) findViewById(TABS[tab - 1])).setChecked(true);
	}
}
