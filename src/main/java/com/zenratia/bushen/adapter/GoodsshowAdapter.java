/*
 * List adapter that shows each Goods as a row with its name in 14sp text and its description in
 * 12sp text. Each row's TableRow is tagged with its Goods, so row click handlers can read the item
 * back. Count and items come straight from the list passed to the constructor.
 */
package com.zenratia.bushen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenratia.bean.Goods;
import com.zenratia.bushen.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsshowAdapter extends BaseAdapter {
	private Context mContext;// 上下文
	public GoodsshowAdapter(Context mContext, List<Goods> goodslist) {
		this.mContext = mContext;
		this.goodslist = goodslist;
	}
	public int getCount() {
		return goodslist.size();
	}
	/**
	 * These fields are overwritten on every getView call and only hold the row being built.
	 */
	TextView gname;
	TextView gcontext;
	TableRow tr;
	Goods goods;
	private List<Goods> goodslist = new ArrayList<Goods>();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh ggitem row on every call instead of reusing convertView.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.ggitem, null);
		goods=goodslist.get(position);	
		gname=(TextView)convertView.findViewById(R.id.cpname);
		gname.setText(goods.getName());//设置产品名称
		gname.setTextSize(14);
		gcontext=(TextView)convertView.findViewById(R.id.cpindr);
		gcontext.setText(goods.getContext());//设置产品说明
		gcontext.setTextSize(12);
		tr=(TableRow)convertView.findViewById(R.id.gooditem);
		// Lets a listener on the row get the Goods object through getTag.
		tr.setTag(goods);
		
		return convertView;
	}

	public Object getItem(int position) {
		return goodslist.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids shift if the list is reordered.
		return position;
	}
}
