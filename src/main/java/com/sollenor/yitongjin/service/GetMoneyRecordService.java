/*
 * Fetches a page of the user's money log and files each entry into one of three lists, chosen by
 * the requested type. It plugs into HttpService by supplying the POST method, the endpoint, the
 * form fields and a parser; execute only narrows the inherited result to this class's Response.
 * With no type, entries become TranscationDetail items. cash_success gives WithDrawInfo and
 * recharge_success gives InvestInfo, while any other type drops every entry. The page count is
 * copied from the reply before the entries are read.
 */
package com.sollenor.yitongjin.service;

import com.sollenor.yitongjin.domain.InvestInfo;
import com.sollenor.yitongjin.domain.TranscationDetail;
import com.sollenor.yitongjin.domain.WithDrawInfo;
import com.sollenor.yitongjin.saf.net.AbstractService;
import com.sollenor.yitongjin.saf.net.HttpService;
import com.sollenor.yitongjin.util.TimeUtil;
import com.sollenor.yitongjin.view.WZDApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取交易记录列表的接口
 * 
 */
public class GetMoneyRecordService extends HttpService {

	/**
	 * Sent as the userId field. Unlike type and page, it is added whatever its value.
	 */
	private String tokenid;
	private String type;
	/**
	 * Negative means unset: getParams then omits the page field.
	 */
	private int currentPage = -1;
	private WZDApplication app;

	public GetMoneyRecordService(WZDApplication app) {
		this.app = app;
	}

	public String getTokenid() {
		return tokenid;
	}

	public void setTokenid(String tokenid) {
		this.tokenid = tokenid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	@Override
	public Response execute() throws Exception {
		// The cast holds because parseResponse below builds this class's Response whenever it
		// returns.
		return (Response) super.execute();
	}

	@Override
	protected Method getMethod() {
		return Method.POST;
	}

	@Override
	protected String getRequestUrl() {
		return "https://www.lending.example/app/home/moneyLog.html";
	}

	@Override
	protected List<NameValuePair> getParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", tokenid));
		// Null and empty type both mean no filter, here and in parseResponse, so the request and
		// the choice of list stay consistent.
		if (type != null && !"".equals(type)) {
			params.add(new BasicNameValuePair("type", type));
		}

		if (currentPage >= 0) {
			params.add(new BasicNameValuePair("page", String
					.valueOf(currentPage)));
		}
		return params;
	}

	@Override
	protected Response parseResponse(String content) throws Exception {
		Response resp = new Response();
		JSONTokener json_parser = new JSONTokener(content);
		// 将整个字符串解析到一个JSONObject中: {}
		JSONObject root = (JSONObject) json_parser.nextValue();
		resp.setTotalPage(root.getInt("totalPage"));
		// Unlike the loan list service, borrowPage is required here; if it is absent,
		// JSONException is thrown.
		JSONArray array = root.getJSONObject("borrowPage").getJSONArray(
				"result");
		for (int i = 0; i < array.length(); i++) {
			JSONObject dataRoot = array.getJSONObject(i);
			String addtime = dataRoot.getString("addtime");
			String money = dataRoot.getString("money");
			String use_money = dataRoot.getString("use_money");
			if (type != null && !"".equals(type)) {
				// Only these two type values produce entries when a type is set; the time is
				// reformatted for both.
				if ("cash_success".equals(type)) {
					WithDrawInfo w = new WithDrawInfo(
							TimeUtil.getStrTime(addtime), money, use_money);
					resp.withdrawList.add(w);
				} else if ("recharge_success".equals(type)) {
					InvestInfo v = new InvestInfo(
							TimeUtil.getStrTime(addtime), money, use_money);
					resp.rechargeList.add(v);
				}
			} else {
				// The key is read exactly as typeMame, and only the unfiltered log needs it.
				String typeName = dataRoot.getString("typeMame");
				TranscationDetail t = new TranscationDetail(use_money, money,
						typeName, TimeUtil.getStrTime(addtime));
				resp.transList.add(t);
			}
		}
		return resp;
	}

	/**
	 * Each parse fills at most one of the three lists, chosen by the service's type; the others
	 * stay empty.
	 */
	public static class Response extends AbstractService.Response {

		private int totalPage;
		private List<TranscationDetail> transList = new ArrayList<TranscationDetail>();
		private List<WithDrawInfo> withdrawList = new ArrayList<WithDrawInfo>();
		private List<InvestInfo> rechargeList = new ArrayList<InvestInfo>();

		public List<TranscationDetail> getTransList() {
			return transList;
		}

		/**
		 * Replaces the list outright, so entries added before the call are not carried over.
		 */
		public void setTransList(List<TranscationDetail> transList) {
			this.transList = transList;
		}

		public List<WithDrawInfo> getWithdrawList() {
			return withdrawList;
		}

		public void setWithdrawList(List<WithDrawInfo> withdrawList) {
			this.withdrawList = withdrawList;
		}

		public List<InvestInfo> getRechargeList() {
			return rechargeList;
		}

		public void setRechargeList(List<InvestInfo> rechargeList) {
			this.rechargeList = rechargeList;
		}

		public int getTotalPage() {
			return totalPage;
		}

		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}

	}

}
