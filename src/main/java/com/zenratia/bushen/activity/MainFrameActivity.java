package com.zenratia.bushen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;

import com.zenratia.bushen.AppContext;
import com.zenratia.bushen.R;
import com.zenratia.bushen.common.StringUtils;

/**
 * The launcher: a row of three tabs (home, member centre, cart). Checking a tab starts its
 * screen; the tab to open comes from the extra "checked" on create and from the property
 * "checked" on resume.
 */
public class MainFrameActivity extends Activity {
	private static final int[] TABS = { R.id.tab1, R.id.tab2, R.id.tab3 };
	private static final Class<?>[] SCREENS = { HomeActivity.class,
			MyInfoActivity.class, ShopCartActivity.class };
	private AppContext appContext;
	private RadioGroup group;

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
		showTab(getIntent().getIntExtra("checked", 1));
	}

	@Override
	protected void onResume() {
		super.onResume();
		String checked = appContext.getProperty("checked");
		if (!StringUtils.isEmpty(checked)) {
			appContext.setProperty("checked", null);
			showTab(StringUtils.toInt(checked));
		}
	}

	/** Opens tab 1..3; checking the tab that is already checked fires no change, so it starts here. */
	private void showTab(int tab) {
		if (group.getCheckedRadioButtonId() == TABS[tab - 1])
			startActivity(new Intent(this, SCREENS[tab - 1]));
		else
			group.check(TABS[tab - 1]);
	}
}
