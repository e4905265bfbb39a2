/*
 * Registration screen: the confirm button checks the form fields in order, and only a full pass
 * starts registration. The values, plus the openid and wb_user_id taken from the launching intent,
 * go to the application's registerVerify on a background thread. That thread reports back through
 * a Handler using msg.what 1 for success, 0 for a rejection carrying an error message, and -1 for
 * an exception. On success the is_gg extra picks the next step: 1 opens the goods address screen,
 * anything else sets the "checked" property. Both paths then close the screen.
 */
package com.zenratia.bushen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratia.bean.Customerinfor;
import com.zenratia.bean.Result;
import com.zenratia.bushen.AppContext;
import com.zenratia.bushen.R;
import com.zenratia.bushen.common.StringUtils;
import com.zenratia.bushen.item.activity.GoodsAddressActivity;

public class ZhuceActivity extends Activity{
	TextView usedlogin;
	EditText newuser;
	EditText newpassword;
	EditText repassword;
	EditText newphonenum;
	EditText newemail;
	ImageView imagebutton;
	private Button sure_regist;
	private AppContext appContext;
	/**
	 * Stays 0 until a registration succeeds; it is then set from the launching intent's is_gg
	 * extra.
	 */
	int  is_gg=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newregister_activity);
		
		imagebutton = (ImageView) findViewById(R.id.back);
		imagebutton.setOnClickListener(new OnClickListener() {  
            @Override  
            public void onClick(View v) {   
            	ZhuceActivity.this.finish();
            }  
        });
		
		appContext = (AppContext) getApplication(); 
		
        Intent intent=this.getIntent();
        // getStringExtra returns null when the extra is absent, so openid and wb_user_id may be
        // null. They are passed on unchanged to the login screen and to the registration call.
        openid=intent.getStringExtra("openid");
        
        wb_user_id=intent.getStringExtra("wb_user_id");
        // Only shows a warning toast; the form still loads and works.
        if (!appContext.isNetworkConnected())
			Toast.makeText(getApplicationContext(), R.string.net_connect_failed, Toast.LENGTH_SHORT).show();
		sure_regist=(Button)findViewById(R.id.zhuce_querenzhuce);
		newuser=(EditText) findViewById(R.id.zhuce_newuser);
		newpassword=(EditText) findViewById(R.id.zhuce_password);
		repassword=(EditText) findViewById(R.id.zhuce_repassword);
		newphonenum=(EditText) findViewById(R.id.zhuce_phonenum);
		newemail=(EditText) findViewById(R.id.zhuce_email);
		
		usedlogin=(TextView) findViewById(R.id.zhuce_usedlogin);
		usedlogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(ZhuceActivity.this, NewLoginActivity.class);
				// Forwards the same third-party ids so the login screen can link them just as
				// registration would have.
				intent.putExtra("wb_user_id", wb_user_id);
			    intent.putExtra("openid", openid);
				startActivity(intent);
				ZhuceActivity.this.finish();
			}
		});
		
		sure_regist.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				String username=newuser.getText().toString();
				String pwd=newpassword.getText().toString();
				String repwd=repassword.getText().toString();
				String email=newemail.getText().toString();
				String mobile=newphonenum.getText().toString();
				// Only the first failing check shows a toast. For example, an empty username with
				// mismatched passwords reports just name_no_empty.
				if(StringUtils.isEmpty(username)){
					Toast.makeText(getApplicationContext(), R.string.name_no_empty,
							Toast.LENGTH_SHORT).show();
				}else if(StringUtils.isEmpty(pwd)){
					Toast.makeText(getApplicationContext(), R.string.password_no_empty,
							Toast.LENGTH_SHORT).show();
				}else if(!repwd.equals(pwd)){
					Toast.makeText(getApplicationContext(), R.string.password_not_same,
							Toast.LENGTH_SHORT).show();
				}else if(StringUtils.isEmpty(mobile)){
					Toast.makeText(getApplicationContext(), R.string.phone_no_empty,
							Toast.LENGTH_SHORT).show();		
				}else if(StringUtils.isEmpty(email)){
					Toast.makeText(getApplicationContext(), R.string.email_no_empty,
							Toast.LENGTH_SHORT).show();
				}else {
					
					appContext = (AppContext) getApplication(); 
					// 判断网络连接
					if (!appContext.isNetworkConnected()) {
						Toast.makeText(getApplicationContext(), R.string.net_connect_failed, Toast.LENGTH_SHORT)
								.show();		
					}
					register(username, pwd, email, mobile);
				}
			}
		});

	
	}
	private String openid;//用户登录Openid
	private String wb_user_id;//用户的微博ID
	/**
	 * 开启注册线程
	 */
		private void register(final String username, final String pwd,
				final String email, final String mobile) {
			
			// Built inside a click listener on the UI thread, so handleMessage runs there and may
			// show toasts and start activities with the worker's result.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						Customerinfor user = (Customerinfor) msg.obj;
						// A success message with a null user produces no toast and leaves the
						// screen open.
						if (user != null) {
							Toast.makeText(getApplicationContext(), "注册成功",
									Toast.LENGTH_SHORT).show();
							Intent intent=getIntent();
							// Defaults to 0 when the launching intent has no is_gg extra.
							is_gg = intent.getIntExtra("is_gg",0);
							if(is_gg==1)
							{
								Intent it = new Intent(ZhuceActivity.this,GoodsAddressActivity.class);
								startActivity(it);
								
							}
							else
								
							{
								((AppContext) getApplication()).setProperty(
										"checked", "2");
							}
							// Runs in both branches, so going back never returns to the filled-in
							// form.
							ZhuceActivity.this.finish();
						}
					}else if(msg.what == 0){
						// For what 0, msg.obj holds the server's error message string, which is
						// appended to the text.
						Toast.makeText(getApplicationContext(), "注册失败："+msg.obj,
								Toast.LENGTH_SHORT).show();
					}else if (msg.what == -1) {
						Toast.makeText(getApplicationContext(), "注册失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			};
			// 异步请求注册接口
			new Thread() {
				public void run() {
					Message msg = new Message();
					try {
						AppContext ac = (AppContext) getApplication();
						Customerinfor user = ac.registerVerify(username, pwd,
								email, mobile, openid,wb_user_id);
						// Copies the typed name and password and the third-party ids onto the
						// returned user, so saveLoginInfo stores what was entered.
						user.setName(username);
						user.setPwd(pwd);
						user.setOpenid(openid);
						user.setWb_user_id(wb_user_id);
						Result res = user.getValidate();
						if (res.OK()) {
							ac.saveLoginInfo(user);// 保存登录信息
							msg.what = 1;// 成功
							msg.obj = user;
						}else{
							// A rejected registration clears the saved login, so no earlier
							// account remains recorded as logged in.
							ac.cleanLoginInfo();// 清除登录信息
							msg.what = 0;
							msg.obj = res.getErrorMessage();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception from the call or the result handling lands here; the
						// handler shows only a generic failure.
						msg.what = -1;
						msg.obj = e;
					}
					// Every path through run reaches this send, so the handler always gets exactly
					// one reply.
					handler.sendMessage(msg);
				}
			}.start();
		}
}
