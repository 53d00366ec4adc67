/*
 * Backs a ListView with investment records held in an internal list that callers fill through
 * setItems, addItems or clearItems. None of those methods calls notifyDataSetChanged, so the
 * caller must do that afterwards. getView inflates a row layout only when no recycled view is
 * offered and caches its five TextViews in a ViewHolder stored as the view's tag. Each bind then
 * copies one record's text fields into those views.
 */
package com.sollenor.yitongjin.view.selfcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.SelfInvestR;

import java.util.ArrayList;
import java.util.List;

public class SelfInvestRecordAdapter extends BaseAdapter {
	/**
	 * Owned by the adapter; addAll copies the element references, so a caller may clear or reuse
	 * its own list afterwards without emptying the rows shown here.
	 */
	private List<SelfInvestR> invests;
	private Context mContext;
	
	public SelfInvestRecordAdapter(Context context) {
		this.mContext = context;
		this.invests = new ArrayList<SelfInvestR>();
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
		// The id is just the position, so ids do not stay with a record across setItems or
		// clearItems.
		return position;
	}
	
	/**
	 * Appends after the existing rows, which is how a further page is added below the earlier
	 * ones.
	 */
	public void addItems(List<SelfInvestR> itemsList) {
		invests.addAll(itemsList);
	}
	
	/**
	 * Replaces all rows in one step, which is the same as calling clearItems and then addItems.
	 */
	public void setItems(List<SelfInvestR> itemsList) {
		invests.clear();
		invests.addAll(itemsList);
	}

	public void clearItems() {
		invests.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		// A recycled row already carries its ViewHolder, so the findViewById lookups run only once
		// per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.self_investrecord_list_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.self_investrecord_product = (TextView) convertView.findViewById(R.id.self_investrecord_product);
			viewHolder.self_investrecord_dtime = (TextView) convertView.findViewById(R.id.self_investrecord_date);
			viewHolder.self_investrecord_inum = (TextView) convertView.findViewById(R.id.self_investrecord_inum);
			viewHolder.self_investrecord_rate = (TextView) convertView.findViewById(R.id.self_investrecord_linvest);
			viewHolder.self_investrecord_repaymentAccount = (TextView) convertView.findViewById(R.id.self_investrecord_repaymentAccount);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.self_investrecord_product.setText(invests.get(position).getSelf_investrecord_product());
		// Only the part before the first space is shown, so "x y" displays as "x"; a value with no
		// space is shown whole.
		viewHolder.self_investrecord_dtime.setText(invests.get(position).getSelf_investrecord_time().split(" ")[0]);
		viewHolder.self_investrecord_inum.setText(invests.get(position).getSelf_investrecord_inum());
		viewHolder.self_investrecord_rate.setText(invests.get(position).getSelf_investrecord_rate());
		viewHolder.self_investrecord_repaymentAccount.setText(invests.get(position).getSelf_invest_repaymentAccount());
		return convertView;
	}
	
	private static class ViewHolder {
		private TextView self_investrecord_product;
		private TextView self_investrecord_dtime;
		private TextView self_investrecord_inum;
		private TextView self_investrecord_rate;
		private TextView self_investrecord_repaymentAccount;
	}
}
