/*
 * Runs the loan screens against the test backend, whose loans the tests change directly before
 * opening a screen. detail builds a detail screen from an intent or a loan id, waits for its title
 * and keeps its controller. After each test, stopDetails waits for each kept screen's progress bar
 * to reach the shown percentage, then pauses the screen. Investing goes from the detail screen
 * through login, the amount form and a posted payment page, after which the tests read the moved
 * money back from the backend and from a reopened detail screen. The sorted list is paged by
 * dragging, with the connection cut and restored through offline.
 */
package com.sollenor.yitongjin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sollenor.yitongjin.AppStartTest;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.lib.ui.PullToRefreshListView;
import com.sollenor.yitongjin.util.TimeUtil;
import com.sollenor.yitongjin.view.loanitemlist.LoanItemListActivity;
import com.sollenor.yitongjin.view.loanitemlist.LoanItemListView;
import com.sollenor.yitongjin.view.main.MainActivity;
import com.sollenor.yitongjin.view.safecenter.SafeCenterActivity;

import backend.Loan;

/** A loan's detail, its records and project page, investing, the sorted loan list. */
public class LoanTest extends ScreenTest {

	/** The detail screens opened; their countdown timers and progress bars run on their own threads. */
	static List<ActivityController<LoanItemDetailActivity>> details = new ArrayList<ActivityController<LoanItemDetailActivity>>();

	/**
	 * Waiting for a non-empty title lets callers read the screen's fields as soon as this returns.
	 */
	static LoanItemDetailActivity detail(Intent intent) throws Exception {
		ActivityController<LoanItemDetailActivity> c = Robolectric.buildActivity(LoanItemDetailActivity.class, intent).setup();
		// Registered before the wait, so a screen that never shows its title is still paused after
		// the test.
		details.add(c);
		LoanItemDetailActivity a = c.get();
		waitFor(() -> text(a, R.id.title_text).length() > 0);
		return a;
	}

	/** Waits for the progress bars to end and pauses the screens, which stops the timers. */
	@After
	public void stopDetails() throws Exception {
		for (ActivityController<LoanItemDetailActivity> c : details) {
			LoanItemDetailActivity a = c.get();
			// Parses the shown percentage, for example 25.00% gives 25.0, which rounds to 25; the
			// animated bar must reach that value before the screen is paused.
			int p = (int) Math.round(Double.parseDouble(text(a, R.id.detail_progress).replace("%", "")));
			waitFor(() -> ((ProgressBar) a.findViewById(R.id.loanProgressBar)).getProgress() == p);
			c.pause();
		}
		// Cleared so the static list carries no screens into the next test.
		details.clear();
	}

	static LoanItemDetailActivity detail(String id) throws Exception {
		return detail(new Intent().putExtra("item_id", id));
	}

	@Test
	public void detailShowsTheLoanItsStateAndRefreshes() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// The sale starts one day ago, measured from the same now that the expected value date
		// below uses.
		server.backend.loan(7).verifyTime = now - 86400;
		MainActivity main = AppStartTest.startMain();
		waitFor(() -> text(main, R.id.bid_title).length() > 0);
		click(main, R.id.btn_goto_buy);
		LoanItemDetailActivity a = detail(next(main));
		assertEquals("新手专享ETJ-150607", text(a, R.id.title_text));
		assertEquals("12.0%", text(a, R.id.year_rate));
		assertEquals("30天", text(a, R.id.period));
		assertEquals("R1", text(a, R.id.trust_level));
		assertEquals("50000", text(a, R.id.detail_rongzinum_num));
		assertEquals("25.00%", text(a, R.id.detail_progress));
		assertEquals("到期本息还款", text(a, R.id.repay_type));
		// Of the 50000 raised so far, 25% or 12500 is taken, leaving 37500 to invest.
		assertEquals("37500.00", text(a, R.id.invest_balance));
		assertEquals("3", text(a, R.id.record_count));
		// on sale 7 days from yesterday: 6 days left; interest from the day after
		assertTrue(text(a, R.id.detail_returnday_value).matches("05天23小时59分\\d\\d秒"));
		// The sale runs 7 days from yesterday and so ends at now plus 6 days; interest starts the
		// day after, at now plus 7 days, formatted in the default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date((now + 7 * 86400) * 1000)), text(a, R.id.valuedate));
		assertEquals("立即购买", text(a, R.id.invest_btn));
		assertTrue(a.findViewById(R.id.invest_btn).isClickable());

		// refresh shows what changed
		server.backend.loan(7).accountYes += 2500;
		a.findViewById(R.id.right_text).performClick();
		// 2500 more taken makes 15000 of 50000, hence 35000 left and 30.00%.
		waitFor(() -> text(a, R.id.invest_balance).equals("35000.00"));
		assertEquals("30.00%", text(a, R.id.detail_progress));

		// the states that can't be bought: coming soon, over, repaid, failed, full
		server.backend.loan(1).isFlow = 1;
		Loan six = server.backend.loan(6);
		// Loan 6 is made full, which is why its entry in the table below expects no label text.
		six.accountYes = six.account;
		String[][] states = { { "4", "即将开售" }, { "3", "已结束" }, { "2", "已还款" }, { "1", "已流标" }, { "6", "" } };
		for (String[] s : states) {
			LoanItemDetailActivity b = detail(s[0]);
			// An empty expected label skips the text check, so only the button is checked for that
			// loan.
			if (s[1].length() > 0)
				assertEquals(s[1], text(b, R.id.detail_returnday_value));
			// The loan id is the assertion message, naming the state that failed.
			assertFalse(s[0], b.findViewById(R.id.invest_btn).isClickable());
		}

		// the sale ends 4 s after opening; its last tick lands after the screen is left
		long end = System.currentTimeMillis() / 1000 + 4;
		// Starting the sale exactly 7 days before end makes its countdown reach zero 4 seconds
		// from now.
		server.backend.loan(7).verifyTime = end - 7 * 86400;
		// Built directly rather than through detail, so stopDetails never waits on it; it is
		// paused by hand below.
		ActivityController<LoanItemDetailActivity> ending = Robolectric.buildActivity(LoanItemDetailActivity.class,
				new Intent().putExtra("item_id", "7")).setup();
		waitFor(() -> text(ending.get(), R.id.detail_returnday_value).startsWith("00天"));
		// Sleeps until 1.5 s past the end, so the final tick is already due when the screen is
		// paused.
		Thread.sleep(end * 1000 - System.currentTimeMillis() + 1500);
		ending.pause();
		// Runs what the main looper still holds after the pause, which is where that last tick
		// lands.
		ShadowLooper.idleMainLooper();
		assertEquals("已结束", text(ending.get(), R.id.detail_returnday_value));
	}

	@Test
	public void detailRowsOpenTheRecordsPagedAndTheProjectPage() throws Exception {
		LoanItemDetailActivity a = detail("6");
		// Loan 6 has seven records: a first page of five and a second page of two.
		assertEquals("7", text(a, R.id.record_count));
		click(a, R.id.rl_record);
		ActivityController<InvestRecordActivity> records = Robolectric.buildActivity(InvestRecordActivity.class, next(a)).setup();
		InvestRecordActivity r = records.get();
		ListView list = ((PullToRefreshListView) r.findViewById(R.id.invest_record_list)).getRefreshableView();
		waitFor(() -> AppStartTest.loans(list) >= 5); // page 2 may follow at once: five rows fit
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("w*********8", text(first, R.id.user_name));
		assertEquals("15000", text(first, R.id.money));
		assertEquals(TimeUtil.getStrTime("1433588400"), text(first, R.id.time));
		// Selecting row 4, the last row of the first page, reaches the end of the list and asks
		// for page 2.
		list.setSelection(4);
		waitFor(() -> AppStartTest.loans(list) == 7);
		assertEquals("没有更多数据了", text(list, R.id.pull_to_load_footer_hint_textview));
		// left and come back to: page 1 again, then page 2 once, not page 2 once more
		records.pause().stop().restart().resume();
		settle();
		// Scrolling again and still seeing 7 rows shows the restart reloaded page 1 and fetched
		// page 2 only once.
		list.setSelection(4);
		waitFor(() -> AppStartTest.loans(list) == 7);

		// 项目详情: the loan's page, posted with its id
		click(a, R.id.rl_detail);
		HtmlPostActivity page = htmlPost(next(a));
		assertEquals("https://www.lender.example/app/borrow/detailDescription.html", page.getIntent().getStringExtra("url"));
		assertEquals("项目详情", text(page, R.id.title_text));
		assertTrue(webPost(page).contains("以应收账款质押"));

		// no records yet: a toast, no screen
		LoanItemDetailActivity soon = detail("4");
		// Loan 4 is not on sale yet and has no records.
		assertEquals("0", text(soon, R.id.record_count));
		click(soon, R.id.rl_record);
		assertEquals("暂无投资记录", ShadowToast.getTextOfLatestToast());
		// Nothing was started, so no record screen opens.
		assertNull(next(soon));
	}

	@Test
	public void projectDetailShowsItsTextUnderItsTitle() {
		Intent intent = new Intent().putExtra("noimgContent", "<p>借款人经营一家物流公司，借款用于购置车辆。</p><p>以车辆抵押，到期一次还本付息。</p>");
		LoanProjectDetailActivity a = Robolectric.buildActivity(LoanProjectDetailActivity.class, intent).setup().get();
		assertEquals("项目详情", text(a, R.id.title_text));
		// The two paragraphs come out separated by a blank line; trim drops the trailing line
		// breaks.
		assertEquals("借款人经营一家物流公司，借款用于购置车辆。\n\n以车辆抵押，到期一次还本付息。", text(a, R.id.htmlContext).trim());
		click(a, R.id.back_btn);
		assertTrue(a.isFinishing());
	}

	@Test
	public void investsAfterLoggingInThroughTheTenderPage() throws Exception {
		LoanItemDetailActivity a = detail("7");
		click(a, R.id.invest_btn);
		Intent toLogin = next(a);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// Robolectric does not deliver results by itself, so the login screen's result code is fed
		// back to the detail screen, which then starts the invest form.
		shadowOf(a).receiveResult(toLogin, shadowOf(login("lina2015", "lina888")).getResultCode(), null);
		InvestActivity inv = Robolectric.buildActivity(InvestActivity.class, next(a)).setup().get();
		waitFor(() -> text(inv, R.id.money).equals("20000.00元"));
		assertEquals("提示:最大可投金额为5000.0元", text(inv, R.id.max));
		// Each amount fails exactly one check: 50 is under the 100 minimum, 20000.01 is one cent
		// over the 20000 balance, and an empty field is refused outright.
		String[][] refused = { { "50", "最低金额为100.0元" }, { "20000.01", "余额不够，请充值" }, { "", "金额不能为空" } };
		for (String[] r : refused) {
			type(inv, R.id.invest_buy_num, r[0]);
			click(inv, R.id.invest_btn);
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
		}
		type(inv, R.id.invest_buy_num, "1000");
		click(inv, R.id.invest_btn);
		// A valid amount closes the form and opens the posted payment page.
		assertTrue(inv.isFinishing());
		HtmlPostActivity pay = htmlPost(next(inv));
		assertEquals("购买支付", text(pay, R.id.title_text));
		assertEquals("https://www.lending-app.example/app/borrow/tender.html", pay.getIntent().getStringExtra("url"));
		webPost(pay);
		assertTrue(pay.isFinishing());
		assertNotInClear("/app/home/index.html", "/app/borrow/tender.html");

		// the money moved into the loan; the tender is on its records
		assertEquals(19000, server.backend.userByName("lina2015").useMoney, 0);
		LoanItemDetailActivity again = detail("7");
		assertEquals("4", text(again, R.id.record_count));
		// The loan's records grow from 3 to 4, and 37500 less 1000 leaves 36500 to invest.
		assertEquals("36500.00", text(again, R.id.invest_balance));
	}

	@Test
	public void investNeedsRealNameAndRefusesMoreThanTheMost() throws Exception {
		// This user's balance is 0.00, and the tender stops at the real-name check, which sends
		// them to the safety centre.
		login("zhangwei01", "abc123");
		InvestActivity inv = open(detail("7").findViewById(R.id.invest_btn), InvestActivity.class);
		waitFor(() -> text(inv, R.id.money).equals("0.00元"));
		type(inv, R.id.invest_buy_num, "100");
		click(inv, R.id.invest_btn);
		assertEquals("请先实名认证", ShadowToast.getTextOfLatestToast());
		assertEquals(SafeCenterActivity.class.getName(), next(inv).getComponent().getClassName());

		// 500 left: the app refuses 1000, the most it shows; 500 fills the loan
		login("lina2015", "lina888");
		Loan l = server.backend.loan(7);
		// With accountYes 500 short of account, 500 is all that can still be invested.
		l.accountYes = l.account - 500;
		InvestActivity i = open(detail("7").findViewById(R.id.invest_btn), InvestActivity.class);
		waitFor(() -> text(i, R.id.money).length() > 0);
		type(i, R.id.invest_buy_num, "1000");
		click(i, R.id.invest_btn);
		assertEquals("最大可投金额为500.0元", ShadowToast.getTextOfLatestToast());
		type(i, R.id.invest_buy_num, "500");
		click(i, R.id.invest_btn);
		HtmlPostActivity pay = htmlPost(next(i));
		webPost(pay);
		assertTrue(pay.isFinishing());
		// 20000 less 500 is 19500; the loan is now fully taken, so it shows 100% and can no longer
		// be bought.
		assertEquals(19500, server.backend.userByName("lina2015").useMoney, 0);
		LoanItemDetailActivity full = detail("7");
		assertEquals("100.00%", text(full, R.id.detail_progress));
		assertEquals("已结束", text(full, R.id.detail_returnday_value));
		assertFalse(full.findViewById(R.id.invest_btn).isClickable());
	}

	@Test
	public void investsInAStudentLoanWithItsForm() throws Exception {
		login("lina2015", "lina888");
		InvestStudentActivity s = open(detail("5").findViewById(R.id.invest_btn), InvestStudentActivity.class);
		assertEquals(View.VISIBLE, s.findViewById(R.id.xsb).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.wyb).getVisibility());
		assertEquals("学子贷ETJ-150603", text(s, R.id.bid_title));
		assertEquals("请填写受助学生的姓名和联系电话。", text(s, R.id.tishi).trim());
		waitFor(() -> text(s, R.id.money).equals("20000.00元"));
		// A lone point is not a number, so the amount check fires before the check on the
		// student's name.
		type(s, R.id.ed_money, ".");
		click(s, R.id.invest_btn);
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
		type(s, R.id.ed_money, "1000");
		click(s, R.id.invest_btn);
		assertEquals("请输入学生姓名", ShadowToast.getTextOfLatestToast());
		type(s, R.id.ed_name, "张小明");
		type(s, R.id.ed_phone, "13500000005");
		click(s, R.id.invest_btn);
		HtmlPostActivity pay = htmlPost(next(s));
		// The student's name and phone travel in the posted parameters.
		assertTrue(pay.getIntent().getStringExtra("param").contains("&studentName=张小明&phone=13500000005"));
		assertEquals("https://www.p2p-lender.example/app/borrow/tender.html", pay.getIntent().getStringExtra("url"));
		webPost(pay);
		assertTrue(pay.isFinishing());
		assertNotInClear("/app/home/index.html", "/app/borrow/tender.html");
		assertEquals(10000, server.backend.loan(5).accountYes, 0);
		// 20000 less the 1000 invested.
		assertEquals(19000, server.backend.userByName("lina2015").useMoney, 0);
	}

	@Test
	public void sortedListHasTheConfigsTabsPagesToTheEndAndOpensALoan() throws Exception {
		AppStartTest.startMain();
		LoanItemListActivity a = Robolectric.buildActivity(LoanItemListActivity.class).setup().get();
		assertEquals("我要投资", text(a, R.id.title_text));
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.sort_tabs);
		String[] names = { "默认", "利率", "期限", "进度" };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
		// The first tab, the default order, starts checked.
		assertEquals(tabs.getChildAt(0).getId(), tabs.getCheckedRadioButtonId());

		// dragging up at the end loads the next page, then shows there is no more
		LoanItemListView list = (LoanItemListView) a.findViewById(R.id.item_list);
		// Five loans plus one footer row for loading more.
		waitFor(() -> list.getAdapter().getCount() == 5 + 1);
		// a page that fails to load hides its footer and is asked for again on the next drag
		View footer = list.getAdapter().getView(5, null, list);
		offline(true);
		waitFor(() -> {
			// Each pass of the wait drags again, so the load is triggered however many drags it
			// takes.
			AppStartTest.drag(list, 300, 40);
			return footer.getVisibility() == View.VISIBLE;
		});
		waitFor(() -> footer.getVisibility() == View.GONE);
		offline(false);
		waitFor(() -> {
			AppStartTest.drag(list, 300, 40);
			// Back online, a drag loads page 2: seven loans plus the footer.
			return list.getAdapter().getCount() == 7 + 1;
		});
		waitFor(() -> {
			AppStartTest.drag(list, 400, 40);
			return list.findViewById(R.id.waiting_bar).getVisibility() == View.VISIBLE;
		});
		// Still seven loans after the no-more-data drag: no third page was added.
		assertEquals(7 + 1, list.getAdapter().getCount());

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
		// In the default order, position 1 is loan 6.
		assertEquals("6", next(a).getStringExtra("item_id"));
		// another order reloads from page 1, in that order: by rate, 11% second
		((RadioButton) tabs.getChildAt(1)).setChecked(true);
		waitFor(() -> list.getAdapter().getCount() == 5 + 1);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
		// Sorted by rate, position 1 is loan 4.
		assertEquals("4", next(a).getStringExtra("item_id"));
	}
}
