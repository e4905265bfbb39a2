/*
 * Shows a login form and, once both fields are filled and the network is up, verifies the
 * credentials on a background thread through AppContext.loginVerify. The worker copies the typed
 * account and password, plus the "wb_user_id" and "openid" extras from the launching intent, onto
 * the returned Customerinfor. It then saves or clears the stored login info based on that user's
 * validation Result. The outcome returns to the UI thread as a Message whose what is 1 (success),
 * 0 (rejected, with error text) or -1 (exception). A register link forwards the caller's "is_gg"
 * extra to ZhuceActivity.
 */
package com.zenratia.bushen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratia.bean.Customerinfor;
import com.zenratia.bean.Result;
import com.zenratia.bushen.AppContext;
import com.zenratia.bushen.R;
import com.zenratia.bushen.common.StringUtils;

public class NewLoginActivity extends Activity {
	private AppContext appContext;
	private EditText username;
	private EditText password;
	private Button login;
	private TextView register;
	private InputMethodManager imm;
	private String openid;
	private String wb_user_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Window features must be requested before setContentView adds content, otherwise the
		// framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_login_activity);
		appContext = (AppContext) getApplication();
		if (!appContext.isNetworkConnected())
			Toast.makeText(getApplicationContext(),
					R.string.net_connect_failed, Toast.LENGTH_SHORT).show();
		appContext.initLoginInfo();

		Intent intent = getIntent();
		// Either extra is null when the starter did not put it; both are passed to loginVerify
		// unchanged.
		openid = intent.getStringExtra("openid");
		wb_user_id = intent.getStringExtra("wb_user_id");

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.denglu);
		register = (TextView) findViewById(R.id.zhuce);
		login.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				String account = username.getText().toString();
				String pwd = password.getText().toString();
				// Checks run in order, empty account, then empty password, then network, and only
				// the first failure shows a toast.
				if (StringUtils.isEmpty(account)) {
					Toast.makeText(getApplicationContext(),
							R.string.name_no_empty, Toast.LENGTH_SHORT).show();
				} else if (StringUtils.isEmpty(pwd)) {
					Toast.makeText(getApplicationContext(),
							R.string.password_no_empty, Toast.LENGTH_SHORT).show();
				} else {
					// The network is checked again at click time because it may have changed since
					// onCreate.
					appContext = (AppContext) getApplication();
					if (!appContext.isNetworkConnected())
						Toast.makeText(getApplicationContext(),
								R.string.net_connect_failed, Toast.LENGTH_SHORT).show();
					else {
						Toast.makeText(getApplicationContext(),
								R.string.logining, Toast.LENGTH_SHORT).show();
						login(account, pwd, wb_user_id, openid);
					}
				}
			}
		});
		register.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(NewLoginActivity.this,
						ZhuceActivity.class);
				intent.putExtra("is_gg", getIntent().getIntExtra("is_gg", 0));
				startActivity(intent);
			}

		});
	}

	private void login(final String account, final String pwd,final String wb_user_id,final String openid) {
		// Created here on the UI thread, so the handler is bound to the main looper and
		// handleMessage may touch views and start activities.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Customerinfor user = (Customerinfor) msg.obj;
					if (user != null) {
						Toast.makeText(getApplicationContext(),
								R.string.login_success, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(NewLoginActivity.this,
								MyInfoActivity.class);
						startActivity(intent);
						// Finishing removes the login screen, so going back from MyInfoActivity
						// does not return to it.
						finish();
					}
				} else if (msg.what == 0) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.login_failed) + ":" + msg.obj, Toast.LENGTH_SHORT).show();
				} else if (msg.what == -1) {
					Toast.makeText(getApplicationContext(),
							R.string.login_failed, Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread() {
			public void run() {
				// Exactly one of the three branches below fills this message, and it is sent at
				// the end in every case.
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplication();
					Customerinfor user = ac.loginVerify(account, pwd,wb_user_id,openid);
					// The fields entered here overwrite the values on the returned user before
					// saving; a null return from loginVerify lands in the catch block as what =
					// -1.
					user.setName(account);
					user.setPwd(pwd);
					user.setWb_user_id(wb_user_id);
					user.setOpenid(openid);
					Result res = user.getValidate(); 
					if (res.OK()) {
						// Saving happens only on an OK result; any other result clears stored
						// login info, so a failed attempt leaves none behind.
						ac.saveLoginInfo(user);
						msg.what = 1;
						msg.obj = user;
					} else {
						ac.cleanLoginInfo();
						msg.what = 0;
						msg.obj = res.getErrorMessage();
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}
}
