/*
 * List adapter that shows each PushInfor as a row with a title and its content, both in 10sp text.
 * Count, items and row contents all come from the list given to the constructor.
 */
package com.zenratia.bushen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenratia.bean.PushInfor;
import com.zenratia.bushen.R;

import java.util.ArrayList;
import java.util.List;

public class PushAdapter extends BaseAdapter{
	private Context mContext;// 上下文
	public PushAdapter(Context mContext, List<PushInfor> pushlist) {
		this.mContext = mContext;
		this.pushlist = pushlist;
	}
	@Override
	public int getCount() {
		return pushlist.size();
	}
	
	/**
	 * These views and the current item are rebound on every getView call.
	 */
	TextView push_title;
	TextView push_context;
	PushInfor push;	
	/**
	 * The constructor replaces this default with the caller's list. Later changes to that list
	 * show up after notifyDataSetChanged.
	 */
	private List<PushInfor> pushlist = new ArrayList<PushInfor>();
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row is filled directly; without one a push row is inflated.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.push, null);
		push=pushlist.get(position);
		push_title=(TextView) convertView.findViewById(R.id.push_title);
		push_context=(TextView)convertView.findViewById(R.id.push_context);
		
		// Text and size are set on every call, so a recycled row shows the new item, not the one
		// it last held.
		push_title.setText(push.getTitle());
		push_title.setTextSize(10);
		push_context.setText(push.getContext());
		push_context.setTextSize(10);
		
		return convertView;
	}
	public Object getItem(int position) {
		return pushlist.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across reorders.
		return position;
	}
}
