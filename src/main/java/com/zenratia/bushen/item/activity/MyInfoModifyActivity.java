/*
 * Lets the user view and edit their profile: name, phone numbers, email, sex and birthday. When
 * online, onCreate wires the sex radio group, the submit button and three birthday spinners over
 * the year, month and day resource arrays, then calls initData. initData fetches a Customerinfor
 * on a worker thread and fills the views from a main-thread Handler. postUserData reads the
 * current values on a worker thread and posts them with act=act_edit_profile. Its handler shows
 * the server's message and closes the screen when errorCode is 1. The sex field is shared:
 * initData and the radio listener write it, and postUserData reads it.
 */
package com.zenratia.bushen.item.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratia.bean.Customerinfor;
import com.zenratia.bean.Result;
import com.zenratia.bushen.AppConfig;
import com.zenratia.bushen.AppContext;
import com.zenratia.bushen.R;
import com.zenratia.bushen.api.ApiClient;
import com.zenratia.bushen.common.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class MyInfoModifyActivity extends Activity {
	AppContext appContext;
	Button surechange1;
	Spinner yearSpinner, monthSpinner, daySpinner;
	private ArrayAdapter yearAdapter, monthAdapter, dayAdapter;
	public RadioGroup mRadioGroup1;
	public RadioButton mRadio1, mRadio2, mRadio3;
	ImageView imagebutton;
	/**
	 * Defaults to 0, matching mRadio1, until initData or the radio listener changes it.
	 */
	int sex = 0;
	TextView ContacterName;
	EditText phonen;
	EditText gdphone;
	EditText emailadd;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_info_modify_activity);
		imagebutton = (ImageView) findViewById(R.id.back);
		imagebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		appContext = (AppContext) getApplication();

		// Offline, none of the listeners or spinners are set up, so the submit button does
		// nothing.
		if (!appContext.isNetworkConnected()) {
			Toast.makeText(getApplicationContext(), R.string.net_connect_failed, Toast.LENGTH_SHORT)
					.show();
		} else {
			mRadioGroup1 = (RadioGroup) findViewById(R.id.radiogrop);
			mRadio1 = (RadioButton) findViewById(R.id.tab1);
			mRadio2 = (RadioButton) findViewById(R.id.tab2);
			mRadio3 = (RadioButton) findViewById(R.id.tab3);
			mRadioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				// This keeps sex in step with the checked radio, so postUserData sends 0, 1 or 2
				// without reading the group again.
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == mRadio1.getId()) {
						sex = 0;
					} else if (checkedId == mRadio2.getId()) {
						sex = 1;
					} else if (checkedId == mRadio3.getId()) {
						sex = 2;
					}
				}
			});

			surechange1 = (Button) findViewById(R.id.surechange1);
			surechange1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					postUserData();
				}
			});

			// The spinner positions depend on the order of the year, month and day arrays.
			// initData selects entries by offset into them.
			yearSpinner = (Spinner) findViewById(R.id.year);
			monthSpinner = (Spinner) findViewById(R.id.month);
			daySpinner = (Spinner) findViewById(R.id.day);
			yearAdapter = ArrayAdapter.createFromResource(this, R.array.year, android.R.layout.simple_spinner_item);
			monthAdapter = ArrayAdapter.createFromResource(this, R.array.month, android.R.layout.simple_spinner_item);
			dayAdapter = ArrayAdapter.createFromResource(this, R.array.day, android.R.layout.simple_spinner_item);
			yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			yearSpinner.setAdapter(yearAdapter);
			monthSpinner.setAdapter(monthAdapter);
			daySpinner.setAdapter(dayAdapter);
			// Each spinner's selected adapter item is kept as its tag; postUserData reads
			// getSelectedItem directly.
			yearSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());

			monthSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());

			daySpinner.setOnItemSelectedListener(new SpinnerSelectedListener());

			yearSpinner.setVisibility(View.VISIBLE);

			monthSpinner.setVisibility(View.VISIBLE);
			daySpinner.setVisibility(View.VISIBLE);
		// Called last because its handler reads the adapters' counts and the radio buttons set up
		// above.
		initData();
		}

	}

	protected void postUserData() {
		// what 1 carries the server Result; a null Result shows nothing.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Result res = (Result) msg.obj;
					if (res != null) {
						Toast.makeText(getApplicationContext(), res.getErrorMessage(), Toast.LENGTH_SHORT)
								.show();
						// Only errorCode 1 closes the screen; any other code leaves it open with
						// the server's message shown.
						if (res.getErrorCode() == 1) {
							finish();
						}
					}

				} else if (msg.what == 0) {

					Toast.makeText(getApplicationContext(), R.string.ask_failed + ":" + msg.obj, Toast.LENGTH_SHORT)
							.show();

				} else if (msg.what == -1) {
					Toast.makeText(getApplicationContext(), R.string.ask_failed, Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				Result res = null;
				// The views are looked up again here and read at the moment the button is pressed.
				yearSpinner = (Spinner) findViewById(R.id.year);
				monthSpinner = (Spinner) findViewById(R.id.month);
				daySpinner = (Spinner) findViewById(R.id.day);
				ContacterName = (TextView) findViewById(R.id.ContacterName);
				phonen = (EditText) findViewById(R.id.phonen);
				gdphone = (EditText) findViewById(R.id.gdphone);
				emailadd = (EditText) findViewById(R.id.emailadd);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("act", "act_edit_profile");
				params.put("user_id", appContext.getProperty("user.uid"));
				// Each birthday part is sent as the selected item's text.
				params.put("birthdayYear", yearSpinner.getSelectedItem().toString());
				params.put("birthdayMonth", monthSpinner.getSelectedItem().toString());
				params.put("birthdayDay", daySpinner.getSelectedItem().toString());
				// sex goes in as an Integer: 0, 1 or 2.
				params.put("sex", sex);
				// extend_field5 carries the field that initData fills from the mobile phone, and
				// extend_field4 the one filled from the home phone.
				params.put("extend_field5", phonen.getText());
				params.put("extend_field4", gdphone.getText());
				params.put("email", emailadd.getText());

				try {
					// Any exception from the post becomes what -1 with the exception in obj.
					res = ApiClient.http_post(appContext, AppConfig.MY_INFO, params, null);
					msg.what = 1;
					msg.obj = res;
				}

				catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();

	}

	// 填充options内容

	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}

	private void initData() {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {

					Customerinfor user = (Customerinfor) msg.obj;

					if (user != null) {
						ContacterName = (TextView) findViewById(R.id.ContacterName);
						ContacterName.setText(user.getName());
						// The cursor is placed at the end of the text only when the text is
						// Spannable, since a TextView's text need not be.
						CharSequence text = ContacterName.getText();
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}

						phonen = (EditText) findViewById(R.id.phonen);
						phonen.setText(user.getMobile_phone());
						CharSequence text1 = phonen.getText();
						if (text1 instanceof Spannable) {
							Spannable spanText = (Spannable) text1;
							Selection.setSelection(spanText, text1.length());
						}

						gdphone = (EditText) findViewById(R.id.gdphone);
						gdphone.setText(user.getHome_phone());
						CharSequence text2 = gdphone.getText();
						if (text2 instanceof Spannable) {
							Spannable spanText = (Spannable) text2;
							Selection.setSelection(spanText, text2.length());
						}

						emailadd = (EditText) findViewById(R.id.emailadd);
						emailadd.setText(user.getEmail());
						CharSequence text3 = emailadd.getText();
						if (text3 instanceof Spannable) {
							Spannable spanText = (Spannable) text3;
							Selection.setSelection(spanText, text3.length());
						}

						// A sex value outside 0 to 2 leaves both the radios and sex at their
						// current state.
						if (user.getSex() == 0) {
							sex = 0;
							mRadio1.setChecked(true);
							mRadio2.setChecked(false);
							mRadio3.setChecked(false);
						}
						if (user.getSex() == 1) {
							sex = 1;
							mRadio1.setChecked(false);
							mRadio2.setChecked(true);
							mRadio3.setChecked(false);
						}
						if (user.getSex() == 2) {
							sex = 2;
							mRadio1.setChecked(false);
							mRadio2.setChecked(false);
							mRadio3.setChecked(true);
						}
						
						// The birthday is "year-month-day". For example, "1980-05-17" selects
						// year index 27 (1980 - 1953), month index 4 and day index 16. Indices
						// follow the order of the year, month and day resource arrays. A part that
						// is missing or outside its list (e.g. "0000-00-00", no birthday set) leaves
						// that spinner as it is.
						String s[] = String.valueOf(user.getBirthday()).split("-"); 
						// split always returns at least one part, so s[0] exists even when the
						// string has no dash.
						int year=StringUtils.toInt(s[0]);
						// A missing month or day becomes 0, which the range checks below reject.
						int month=s.length > 1 ? StringUtils.toInt(s[1]) : 0;
						int day=s.length > 2 ? StringUtils.toInt(s[2]) : 0;
						// the year list starts at 1953
						if (year >= 1953 && year - 1953 < yearAdapter.getCount())
							yearSpinner.setSelection(year-1953, true);
						// Months and days count from 1, so month 1 selects index 0.
						if (month >= 1 && month <= monthAdapter.getCount())
							monthSpinner.setSelection(month-1, true);
						if (day >= 1 && day <= dayAdapter.getCount())
							daySpinner.setSelection(day-1, true);
						
						
					}

				} else if (msg.what == 0) {
					Toast.makeText(getApplicationContext(), R.string.ask_failed + ":" + msg.obj, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == -1) {
					Toast.makeText(getApplicationContext(), R.string.ask_failed, Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread() {
			public void run() {
				Customerinfor user;
				Message msg = new Message();

				try {
					AppContext ac = (AppContext) getApplication();
					String uid = ac.getProperty("user.uid");
					// The stored uid string is turned into an int before the request.
					user = ApiClient.myInformation(ac, StringUtils.toInt(uid));
					msg.what = 1;
					msg.obj = user;
				}

				catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * Shared by all three spinners; it tells them apart by the parent view's id and tags that
	 * spinner with the adapter item at the chosen position.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			if (parent.getId() == R.id.year) {
				yearSpinner.setTag(yearAdapter.getItem(position));
			}
			if (parent.getId() == R.id.month) {
				monthSpinner.setTag(monthAdapter.getItem(position));
			}
			if (parent.getId() == R.id.day) {
				daySpinner.setTag(dayAdapter.getItem(position));
			}

		}

		/**
		 * Clearing a selection changes no tag.
		 */
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}

}
