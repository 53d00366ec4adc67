/*
 * Robolectric tests of the self-center tab and the screens it opens: assets, trade details,
 * recharge, withdraw and my investments. They check shown figures against the backend's user
 * records. selfCenter logs in when given a user, opens the main screen's third tab and waits for
 * the figures. Screens are then opened with the intent the previous one started, and payment pages
 * are played through web and webPost from ScreenTest. list and row read paged lists by building
 * each row from the adapter. Tests change backend values first (useMoney, bankAccount,
 * gatewayPays, a loan's name) and then refresh or reopen a screen to see the change.
 */
package com.sollenor.yitongjin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sollenor.yitongjin.AppStartTest;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.lib.ui.PullToRefreshListView;
import com.sollenor.yitongjin.util.TimeUtil;
import com.sollenor.yitongjin.view.main.MainActivity;
import com.sollenor.yitongjin.view.safecenter.SafeCenterActivity;
import com.sollenor.yitongjin.view.selfcenter.MyHoldAssetsActivity;
import com.sollenor.yitongjin.view.selfcenter.RechargeListActivity;
import com.sollenor.yitongjin.view.selfcenter.SelfInvestRecordActivity;
import com.sollenor.yitongjin.view.selfcenter.WebViewActivity;
import com.sollenor.yitongjin.view.selfcenter.WithDrawListActivity;

import backend.User;

/** The self center, my assets, trade details, recharge, withdraw, my investments. */
public class SelfCenterTest extends ScreenTest {

	/** The main screen's self-center tab; logged in as the user unless null (the splash logs in again). */
	static View selfCenter(String name, String password) throws Exception {
		// With a null name there is no login. The tab then shows the logged-out state.
		if (name != null)
			login(name, password);
		MainActivity main = AppStartTest.startMain();
		((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(2).performClick();
		ShadowLooper.idleMainLooper();
		View self = main.findViewById(R.id.fragment_selfcenter);
		// Only a logged-in tab waits, until the total is no longer "0.00"; a logged-out tab keeps
		// its zeros.
		if (name != null)
			waitFor(() -> !text(self, R.id.whole_money).equals("0.00"));
		return self;
	}

	static ListView list(View v) {
		// PullToRefreshListView wraps the real ListView, which holds the adapter and the footer.
		return ((PullToRefreshListView) v.findViewById(R.id.invest_list)).getRefreshableView();
	}

	static String row(ListView list, int position, int id) {
		// Passing a null convertView builds the row anew from the adapter's data, so rows that are
		// not on screen can be read too.
		return text(list.getAdapter().getView(position, null, list), id);
	}

	@Test
	public void selfCenterShowsTheAccountRefreshesAndOpensItsEntries() throws Exception {
		View self = selfCenter("lina2015", "lina888");
		assertEquals("103689.32", text(self, R.id.whole_money));
		assertEquals("240.64", text(self, R.id.leiji));
		assertEquals("20000.00", text(self, R.id.avail));
		assertEquals("2000.00", text(self, R.id.slb));
		// The rating bar shows this user's level as a progress of 3.
		assertEquals(3, ((RatingBar) self.findViewById(R.id.ratingBar)).getProgress());

		// Raising useMoney on the backend and pulling down shows the new figure with two decimals:
		// 20100 becomes "20100.00".
		server.backend.userByName("lina2015").useMoney = 20100;
		AppStartTest.pullDown(self.findViewById(R.id.refresh_root));
		waitFor(() -> text(self, R.id.avail).equals("20100.00"));

		// the gear: the safe center, handed the user info
		self.findViewById(R.id.right_btn).performClick();
		Intent safe = next((Activity) self.getContext());
		assertEquals(SafeCenterActivity.class.getName(), safe.getComponent().getClassName());
		// The safe center gets the user info as a JSON string that includes the bank account.
		assertTrue(safe.getStringExtra("userInfoResult").contains("\"account\":\"6222020200112233445\""));
		int[] entries = { R.id.self_invest, R.id.self_detail, R.id.self_score };
		Class<?>[] screens = { SelfInvestRecordActivity.class, TranscationDetailActivity.class, MyScoreActivity.class };
		// Each entry's click is checked against its own screen. next takes the intent that click
		// just started.
		for (int i = 0; i < entries.length; i++) {
			self.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), next((Activity) self.getContext()).getComponent().getClassName());
		}
	}

	@Test
	public void loggedOutSelfCenterLeadsToLogin() throws Exception {
		View self = selfCenter(null, null);
		// With no user, the figures stay at zero.
		assertEquals("0.00", text(self, R.id.avail));
		self.findViewById(R.id.self_recharge).performClick();
		// Recharge without a real name shows a toast and opens the safe center instead.
		assertEquals("请先实名认证", ShadowToast.getTextOfLatestToast());
		assertEquals(SafeCenterActivity.class.getName(), next((Activity) self.getContext()).getComponent().getClassName());

		// my investments without a user: the relogin dialog, on to the login screen
		SelfInvestRecordActivity a = open(self.findViewById(R.id.self_invest), SelfInvestRecordActivity.class);
		// The test waits until two dialogs have been shown, the second being the relogin answer.
		waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
		assertEquals("登录已过期，请重新登录", answer());
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void holdAssetsShowsTheFiguresAndOpensTheFundPage() throws Exception {
		View self = selfCenter("lina2015", "lina888");
		MyHoldAssetsActivity a = open(self.findViewById(R.id.rl_whole), MyHoldAssetsActivity.class);
		// ids and figures pair up by index.
		int[] ids = { R.id.self_mywhole_assets_num, R.id.self_last_assets_num, R.id.self_remain_assets_num,
				R.id.self_unuse_assets_num, R.id.add_text_one, R.id.add_text_two, R.id.add_text_three, R.id.add_text_four };
		// The figures agree with each other: 103689.32 − 20000.00 − 1000.00 = 82689.32.
		String[] figures = { "103689.32元", "20000.00元", "82689.32元", "1000.00元", "2000.00元", "35.60元", "4.35%", "4.35%" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(figures[i], text(a, ids[i]));

		// 转入/转出: the fund's page, which sends the app back
		assertEquals("转入/转出", text(a, R.id.ch_bn));
		WebViewActivity w = open(a.findViewById(R.id.ch_bn), WebViewActivity.class);
		// Opening the fund page finishes the assets screen.
		assertTrue(a.isFinishing());
		WebView web = (WebView) w.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("https://www.lending-service.example/app/trust/inOutFsstransPost.html?userId=2", url);
		// The page is fetched without a body. Its redirect reaches WebViewActivity's client, which
		// finishes the screen.
		web(web, url, null);
		assertTrue(w.isFinishing());
	}

	@Test
	public void tradeDetailsListTheMoneyLogNewestFirst() throws Exception {
		View self = selfCenter("lina2015", "lina888");
		TranscationDetailActivity a = open(self.findViewById(R.id.self_detail), TranscationDetailActivity.class);
		ListView list = (ListView) a.findViewById(R.id.transcation_detail_list);
		waitFor(() -> list.getAdapter() != null);
		// The adapter holds one row more than the five log entries, so entries are read from
		// position 1.
		assertEquals(1 + 5, list.getAdapter().getCount());
		assertNotInClear("/app/home/moneyLog.html");
		// TimeUtil turns the seconds timestamp into "date time", and the two halves fill date1 and
		// date2.
		String[] time = TimeUtil.getStrTime("1433700000").split(" ");
		// Null cells are skipped by the loop, so the second row's date columns are not compared.
		String[][] rows = { { time[0], time[1], "充值成功", "\uffe58000.00", "\uffe520000.00" }, { null, null, "投标", "\uffe55000.00", "\uffe512000.00" } };
		int[] ids = { R.id.date1, R.id.date2, R.id.type, R.id.operate_money, R.id.whole_money };
		for (int r = 0; r < rows.length; r++)
			for (int i = 0; i < ids.length; i++)
				if (rows[r][i] != null)
					assertEquals(rows[r][i], row(list, 1 + r, ids[i]));

		// nothing recorded yet
		login("zhangwei01", "abc123");
		Robolectric.buildActivity(TranscationDetailActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_content) != null);
		assertEquals("没有投标记录", answer());

		// leaving while it loads: the closed screen shows no dialog, the loading one stays the last
		TranscationDetailActivity gone = Robolectric.buildActivity(TranscationDetailActivity.class).create().start().resume().get();
		click(gone, R.id.back_btn);
		settle();
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_content));
	}

	@Test
	public void rechargesThroughTheChargePageThenListsThem() throws Exception {
		View self = selfCenter("lina2015", "lina888");
		RechargeActivity a = open(self.findViewById(R.id.self_recharge), RechargeActivity.class);
		// This screen shows the available money with one decimal, unlike the tab's two.
		assertEquals("20000.0元", text(a, R.id.last_money_txt));
		click(a, R.id.right_text);
		// The records intent is kept and opened only after the payments, so the list includes
		// them.
		Intent records = next(a);
		// Both "99" and "." are refused with the minimum-amount message.
		for (String typed : new String[] { "99", "." }) {
			type(a, R.id.recharge_money_txt, typed);
			click(a, R.id.recharge_money_btn);
			assertEquals("最低充值金额为100元，请重新输入", answer());
		}
		type(a, R.id.recharge_money_txt, "500");
		click(a, R.id.recharge_money_btn);
		HtmlPostActivity pay = htmlPost(next(a));
		assertEquals("https://www.app-host.example/app/trust/charge.html", pay.getIntent().getStringExtra("url"));
		// the bank refuses the charge: the page says so and stays open, no money comes in
		assertTrue(webPost(pay).contains("银行扣款失败，充值未到账"));
		assertFalse(pay.isFinishing());
		// The delta of 0 is needed for the double comparison.
		assertEquals(20000, server.backend.userByName("lina2015").useMoney, 0);

		server.backend.gatewayPays = true;
		a = open(self.findViewById(R.id.self_recharge), RechargeActivity.class);
		type(a, R.id.recharge_money_txt, "500");
		click(a, R.id.recharge_money_btn);
		pay = htmlPost(next(a));
		webPost(pay);
		assertTrue(pay.isFinishing());
		// 20000 plus the 500 recharged gives 20500.
		assertEquals(20500, server.backend.userByName("lina2015").useMoney, 0);

		// the records: 7 recharges by pages of 5, newest first (the refused one is not among them)
		ActivityController<RechargeListActivity> r = Robolectric.buildActivity(RechargeListActivity.class, records).setup();
		ListView list = list(r.get().getWindow().getDecorView());
		// The first page has five rows, newest first, so the 500 recharge is at the top with 20500
		// remaining.
		waitFor(() -> AppStartTest.loans(list) == 5);
		assertEquals("500", row(list, 0, R.id.self_invest_item_inum));
		assertEquals("20500", row(list, 0, R.id.self_invest_item_remain));
		// Selecting row 4 reaches the end of the first page and loads the next one, which brings
		// the total to 7. The footer then says there is no more.
		list.setSelection(4);
		waitFor(() -> AppStartTest.loans(list) == 7);
		assertEquals("没有更多数据了", text(list, R.id.pull_to_load_footer_hint_textview));
		// leaving the screen (at its top) and coming back: the first page again
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		r.pause().stop().restart().resume();
		waitFor(() -> AppStartTest.loans(list) == 5);
	}

	@Test
	public void withdrawsThroughTheCashPageThenListsThem() throws Exception {
		View self = selfCenter("lina2015", "lina888");
		WithdrawActivity a = open(self.findViewById(R.id.self_withdraw), WithdrawActivity.class);
		assertEquals("20000.00元", text(a, R.id.wd_yue_value));
		// The hint masks the 19-digit card to its first four and last four digits, with eleven
		// stars between them.
		assertEquals("提现到银行卡 6222***********3445", ((TextView) a.findViewById(R.id.withdraw_money_txt)).getHint());
		click(a, R.id.right_text);
		Intent records = next(a);
		// Each pair is an input and its refusal: an empty amount, and one cent more than the
		// 20000.00 available.
		String[][] refused = { { "", "请输入提现金额" }, { "20000.01", "提现金额不能大于可提现金额" } };
		for (String[] r : refused) {
			type(a, R.id.withdraw_money_txt, r[0]);
			click(a, R.id.withdraw_btn);
			assertEquals(r[1], answer());
		}
		type(a, R.id.withdraw_money_txt, "300");
		click(a, R.id.withdraw_btn);
		HtmlPostActivity cash = htmlPost(next(a));
		assertEquals("http://www.lender.example/app/trust/cash.html", cash.getIntent().getStringExtra("url"));
		webPost(cash);
		assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
		assertTrue(cash.isFinishing());
		User u = server.backend.userByName("lina2015");
		// 20000 minus the 300 withdrawn gives 19700.
		assertEquals(19700, u.useMoney, 0);

		WithDrawListActivity r = Robolectric.buildActivity(WithDrawListActivity.class, records).setup().get();
		ListView list = list(r.getWindow().getDecorView());
		// The list has two withdrawals, and the new 300 one comes first.
		waitFor(() -> AppStartTest.loans(list) == 2);
		assertEquals("300", row(list, 0, R.id.self_wd_item_num));
		assertEquals("19700", row(list, 0, R.id.self_wd_item_remain));

		// no bound card: the safe center instead
		u.bankAccount = "";
		AppStartTest.pullDown(self.findViewById(R.id.refresh_root));
		waitFor(() -> text(self, R.id.avail).equals("19700.00"));
		self.findViewById(R.id.self_withdraw).performClick();
		assertEquals("请先绑定银行卡", ShadowToast.getTextOfLatestToast());
		assertEquals(SafeCenterActivity.class.getName(), next((Activity) self.getContext()).getComponent().getClassName());
	}

	@Test
	public void myInvestmentsInTwoTabsPaged() throws Exception {
		View self = selfCenter("lina2015", "lina888");
		self.findViewById(R.id.self_invest).performClick();
		ActivityController<SelfInvestRecordActivity> c = Robolectric.buildActivity(SelfInvestRecordActivity.class, next((Activity) self.getContext())).setup();
		SelfInvestRecordActivity a = c.get();
		// The pager's first fragment lists the investments not yet collected, and the second lists
		// the collected ones.
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager1)).getAdapter();
		ListView open = list(tabs.getItem(0).getView());
		ListView done = list(tabs.getItem(1).getView());
		// not yet collected: interest, capital, repayment (page 2 may follow at once: five rows fit)
		waitFor(() -> AppStartTest.loans(open) >= 5);
		// The repayment is interest plus capital: 49.32 + 5000.00 = 5049.32.
		String[] first = { "新手专享ETJ-150607", TimeUtil.getStrTime("1433671200").split(" ")[0], "49.32", "5000.00", "5049.32" };
		int[] ids = { R.id.self_investrecord_product, R.id.self_investrecord_date, R.id.self_investrecord_inum,
				R.id.self_investrecord_linvest, R.id.self_investrecord_repaymentAccount };
		for (int i = 0; i < ids.length; i++)
			assertEquals(first[i], row(open, 0, ids[i]));
		// Selecting row 4 loads the next page, and the total stops at 6.
		open.setSelection(4);
		waitFor(() -> AppStartTest.loans(open) == 6);
		assertEquals("没有更多数据了", text(open, R.id.pull_to_load_footer_hint_textview));
		// leaving the screen and coming back: the first page anew, not the last one again
		server.backend.loan(7).name = "新手专享ETJ-150608";
		c.pause().stop().restart().resume();
		waitFor(() -> row(open, 0, R.id.self_investrecord_product).equals("新手专享ETJ-150608"));
		waitFor(() -> AppStartTest.loans(open) == 6);

		// collected: amount, rate, repayment
		click(a, R.id.segmented2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.second_header).getVisibility());
		waitFor(() -> AppStartTest.loans(done) == 2);
		// The collected row has capital 20000.00 at 9%, repaid as 20073.97.
		String[] collected = { "月月盈ETJ-150415", TimeUtil.getStrTime("1429092000").split(" ")[0], "20000.00", "9%", "20073.97" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(collected[i], row(done, 0, ids[i]));
		assertNotInClear("/app/home/wsklist.html", "/app/home/sklist.html");

		// an account the backend doesn't know
		WZDApplication.getInstance().getSession().set("tokenid", "99");
		Robolectric.buildActivity(SelfInvestRecordActivity.class).setup();
		waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
		assertEquals("获取数据失败，请稍后再试", answer());
	}
}
