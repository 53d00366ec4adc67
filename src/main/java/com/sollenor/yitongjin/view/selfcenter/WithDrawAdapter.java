/*
 * Backs a ListView with withdrawal records kept in an internal list that callers fill through
 * setItems, addItems or clearItems, and the caller must call notifyDataSetChanged afterwards.
 * getView inflates a row only when no recycled view is offered and caches its three TextViews in a
 * ViewHolder stored as the view's tag. Each bind then writes the record's time, amount and
 * remaining balance into those views.
 */
package com.sollenor.yitongjin.view.selfcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.WithDrawInfo;

import java.util.ArrayList;
import java.util.List;

public class WithDrawAdapter extends BaseAdapter{
	private List<WithDrawInfo> wds;
	private Context mContext;
	
	public WithDrawAdapter(Context context) {
		this.mContext = context;
		this.wds = new ArrayList<WithDrawInfo>();
	}

	@Override
	public int getCount() {
		return wds.size();
	}

	@Override
	public Object getItem(int position) {
		return wds.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever the list is replaced.
		return position;
	}
	
	/**
	 * Appends without notifying the list view; the caller decides when the view should refresh.
	 */
	public void addItems(List<WithDrawInfo> itemsList) {
		wds.addAll(itemsList);
	}
	
	public void setItems(List<WithDrawInfo> itemsList) {
		wds.clear();
		wds.addAll(itemsList);
	}

	public void clearItems() {
		wds.clear();
		}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		// Recycled rows reuse their cached ViewHolder, so views are looked up only when a row is
		// first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.withdrwa_list_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.self_wd_item_time = (TextView) convertView.findViewById(R.id.self_wd_item_time);
			viewHolder.self_wd_item_num = (TextView) convertView.findViewById(R.id.self_wd_item_num);
			viewHolder.self_wd_item_remain = (TextView) convertView.findViewById(R.id.self_wd_item_remain);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The time is split at spaces and its first two parts are shown on two lines, so "a b"
		// becomes "a" above "b"; the value must contain at least one space because part [1] is
		// read.
		viewHolder.self_wd_item_time.setText(wds.get(position).getwTime().split(" ")[0]+"\n"+wds.get(position).getwTime().split(" ")[1]);
		viewHolder.self_wd_item_num.setText(wds.get(position).getwValue());
		viewHolder.self_wd_item_remain.setText(wds.get(position).getwRemainMoney());
		return convertView;
	}
	
	private static class ViewHolder {
		private TextView self_wd_item_time;
		private TextView self_wd_item_num;
		private TextView self_wd_item_remain;
	}
}
