/*
 * Fetches one page of investment records for a single loan product and turns the JSON reply into
 * InvestRecord objects. Callers set the product id and, optionally, a page, then call execute.
 * execute builds the form from getParams, requires HTTP 200, reads the whole body into a string
 * and hands it to parseResponse. parseResponse fills a Response with the page count and the
 * records, and also keeps the page count in this service's own totalPage field. Each record's
 * creation time is reformatted and its user name masked before it is added.
 */
package com.sollenor.yitongjin.service;

import android.util.Log;

import com.sollenor.yitongjin.domain.InvestRecord;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.util.MyHttpClient;
import com.sollenor.yitongjin.util.StringHelper;
import com.sollenor.yitongjin.util.TimeUtil;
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
 * 获取投资记录列表接口
 * 
 */
public class GetInvestRecordListService {

	/**
	 * Minus one is the unset marker: getParams leaves the page field out of the request while this
	 * stays negative.
	 */
	private int currentPage = -1;
	/**
	 * Sent as the id field; it stays null until setProductId is called.
	 */
	private String itemid;
	/**
	 * Page count from the last parse that found a tenderListPage object; it stays 0 otherwise.
	 */
	private int totalPage = 0;
	private WZDApplication app;

	public GetInvestRecordListService(WZDApplication app) {
		this.app = app;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * Any status other than 200 throws HttpException before the body is read. JSON and time parse
	 * failures from parseResponse reach the caller unchanged.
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
		// Lines are joined without their line breaks, so the logged and parsed content is a single
		// line.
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
		return "http://www.lending.example/app/borrow/detail.html";
	}

	protected List<NameValuePair> getParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Any negative page, including the default -1, is omitted rather than sent.
		if (currentPage >= 0) {
			params.add(new BasicNameValuePair("page", String
					.valueOf(currentPage)));
		}
		params.add(new BasicNameValuePair("pageType", "tenderPage"));
		params.add(new BasicNameValuePair("id", itemid));
		return params;
	}

	/**
	 * The cast on the parsed value requires the reply's top level to be a JSON object; any other
	 * top-level value throws ClassCastException rather than JSONException.
	 */
	private Response parseResponse(String content) throws JSONException,
			ParseException {
		Response resp = new Response();
		JSONTokener json_parser = new JSONTokener(content);
		// 将整个字符串解析到一个JSONObject中: {}
		JSONObject root = (JSONObject) json_parser.nextValue();
		// Without a tenderListPage key the result is an empty list with totalPage 0, not an error.
		if (root.has("tenderListPage")) {
			JSONObject listObject = root.getJSONObject("tenderListPage");
			// The page count is read from the root object, while the records come from the nested
			// tenderListPage object.
			totalPage = root.getInt("totalPage");
			resp.totalPage = totalPage;
			JSONArray dataListNode = listObject.getJSONArray("result");
			for (int i = 0; i < dataListNode.length(); ++i) {
				JSONObject node = (JSONObject) dataListNode.get(i);
				InvestRecord record = new InvestRecord();
				// 投资金额
				record.setAccount(node.getString("account"));
				String addtime = node.getString("addtime");
				addtime = TimeUtil.getStrTime(addtime);
				record.setCreateTime(addtime);

				// 投资记录的用户名打码
				String name = node.getString("username");
				// The arguments 1 and name.length() - 1 bound the part of the name handed to
				// strReplace for masking. For a five-character name they are 1 and 4.
				name = StringHelper.strReplace(name, 1, name.length() - 1);
				record.setUserName(name);
				resp.dataList.add(record);
			}
		}
		return resp;
	}

	/**
	 * The private constructor means only parseResponse creates instances; callers read them
	 * through the getters.
	 */
	public static class Response {

		private int totalPage;
		private List<InvestRecord> dataList = new ArrayList<InvestRecord>();

		private Response() {

		}

		public int getTotalPage() {
			return this.totalPage;
		}

		public List<InvestRecord> getDataList() {
			// Returns the internal list itself, not a copy, so caller changes show up in this
			// Response.
			return this.dataList;
		}
	}

	public void setProductId(String id) {
		this.itemid = id;
	}

}
