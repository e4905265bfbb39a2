/*
 * Shows the order number, amount and goods names from the starting intent's extras on a screen
 * without a title bar.
 */
package com.zenratia.bushen.item.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.zenratia.bushen.R;

/**
 * Shows the placed order's number, amount and goods names (extras from GoodsAddressActivity).
 */
public class PayActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.order_sn)).setText(intent.getStringExtra("order_sn"));
		((TextView) findViewById(R.id.formated_order_amount)).setText(intent.getStringExtra("order_amount"));
		((TextView) findViewById(R.id.goodname)).setText(intent.getStringExtra("order_goods_name"));
	}
}
