/*
 * Lets a logged-in user change their password. The back image closes the screen. The confirm
 * button gets a listener only if the network was up when the screen was created. postPassWord
 * checks the three fields on the UI thread, then posts the old and new passwords with the stored
 * user id from a worker thread. The Result comes back through a Handler to the main thread, and
 * error code 1 clears the saved login and closes the screen.
 */
package com.zenratia.bushen.item.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenratia.bean.Result;
import com.zenratia.bushen.AppConfig;
import com.zenratia.bushen.AppContext;
import com.zenratia.bushen.R;
import com.zenratia.bushen.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class Change_passwordActivity extends Activity {
	
	ImageView imagebutton;
	Button surechange;
	EditText oldpass;
	EditText newpass;
	EditText againpass;
	AppContext appContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_password);		
		imagebutton=(ImageView)findViewById(R.id.back);
		imagebutton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		appContext=(AppContext)getApplication();
		// The network is checked once, at creation; when offline, the confirm button is left
		// without a listener, so tapping it does nothing.
		if(!appContext.isNetworkConnected())
			Toast.makeText(getApplicationContext(), R.string.net_connect_failed, Toast.LENGTH_SHORT).show();
		else{
			surechange=(Button)findViewById(R.id.surechange2);
			surechange.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					postPassWord();
				}
			});
		}
	}
	protected void postPassWord() {
		oldpass=(EditText)findViewById(R.id.oldpass);
		newpass=(EditText)findViewById(R.id.newpass);
		againpass=(EditText)findViewById(R.id.againpass);
		String newpw=newpass.getText().toString();
		String oldpw=oldpass.getText().toString();
		String againpw=againpass.getText().toString();
		// Checks run in order: old password non-empty, new password non-empty, new equals repeat.
		// The first failure shows its toast and nothing is sent; e.g. new "ab" with repeat "ac"
		// shows password_not_same.
		if(oldpw!=null && !oldpw.equals("")){
			if(newpw !=null && !newpw.equals("")){
				if(!newpw.equals(againpw)){
					Toast.makeText(getApplicationContext(), R.string.password_not_same, Toast.LENGTH_SHORT).show();
				}else{
					// Built on the UI thread, so handleMessage runs there and can show toasts and
					// call finish. The worker sends what 1 with the Result, or -1 with the
					// exception.
					Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							if (msg.what == 1) {
								Result res =  (Result)msg.obj;
								if(res != null){	
									Toast.makeText(getApplicationContext(), res.getErrorMessage(), Toast.LENGTH_SHORT).show();
									// Code 1 is taken as success: the stored login info is cleared
									// before leaving, so the user must sign in again with the new
									// password.
									if(res.getErrorCode() == 1){
										appContext.cleanLoginInfo();
										finish();
									}
								}
							} else if(msg.what == 0) {
								Toast.makeText(getApplicationContext(), R.string.ask_failed + ":"+msg.obj, Toast.LENGTH_SHORT).show();
							}else if(msg.what == -1){
								Toast.makeText(getApplicationContext(), R.string.ask_failed, Toast.LENGTH_SHORT).show();
							}
						}
					};
					new Thread() {
						public void run() {
							Message msg = new Message();
							Map<String, Object> params=new HashMap<String, Object>();
							params.put("act", "act_edit_password");
							params.put("user_id", appContext.getProperty("user.uid"));
							// These read the fields again on the worker thread and put the
							// Editable objects, not the strings validated above, into the map.
							params.put("old_password", oldpass.getText());
							params.put("new_password", newpass.getText());
							try {
								Result res = ApiClient.http_post(appContext,AppConfig.MY_INFO, params, null);
								msg.what = 1;
								msg.obj = res;
							} catch (Exception e) {
								e.printStackTrace();
								msg.what = -1;
								msg.obj = e;
							}
							// Sent from both branches, so each request produces exactly one reply
							// to the handler.
							handler.sendMessage(msg);
						}
					}.start();	
				}
			}else
				Toast.makeText(getApplicationContext(), R.string.newpassword_no_empty, Toast.LENGTH_SHORT).show();
		}else
			Toast.makeText(getApplicationContext(), R.string.oldpassword_no_empty, Toast.LENGTH_SHORT).show();
	}
}
