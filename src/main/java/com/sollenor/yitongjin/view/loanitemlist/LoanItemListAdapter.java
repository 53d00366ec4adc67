/*
 * Feeds loan items to the list. It keeps an in-memory list that the list view appends to or
 * clears. It binds each row by inflating or reusing loan_item and injecting the annotated fields
 * from that row. It then writes the title, progress ring, badge image, rate, id, term and minimum
 * amount. The injected fields point only at the most recently bound row, so each getView must
 * inject before writing to them.
 */
package com.sollenor.yitongjin.view.loanitemlist;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.LoanItemInfo;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.lib.ui.TasksCompletedView;

import java.util.ArrayList;
import java.util.List;

public class LoanItemListAdapter extends BaseAdapter {
	/**
	 * addItems and setItems copy the given elements into this list, so later changes to the
	 * caller's list do not show here.
	 */
	private List<LoanItemInfo> items = new ArrayList<LoanItemInfo>();

	/**
	 * These fields are rebound by ViewUtils.inject on every getView call, and between calls they
	 * refer to the last row bound.
	 */
	@ViewInject(R.id.tasks_view)
	private TasksCompletedView mTasksView;
	
	@ViewInject(R.id.loan_item_pic)
	private ImageView img;
	
	@ViewInject(R.id.year_rate)
	private TextView year_rate;
	
	@ViewInject(R.id.itemid)
	private TextView itemid;
	
	@ViewInject(R.id.period)
	private TextView period;
	
	@ViewInject(R.id.least_inverst_mnum)
	private TextView leastinverstmnum;
	
	/**
	 * Appends a page without notifying; the caller calls notifyDataSetChanged.
	 */
	public void addItems(List<LoanItemInfo> items) {
		this.items.addAll(items);
	}

	public void setItems(List<LoanItemInfo> items) {
		this.items.clear();
		this.items.addAll(items);
	}

	public void clearItems() {
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The string id is parsed as a long and becomes the id given to onItemClick; a non-numeric
		// id throws NumberFormatException.
		return Long.parseLong(items.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		if (convertView == null) {
			itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.loan_item, null);
		} else {
			itemView = convertView;
		}

		// Injecting first retargets the fields at this row; without it the writes below would land
		// on whichever row was bound before.
		ViewUtils.inject(this, itemView);
		
		LoanItemInfo item = items.get(position);
		

		((TextView) itemView.findViewById(R.id.name)).setText(item.getTitle());

		Log.d(G.tag("Morgan"), "Invest Type: " + item.getType());

		// A stored 0.35 becomes 35.0, the ring's percent and the value the badge check compares
		// with 100.
		double progress = item.getLprogress() * 100.0;
		mTasksView.setProgress(progress, false, true);
		
		String lType = item.getType();
		// Reset first, because a recycled row may have had its image hidden.
		img.setVisibility(View.VISIBLE);
		
		// Type "0" (surrounding spaces trimmed) always gets roo_pic. Other types get hot_pic below
		// 100 percent, and the image is hidden at 100 or more. A null type fails at trim.
		if("0".equals(lType.trim())){
			img.setBackgroundResource(R.drawable.roo_pic);
		}else{
			if(progress<100){
				img.setBackgroundResource(R.drawable.hot_pic);
			}else{
				img.setVisibility(View.GONE);
			}
		}
	
		
		year_rate.setText(item.getRate()+"");
		year_rate.getPaint().setFakeBoldText(true);//加粗

		itemid.setText(item.getId());
		// The term value and its flag string are joined with no separator.
		period.setText(String.valueOf(item.getLtimelimit())+item.getLtimelimitflag());
		leastinverstmnum.setText(item.getLowestAccount()+"元");
		
		return itemView;
	}
}
