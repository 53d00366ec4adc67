/*
 * Loads the detail of one loan item. execute posts the item id, requires HTTP 200, reads the body,
 * and parseResponse maps the JSON into an ItemDetail. Most fields come from the nested borrow
 * object, while the investment record count and the description text come from the top-level
 * object. Numeric codes in the reply are turned into display strings for the term unit, credit
 * rating, repayment method, remaining-time state and value date. setId must be called before
 * execute, since the id is the only form field sent.
 */
package com.sollenor.yitongjin.service;

import android.util.Log;

import com.sollenor.yitongjin.domain.ItemDetail;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.util.MyHttpClient;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取借款标详细信息的接口
 */
public class GetLoanItemDetailService {

	/**
	 * The only request parameter; it is null until setId is called.
	 */
	private String id;
	private WZDApplication app;

	public GetLoanItemDetailService(WZDApplication app) {
		this.app = app;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Any status other than 200 throws HttpException before the body is read. Parse errors,
	 * including NumberFormatException from non-numeric fields, reach the caller.
	 */
	public ItemDetail execute() throws ClientProtocolException, IOException,
			HttpException, JSONException, ParseException {
		HttpClient hc = MyHttpClient.getHttpClient(app.getApplicationContext());
		HttpPost request = new HttpPost(getRequestUrl());
		request.setEntity(new UrlEncodedFormEntity(getParams()));
		HttpResponse response = hc.execute(request);
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new HttpException("Unexpected status code: "
					+ response.getStatusLine().getStatusCode());
		}
		Log.d(G.tag("Avery"), "Get loan item detail success.");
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
		return "http://www.lending.example/app/borrow/detail.html";
	}

	protected List<NameValuePair> getParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		return params;
	}

	private ItemDetail parseResponse(String content) throws JSONException,
			ParseException {
		ItemDetail resp = new ItemDetail();
		JSONTokener json_parser = new JSONTokener(content);
		// 将整个字符串解析到一个JSONObject中: {}
		JSONObject dataRoot = (JSONObject) json_parser.nextValue();
		// Each direct getString on borrow below throws JSONException if its key is missing. Only
		// trustLevel, isMb and style are guarded; validTime is read only when verifyTime is not
		// "0".
		JSONObject root = dataRoot.getJSONObject("borrow");
		// 借款用途
		resp.setUse(root.getString("use"));
		
		//借款人介绍
		resp.setContent_use56(root.getString("content_use56"));
		// 标题
		resp.setLtitle(root.getString("name"));
		// 利率
		resp.setLrate(Double.parseDouble(root.getString("apr")));
		// 借款期限
		if (root.getString("isday") != null
				&& "1".equals(root.getString("isday"))) {
			// Reached when isday is "1": the term is counted in days from timeLimitDay. Any other
			// value takes the month unit and timeLimit.
			resp.setLtimelimitflag("天");
			resp.setLtimelimit(Integer.parseInt(root.getString("timeLimitDay")));
		} else {
			resp.setLtimelimitflag("个月");
			resp.setLtimelimit(Integer.parseInt(root.getString("timeLimit")));
		}
		// 信用等级
		if (root.has(("trustLevel"))) {
			// A missing or JSON-null trustLevel leaves the rating unset. Values "1" to "5" become
			// R1 to R5, and any other value becomes the unrated label.
			String trust_level = null;
			if (!root.isNull("trustLevel")) {
				trust_level = root.getString("trustLevel");
				if (trust_level != null) {
					if ("1".equals(trust_level)) {
						trust_level = "R1";
					} else if ("2".equals(trust_level)) {
						trust_level = "R2";
					} else if ("3".equals(trust_level)) {
						trust_level = "R3";
					} else if ("4".equals(trust_level)) {
						trust_level = "R4";
					} else if ("5".equals(trust_level)) {
						trust_level = "R5";
					} else {
						trust_level = "未评级";
					}
				} else {
					trust_level = "";
				}
				resp.setTrustLevel(trust_level);
			}

		}

		// 借款金额
		resp.setLaccount(root.getString("account"));
		// 借款进度(百分比)
		resp.setLprogress(Double.parseDouble(root.getString("scales")));
		// 还款方式
		String type = getString(root, "isday");

		// The repayment method is chosen in priority order: isday "1" first, then isMb "1", then
		// the style code 0, 2 or 3. An absent or unknown style gives an empty string. Example:
		// isday "0", isMb absent and style "3" gives the pay-interest-monthly,
		// principal-at-maturity label.
		if (type != null && "1".equals(type)) {
			resp.setLtype("到期本息还款");
		} else {
			type = getString(root, "isMb");
			if (type != null && "1".equals(type)) {
				resp.setLtype("系统自动还款 ");
			} else {
				type = getString(root, "style");
				if (type != null) {
					if ("0".equals(type)) {
						resp.setLtype("等额本息");
					} else if ("2".equals(type)) {
						resp.setLtype("到期本息还款");
					} else if ("3".equals(type)) {
						resp.setLtype("每月还息到期还本");
					} else {
						resp.setLtype("");
					}
				} else {
					resp.setLtype("");
				}
			}

		}
		// 剩余可投
		double remmoney = Double.parseDouble(root.getString("remmoney"));
		// Rounds to two decimals, so "1234.5" becomes "1234.50". Because no locale is passed, the
		// default locale's decimal separator is used.
		resp.setLremmoney(String.format("%.2f", remmoney));

		// 剩余时间标识
		// 借款剩余时间string
		String timeflag = root.getString("isFlow");
		// The flag becomes true only when status is "1" and tenderTime is non-empty. It marks the
		// remaining-time value as a raw time rather than a label.
		resp.setLtimeRemainFlag(false);
		// isFlow "1" takes precedence over status. Status "1" with an empty tenderTime leaves the
		// remaining time unset.
		if (timeflag != null && "1".equals(timeflag)) {
			resp.setLtimeRemain("已流标");
		} else {
			timeflag = root.getString("status");
			if ("1".equals(timeflag)) {
				String time = root.getString("tenderTime");
				if (time != null && !"".equals(time)) {
					resp.setLtimeRemain(time);
					resp.setLtimeRemainFlag(true);
				}

			} else if ("0".equals(timeflag)) {
				resp.setLtimeRemain("即将开售");
			} else if ("8".equals(timeflag)) {
				resp.setLtimeRemain("已还款");
			} else {
				resp.setLtimeRemain("已结束");
			}
		}

		// 最小投资
		resp.setLmountLeast(Double.parseDouble(root.getString("lowestAccount")));
		// 最大投资金额
		resp.setLmountMost(Double.parseDouble(root.getString("mostAccount")));
		// 投资记录数量
		if (dataRoot.has("tenderListPage")) {
			String totalCount = dataRoot.getJSONObject("tenderListPage")
					.getString("totalCount");
			// An empty totalCount is normalised to "0", the same value used when tenderListPage is
			// absent.
			if (totalCount != null && !"".equals(totalCount)) {
				resp.setRecordSize(totalCount);
			} else {
				resp.setRecordSize("0");
			}
		} else {
			resp.setRecordSize("0");
		}

		// 借款介绍
		resp.setNoimgContent(dataRoot.getString("noimgContent"));

		// 起息时间
		String verifyTime = root.getString("verifyTime");
		// A verifyTime of "0" gets the coming-soon label and skips validTime and status entirely.
		if ("0".equals(verifyTime)) {
			resp.setValuedate("即将开售");
		} else {
			// Parsed before status is checked, so validTime must be numeric even when status is 3
			// or more and the value goes unused.
			int validTime = Integer.parseInt(root.getString("validTime"));
			// 借款状态
			String status = root.getString("status");
			if (status != null && !"".equals(status)) {
				int status_int = Integer.parseInt(status);
				// Status 3 or above adds 1 to verifyTime. A lower status, or an empty one, adds
				// validTime + 1, so a validTime of 7 adds 8; TimeUtil.plusTime defines the unit.
				if (status_int >= 3) {
					resp.setValuedate(TimeUtil.plusTime(verifyTime, 1));
				} else {
					resp.setValuedate(TimeUtil.plusTime(verifyTime,
							validTime + 1));
				}
			} else {
				resp.setValuedate(TimeUtil.plusTime(verifyTime, validTime + 1));
			}
		}
		return resp;
	}

	/**
	 * Returns null both for an absent key and when getString throws, after printing the trace, so
	 * callers treat the two cases alike as unset.
	 */
	private String getString(JSONObject json, String key) {
		if (json.has(key)) {
			try {
				return json.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
