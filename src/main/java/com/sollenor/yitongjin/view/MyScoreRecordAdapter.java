/*
 * List adapter for score records. It keeps its own list, changed by addItems and clearItems, and
 * binds each item's remark and added time. Row views are reused through a ViewHolder stored in the
 * tag.
 */
package com.sollenor.yitongjin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.Score;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分记录
 */
public class MyScoreRecordAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Neither addItems nor clearItems notifies the list view, so callers call notifyDataSetChanged
	 * after changing it.
	 */
	private List<Score> scoreList = new ArrayList<Score>();

	private static class ViewHolder {
		private TextView remark;
		private TextView addtime;
	}

	public MyScoreRecordAdapter(Context context) {
		this.mContext = context;
	}

	public void addItems(List<Score> items) {
		scoreList.addAll(items);
	}

	public void clearItems() {
		scoreList.clear();
	}

	@Override
	public int getCount() {
		return scoreList.size();
	}

	@Override
	public Object getItem(int position) {
		return scoreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable after clearItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows are inflated and looked up; recycled rows take their TextViews from the
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.score_record_list_item, null);
			holder = new ViewHolder();
			holder.remark = (TextView) convertView.findViewById(R.id.remark);
			holder.addtime = (TextView) convertView.findViewById(R.id.addtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.remark.setText(scoreList.get(position).getRemark());
		holder.addtime.setText(scoreList.get(position).getAddtime());

		return convertView;
	}
}
