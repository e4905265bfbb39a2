/*
 * Shows one article. It takes the "id" extra (default 0), loads the Information on a worker thread
 * through AppContext.getInformation, and then, on the UI thread via mHandler, puts the HTML
 * content into the WebView and the title and time into text views. Links tapped inside the page
 * open in the same WebView. When offline at creation only a toast appears and nothing is loaded.
 */
package com.zenratia.bushen.item.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratia.bean.Information;
import com.zenratia.bushen.AppContext;
import com.zenratia.bushen.R;

public class InforItemActivity extends Activity {
	ImageView button;
	TextView intit;
	WebView inweb;
	TextView intime;
	private AppContext appContext;
	int infor_id;
	private Information info=new Information();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.informessage);
		button=(ImageView)findViewById(R.id.back);
		button.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				
			}
			
		});
		appContext = (AppContext)getApplication();
		if(!appContext.isNetworkConnected())
			Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT).show();
		else{
			Intent intent=getIntent();
			infor_id=intent.getIntExtra("id", 0);
			intit=(TextView)findViewById(R.id.inforname);
			intit.setTypeface(Typeface.DEFAULT_BOLD);
			inweb=(WebView)findViewById(R.id.infoweb);
			inweb.setBackgroundColor(Color.TRANSPARENT);
			inweb.setWebViewClient(new WebViewClient(){
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return InforItemActivity.this.shouldOverrideUrlLoading(view, url);
				}
			});
			intime=(TextView)findViewById(R.id.infortime);
			initData();
		}
	}
	private void initData() {
		// mHandler must be assigned before the thread starts, because the worker posts its result
		// to it.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1){
					String body=info.getContent();
					// Adds an empty block with a 10px bottom margin after the article body.
					body += "<div style='margin-bottom: 10px'/>";
					// A null base URL means the HTML is loaded as data, with utf-8 as its
					// encoding.
					inweb.loadDataWithBaseURL(null, body, "text/html", "utf-8",null);
					inweb.setVisibility(View.VISIBLE);
					intit.setText(info.getTitle());
					intime.setText(info.getAdd_time());
				}else if(msg.what ==0){
					
				}else if(msg.what == -1){
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
                     
					AppContext ac = (AppContext)getApplication();
					// The worker replaces the info field, and the handler reads it after the
					// message arrives. Only a non-null article with id above 0 counts as found;
					// otherwise what 0 is sent, and the handler does nothing for it.
					info= ac.getInformation(infor_id);
					if(info != null && info.getArticle_id() > 0){
						msg.what = 1;
					}else{
						msg.what = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	private Handler mHandler;
	/**
	 * Returning true tells the WebView the URL was handled here, after loading it into the same
	 * view.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
