/*
 * Stand-in for the Yitongjin backend (the real servers are gone and can't be had): one loan (借款标)
 * as the backend keeps it. Field names are the ones the app reads.
 */
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Loan {

	public int id;
	public String name;
	/** 用途/类型: 0 新手标, 5 物业宝, 6 学生贷, other 普通标 */
	public int use;
	/** 0 即将开售, 1 招标中, 3 满标复审, 8 已还款 */
	public int status;
	/** 借款总额 and the part already invested, 元 */
	public double account;
	public double accountYes;
	/** 年利率, % */
	public double apr;
	/** 1: term in days (timeLimitDay), else in months (timeLimit) */
	public int isday;
	public int timeLimit;
	public int timeLimitDay;
	public double lowestAccount;
	public double mostAccount;
	/** 还款方式: 0 等额本息, 2 到期本息还款, 3 每月还息到期还本; isMb 1: 系统自动还款 */
	public int style;
	public int isMb;
	/** 1: 已流标 */
	public int isFlow;
	/** 1..5: R1..R5 */
	public int trustLevel;
	/** 初审通过 (sale start), Unix seconds; 0 = not yet. validTime: days the sale runs */
	public long verifyTime;
	public int validTime;
	/** 项目描述 (HTML), and the hint shown on the 物业/学生 forms */
	public String content;
	public String content_use56;

	public double remmoney() {
		return account - accountYes;
	}

	/** On sale with something left to buy. */
	public boolean open() {
		return status == 1 && remmoney() > 0;
	}

	/** Part sold, 0-1; rounded down so it shows 100% only when full. */
	public String scales() {
		return BigDecimal.valueOf(accountYes).divide(BigDecimal.valueOf(account), 4, RoundingMode.DOWN)
				.stripTrailingZeros().toPlainString();
	}

	/** The fields of the loan lists (home page and search). */
	public JsonObject summary() {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", name);
		o.addProperty("use", use);
		o.addProperty("status", status);
		o.addProperty("account", Backend.amount(account));
		o.addProperty("apr", Backend.amount(apr));
		o.addProperty("isday", isday);
		o.addProperty("timeLimit", timeLimit);
		o.addProperty("timeLimitDay", timeLimitDay);
		o.addProperty("lowestAccount", Backend.amount(lowestAccount));
		o.addProperty("scales", scales());
		o.addProperty("remmoney", Backend.amount(remmoney()));
		return o;
	}

	/** The fields of the detail page: the summary's and the rest. */
	public JsonObject detail() {
		JsonObject o = summary();
		o.addProperty("content_use56", content_use56);
		o.addProperty("trustLevel", trustLevel);
		o.addProperty("style", style);
		o.addProperty("isMb", isMb);
		o.addProperty("isFlow", isFlow);
		o.addProperty("mostAccount", Backend.amount(mostAccount));
		o.addProperty("verifyTime", verifyTime);
		o.addProperty("validTime", validTime);
		// 投标截止: the sale runs validTime days from verifyTime
		o.addProperty("tenderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date((verifyTime + validTime * 86400L) * 1000)));
		return o;
	}

	/** 利息 on an invested capital: the year rate over the term, simple interest. */
	public double interest(double capital) {
		double years = isday == 1 ? timeLimitDay / 365.0 : timeLimit / 12.0;
		return Backend.round(capital * apr / 100 * years);
	}
}
