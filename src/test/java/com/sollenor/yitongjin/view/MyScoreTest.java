/*
 * Exercises the points screen against the test backend: its score, the shop list paged five goods
 * at a time, the address form it opens for a result before any exchange, and the points history.
 * myScore logs in and waits until the address button and the first shop row are bound. row maps a
 * list position to its on-screen child, and addr checks the request code and builds the address
 * form from the sent intent. The tests hand each form's result back to the score screen themselves
 * and read the saved address and the points straight from the backend.
 */
package com.sollenor.yitongjin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sollenor.yitongjin.AppStartTest;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.lib.ui.PullToRefreshListView;

/** My score, the points shop, the delivery address, the points history. */
public class MyScoreTest extends ScreenTest {

	static MyScoreActivity myScore(String name, String password) throws Exception {
		login(name, password);
		MyScoreActivity s = Robolectric.buildActivity(MyScoreActivity.class).setup().get();
		// Waits for the address button and for the first row to be laid out with its exchange
		// button, since the list fills after setup rather than during it.
		waitFor(() -> s.findViewById(R.id.btn_addr).getVisibility() == View.VISIBLE 
				&& row(s, 0) != null && row(s, 0).findViewById(R.id.btn_score) != null);
		return s;
	}

	/** The shown row of list item i. */
	static View row(android.app.Activity a, int i) {
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.score_list)).getRefreshableView();
		// getChildAt counts only the children laid out on screen, so the list position is offset
		// by the first visible one; a row scrolled out of view gives null.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	static void exchange(MyScoreActivity s, int i) {
		row(s, i).findViewById(R.id.btn_score).performClick();
	}

	static MyAddrActivity addr(IntentForResult sent) {
		// The score screen asks for the address with request code 100, and the form is built from
		// that same intent.
		assertEquals(100, sent.requestCode);
		return Robolectric.buildActivity(MyAddrActivity.class, sent.intent).setup().get();
	}

	@Test
	public void exchangeWantsAnAddressThenEnoughPoints() throws Exception {
		MyScoreActivity s = myScore("zhangwei01", "abc123");
		assertEquals("100", text(s, R.id.allscore));
		assertEquals("添加收货地址", text(s, R.id.btn_addr));
		// With no address saved, exchanging opens the address form for a result instead of asking
		// anything.
		exchange(s, 0);
		IntentForResult sent = shadowOf(s).getNextStartedActivityForResult();
		MyAddrActivity a = addr(sent);
		type(a, R.id.name, "张伟");
		type(a, R.id.addr, "上海市浦东新区");
		type(a, R.id.addr_detail, "世纪大道100号");
		type(a, R.id.phone, "13800000001");
		click(a, R.id.update);
		// Every other field is filled, so the missing postcode is the one refused.
		assertEquals("邮编不能空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.stamp, "200120");
		click(a, R.id.update);
		waitFor(() -> a.isFinishing());
		// The form's result is handed back by hand, after which the button label changes from add
		// to edit.
		shadowOf(s).receiveResult(sent.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		waitFor(() -> text(s, R.id.btn_addr).equals("修改收货地址"));
		exchange(s, 0);
		// With an address now saved, the 100 points fall short of the first good.
		assertEquals("积分不够", ShadowToast.getTextOfLatestToast());

		// editing: the form comes filled in and saves over the same address
		click(s, R.id.btn_addr);
		MyAddrActivity e = addr(shadowOf(s).getNextStartedActivityForResult());
		assertEquals("张伟", text(e, R.id.name));
		type(e, R.id.addr_detail, "世纪大道200号");
		click(e, R.id.update);
		waitFor(() -> e.isFinishing());
		// The edit keeps the saved address's id, so the backend's record is overwritten rather
		// than a second one added.
		assertEquals("2", shadowOf(e).getResultIntent().getStringExtra("addrId"));
		assertEquals("世纪大道200号", server.backend.user(1).address.adress_deatil);
		assertNotInClear("/app/home/saveAddress.html");
	}

	@Test
	public void exchangesInTheWebPageAndTheHistoryShowsItByPages() throws Exception {
		// Adding copies of the first three goods makes six, so the shop needs a second page
		// holding one item.
		for (int i = 0; i < 3; i++) // a shop of two pages
			server.backend.goods.add(server.backend.goods.get(i));
		MyScoreActivity s = myScore("lina2015", "lina888");
		assertEquals("1500", text(s, R.id.allscore));
		View first = row(s, 0);
		assertEquals("10", ((TextView) first.findViewById(R.id.money)).getText().toString());
		assertEquals("1000", ((TextView) first.findViewById(R.id.score)).getText().toString());
		waitFor(() -> ((ImageView) first.findViewById(R.id.score_pic)).getDrawable() instanceof BitmapDrawable);
		ListView goods = ((PullToRefreshListView) s.findViewById(R.id.score_list)).getRefreshableView();
		// a page that fails to load is asked for once, and again on coming back to the end
		int shown = ShadowDialog.getShownDialogs().size();
		offline(true);
		goods.setSelection(4);
		waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
		settle();
		// After settling there is still exactly one new dialog: the failed page is not requested
		// again until the list leaves the end and comes back.
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		offline(false);
		goods.setSelection(0);
		waitFor(() -> goods.getFirstVisiblePosition() == 0);
		goods.setSelection(4);
		waitFor(() -> AppStartTest.loans(goods) == 6);
		goods.setSelection(0);
		waitFor(() -> goods.getFirstVisiblePosition() == 0);

		// cancelling the question, then exchanging after all
		exchange(s, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		ShadowLooper.idleMainLooper();
		exchange(s, 0);
		assertEquals("兑换商品?", answer());
		assertEquals("https://www.app-host.example/app/home/buy.html", SafeCenterTest.webView(s, "").getStringExtra("url"));
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		// 1500 points less the 1000 the first good costs leaves 500.
		waitFor(() -> text(s, R.id.allscore).equals("500"));
		assertEquals(5, AppStartTest.loans(goods)); // the first page again

		click(s, R.id.right_text);
		ActivityController<MyScoreRecordActivity> c = Robolectric.buildActivity(MyScoreRecordActivity.class, next(s)).setup();
		MyScoreRecordActivity r = c.get();
		ListView list = ((PullToRefreshListView) r.findViewById(R.id.score_record_list)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() >= 5); // page 2 may follow: five rows fit
		View top = list.getAdapter().getView(0, null, list);
		assertEquals("兑换10元商品，使用1000积分", ((TextView) top.findViewById(R.id.remark)).getText().toString());
		assertTrue(((TextView) top.findViewById(R.id.addtime)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d .*"));
		list.setSelection(4);
		// Seven records in pages of five: scrolling to row 4 fetches the last two.
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 7);
		// leaving the history and coming back, one record more: both pages anew, not the last one again
		server.backend.userByName("lina2015").creditLog.add(server.backend.userByName("lina2015").creditLog.get(0));
		c.pause().stop().restart().resume();
		// Eight rows, not seven plus a repeated page, shows both pages were fetched afresh from
		// the first.
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 8);
		assertNotInClear("/app/home/points.html", "/app/home/creditRecord.html");
	}
}
