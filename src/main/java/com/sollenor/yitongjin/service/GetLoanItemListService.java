/*
 * Searches loan items page by page. Callers set optional filters and sorting, then execute posts
 * them to the search endpoint and requires HTTP 200. parseResponse then turns borrowPage.result
 * into LoanItemInfo objects. getParams sends only the filters that were set, treating negative
 * numbers and a null title as unset, but always sends productType. The reply's page count is
 * copied into both the returned Response and this service's totalPage field.
 */
package com.sollenor.yitongjin.service;

import android.util.Log;

import com.sollenor.yitongjin.domain.LoanItemInfo;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.util.MyHttpClient;
import com.sollenor.yitongjin.view.WZDApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取借款标列表的接口
 * 
 */
public class GetLoanItemListService {

	/**
	 * Each int filter starts at -1, the unset marker that getParams tests with >= 0. Setting one
	 * back to a negative value drops it from later requests.
	 */
	private int currentPage = -1;
	private int status = -1;
	private int type = -1;
	private int repayType = -1;
	private String title = null;
	private int sortType = -1;
	/**
	 * Unlike the other filters, this defaults to 0 and is sent on every request.
	 */
	private int productType = 0;
	/**
	 * Page count from the most recent parse, kept on the service as well as in each Response.
	 */
	private int totalPage = 0;
	private WZDApplication app;

	public GetLoanItemListService(WZDApplication app) {
		this.app = app;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setRepayType(int repayType) {
		this.repayType = repayType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	/**
	 * Any status other than 200 throws HttpException before the body is read. Parse failures in
	 * parseResponse reach the caller.
	 */
	public Response execute() throws ClientProtocolException, IOException,
			HttpException, JSONException, ParseException {
		HttpClient hc = MyHttpClient.getHttpClient(app.getApplicationContext());
		HttpPost request = new HttpPost(getRequestUrl());
		request.setEntity(new UrlEncodedFormEntity(getParams()));
		HttpResponse response = hc.execute(request);
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new HttpException("Unexpected status code: "
					+ response.getStatusLine().getStatusCode());
		}
		Log.d(G.tag("Avery"), "Get loan item list success.");
		BufferedReader buff_reader = new BufferedReader(
				new InputStreamReader(response.getEntity().getContent()));
		String response_content = "";
		String line = null;
		while (true) {
			line = buff_reader.readLine();
			if (line == null) {
				break;
			} else {
				response_content += line;
			}
		}
		Log.d(G.tag("Avery"), "Response content: "
				+ response_content);
		return parseResponse(response_content);
	}

	private String getRequestUrl() {
		return "http://www.lending.example/app/borrow/search.html";
	}

	protected List<NameValuePair> getParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (currentPage >= 0) {
			params.add(new BasicNameValuePair("page", String
					.valueOf(currentPage)));
		}
		// 筛选和排序条件, 未设置的不发
		if (status >= 0) {
			params.add(new BasicNameValuePair("status", String.valueOf(status)));
		}
		if (type >= 0) {
			params.add(new BasicNameValuePair("type", String.valueOf(type)));
		}
		if (repayType >= 0) {
			params.add(new BasicNameValuePair("repayType", String.valueOf(repayType)));
		}
		// Only null is skipped, so an empty title is still sent as an empty field.
		if (title != null) {
			params.add(new BasicNameValuePair("title", title));
		}
		if (sortType >= 0) {
			params.add(new BasicNameValuePair("sortType", String.valueOf(sortType)));
		}
		params.add(new BasicNameValuePair("productType", String.valueOf(productType)));
		return params;
	}

	private Response parseResponse(String content) throws JSONException,
			ParseException {
		Response resp = new Response();
		JSONTokener json_parser = new JSONTokener(content);
		// 将整个字符串解析到一个JSONObject中: {}
		JSONObject root = (JSONObject) json_parser.nextValue();
		// Read before the borrowPage check, so a reply without totalPage throws JSONException even
		// if it carries items. A reply without borrowPage returns an empty list with the page
		// count filled in.
		totalPage = root.getInt("totalPage");
		resp.totalPage = totalPage;
		if (root.has("borrowPage")) {
			JSONArray dataListNode = root.getJSONObject("borrowPage")
					.getJSONArray("result");
			for (int i = 0; i < dataListNode.length(); ++i) {
				// The cast requires each result element to be a JSON object.
				JSONObject node = (JSONObject) dataListNode.get(i);
				LoanItemInfo item = new LoanItemInfo();
				item.setId(node.getString("id"));
				item.setType(node.getString("use"));
				item.setTitle(node.getString("name"));
				item.setTotalAmount(node.getString("account"));
				item.setRate(Double.parseDouble(node.getString("apr")));
				// 借款期限
				if (node.getString("isday") != null
						&& "1".equals(node.getString("isday"))) {
					// isday "1" means the term is in days from timeLimitDay. Otherwise it is in
					// months from timeLimit, and isday itself must still be present.
					item.setLtimelimitflag("天");
					item.setLtimelimit(Integer.parseInt(node
							.getString("timeLimitDay")));
				} else {
					item.setLtimelimitflag("个月");
					item.setLtimelimit(Integer.parseInt(node
							.getString("timeLimit")));
				}
				item.setLowestAccount(Double.parseDouble(node
						.getString("lowestAccount")));
				item.setLprogress(Double.parseDouble(node
						.getString("scales")));
				// The remaining amount is stored unrounded, unlike the detail service, which
				// formats it to two decimals.
				item.setLoverplus(Double.parseDouble(node
						.getString("remmoney")));
				resp.dataList.add(item);
			}
		}
		return resp;
	}

	/**
	 * Built only by parseResponse through the private constructor; getDataList returns the live
	 * internal list.
	 */
	public static class Response {

		private int totalPage;
		private List<LoanItemInfo> dataList = new ArrayList<LoanItemInfo>();

		private Response() {

		}

		public int getTotalPage() {
			return this.totalPage;
		}

		public List<LoanItemInfo> getDataList() {
			return this.dataList;
		}
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

}
