/*
 * Supplies InvestInfo rows to a ListView, each row showing a time split over two lines and two
 * amount fields from invest_list_item. Callers fill the backing list with setItems, addItems or
 * clearItems. None of these notifies the view, so the caller must call notifyDataSetChanged
 * afterwards.
 */
package com.sollenor.yitongjin.view.selfcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.InvestInfo;

import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<InvestInfo> invests;
	
	public RechargeAdapter(Context context) {
		this.mContext = context;
		invests = new ArrayList<InvestInfo>();
	}
	
	@Override
	public int getCount() {
		return invests.size();
	}

	@Override
	public Object getItem(int position) {
		return invests.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id changes whenever rows are cleared or replaced.
		return position;
	}

	/**
	 * Copies the element references into the adapter's own list, after any existing rows.
	 */
	public void addItems(List<InvestInfo> _items) {
		invests.addAll(_items);
	}
	
	public void setItems(List<InvestInfo> _items) {
		invests.clear();
		invests.addAll(_items);
	}
	
	public void clearItems() {
		invests.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and then reused, and the ViewHolder tag avoids repeated
		// findViewById lookups.
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.invest_list_item, null);
			holder = new ViewHolder();
			holder.self_invest_item_time=(TextView)convertView.findViewById(R.id.self_invest_item_time);
			holder.self_invest_item_inum=(TextView)convertView.findViewById(R.id.self_invest_item_inum);
			holder.self_invest_item_remain=(TextView)convertView.findViewById(R.id.self_invest_item_remain);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Expects getItime() to contain a space. For example, "a b" is shown as "a" above "b", and
		// any text after a second space is dropped.
		holder.self_invest_item_time.setText(invests.get(position).getItime().split(" ")[0]+"\n"+invests.get(position).getItime().split(" ")[1]);
		holder.self_invest_item_inum.setText(invests.get(position).getInvest_inum());
		holder.self_invest_item_remain.setText(invests.get(position).getInvest_tnum());
		
		return convertView;
	}
	private static class ViewHolder {
		private TextView self_invest_item_time;
		private TextView self_invest_item_inum;
		private TextView self_invest_item_remain;
	}
}
