/*
 * List adapter for a project's purchase records. It keeps its own list, which callers extend with
 * addItems or empty with clearItems. getView reuses row views through a ViewHolder to show name,
 * amount and time.
 */
package com.sollenor.yitongjin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.InvestRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目的购买记录
 */
public class InvestRecordAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Neither addItems nor clearItems calls notifyDataSetChanged, so callers must call it
	 * afterwards.
	 */
	private List<InvestRecord> records = new ArrayList<InvestRecord>();

	private static class ViewHolder {
		private TextView userName;
		private TextView account;
		private TextView createTime;
	}

	public InvestRecordAdapter(Context context) {
		this.mContext = context;
	}

	public void addItems(List<InvestRecord> items) {
		records.addAll(items);
	}

	public void clearItems() {
		records.clear();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is cleared or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated once and its three TextViews are cached in the tag, so recycled
		// rows skip findViewById.
		if (convertView == null) {
			// With a null parent, the root layout params from the item layout are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.invest_record_list_item, null);
			holder = new ViewHolder();
			holder.userName = (TextView) convertView.findViewById(R.id.user_name);
			holder.account = (TextView) convertView.findViewById(R.id.money);
			holder.createTime = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InvestRecord record = records.get(position);
		// 用户名已由服务层打码
		holder.userName.setText(record.getUserName());
		holder.account.setText(record.getAccount());
		holder.createTime.setText(record.getCreateTime());

		return convertView;
	}
}
