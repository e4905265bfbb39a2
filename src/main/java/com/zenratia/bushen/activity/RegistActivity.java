/*
 * Shows a registration form and checks its five fields in a fixed order before calling register.
 * register runs AppContext.registerVerify on a worker thread and sends the result back to the UI
 * thread. It uses the same 1/0/-1 Message protocol as the login screen. On success the new user is
 * stored through saveLoginInfo, the "checked" property is set to "2" and the screen closes. A back
 * image closes the screen at any time.
 */
package com.zenratia.bushen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenratia.bean.Customerinfor;
import com.zenratia.bean.Result;
import com.zenratia.bushen.AppContext;
import com.zenratia.bushen.R;
import com.zenratia.bushen.common.StringUtils;

public class RegistActivity extends Activity {
	
	private AppContext appContext;
	private Button button;
	EditText newuser,password,repassword,phonenum,email;
	ImageView imagebutton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested after super.onCreate but still before setContentView, which is the point the
		// framework requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_activity);
		imagebutton=(ImageView) findViewById(R.id.back);
		imagebutton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		
		appContext = (AppContext) getApplication();
		// This warning does not block the form; the network is checked again when the button is
		// pressed.
		if (!appContext.isNetworkConnected())
			Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT).show();
		
		button=(Button) findViewById(R.id.querenzhuce);
		newuser=(EditText) findViewById(R.id.newuser);
		password=(EditText) findViewById(R.id.password);
		repassword=(EditText) findViewById(R.id.repassword);
		phonenum=(EditText) findViewById(R.id.phonenum);
		email=(EditText) findViewById(R.id.email);
		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String account = newuser.getText().toString();
				String pwd = password.getText().toString();
				String repwd = repassword.getText().toString();
				String phone = phonenum.getText().toString();
				String mail = email.getText().toString();
				// Order of checks: account, password, matching confirmation, phone, then email;
				// only the first failure shows a toast. The confirmation must equal the password
				// exactly, so a stray space counts as a mismatch.
				if (StringUtils.isEmpty(account)) {
					Toast.makeText(getApplicationContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
				} else if (StringUtils.isEmpty(pwd)) {
					Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				} else if(!repwd.equals(pwd)){
					Toast.makeText(getApplicationContext(), "密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
				}else if(StringUtils.isEmpty(phone)){
					Toast.makeText(getApplicationContext(), "手机不能为空", Toast.LENGTH_SHORT).show();
				}else if(StringUtils.isEmpty(mail)){
					Toast.makeText(getApplicationContext(), "邮箱不能为空", Toast.LENGTH_SHORT).show();
				}else {
					appContext = (AppContext) getApplication();
					if (!appContext.isNetworkConnected())
						Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT).show();
					else {
						// Email is passed before the phone number, matching register's parameter
						// order.
						register(account, pwd,mail,phone);
					}
				}
			}
		});
		
	}
	

	private void register(final String username, final String pwd,final String email,final String mobile) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what == 1 carries the saved user; 0 carries the server's error text; -1 carries
				// the caught exception, which is not shown.
				if (msg.what == 1) {
					Customerinfor user = (Customerinfor) msg.obj;
					if (user != null) {
						Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
						AppContext ac = (AppContext) getApplication();
						// The property is written before finish so that it is already set when the
						// previous screen resumes.
						ac.setProperty("checked", "2");
						finish();
					}
				} else if (msg.what == 0) {
					Toast.makeText(getApplicationContext(), "注册失败:" + msg.obj, Toast.LENGTH_SHORT).show();
				} else if (msg.what == -1) {
					Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplication();
					Customerinfor user = ac.registerVerify(username, pwd,email,mobile);
					// Only name and password are copied onto the returned user; email and mobile
					// are not set on it here.
					user.setName(username);
					user.setPwd(pwd);
					Result res = user.getValidate();
					if (res.OK()) {
						// The same saveLoginInfo call used by the login screen, so a successful
						// registration also stores the user as logged in.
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
				// Always sent, whichever branch filled the message.
				handler.sendMessage(msg);
			}
		}.start();
	}


}
