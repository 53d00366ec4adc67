package com.sollenor.yitongjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollenor.yitongjin.view.GuideActivity;
import com.sollenor.yitongjin.view.LoanItemDetailActivity;
import com.sollenor.yitongjin.view.WZDApplication;
import com.sollenor.yitongjin.view.help.HelpActivity;
import com.sollenor.yitongjin.view.main.MainActivity;

/** The app's start, the main screen, the home and invest tabs. */
public class AppStartTest extends BackendTest {

	/** Launches the app as the launcher does and lets the splash run on; returns the screen it opens. */
	public static Intent launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// Moves the looper clock 1.5 s so the splash's delayed step runs. The splash must have
		// finished by then.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Starts the app up to its main screen, with the guide already seen. */
	public static MainActivity startMain() throws Exception {
		return startMainScreen().get();
	}

	/** The same, giving the main screen's controller: to leave the screen and come back. */
	public static ActivityController<MainActivity> startMainScreen() throws Exception {
		// isFirstIn false in first_pref marks the guide as seen, so the launch goes straight to
		// the main screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
				.edit().putBoolean("isFirstIn", false).commit();
		Intent next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, next).setup();
	}

	@Test
	public void firstStartShowsTheGuideThenTheMainScreen() throws Exception {
		Intent next = launch();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// The start button is on the last guide page.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		guide.findViewById(R.id.start_btn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// the guide is shown once
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void laterStartGoesToTheMainScreenLoggedOut() throws Exception {
		WZDApplication app = (WZDApplication) RuntimeEnvironment.getApplication();
		// Set before start so the test can see the main screen clear it.
		app.getSession().set("isLogin", "1");
		MainActivity main = startMain();
		// no saved name and password: the login keys are cleared
		assertEquals("0", app.getSession().get("isLogin"));
		assertFalse(main.hasLogin());

		// four tabs; switching shows one at a time
		ViewGroup indicator = (ViewGroup) main.findViewById(R.id.indicator);
		assertEquals(4, indicator.getChildCount());
		indicator.getChildAt(3).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, main.findViewById(R.id.more_help_center).getVisibility());
		assertFalse(main.findViewById(R.id.fragment_home).findViewById(R.id.bid_title).isShown());

		// the self-center tab shows its logged-out state
		indicator.getChildAt(2).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("0.00", text(main, R.id.avail));
	}

	@Test
	public void homeShowsBannersAndTheFeaturedLoan() throws Exception {
		MainActivity main = startMain();
		waitFor(() -> text(main, R.id.bid_title).length() > 0
				&& main.findViewById(R.id.banner).getVisibility() == View.VISIBLE);
		assertEquals("新手专享ETJ-150607", text(main, R.id.bid_title));
		assertEquals("30天", text(main, R.id.home_dayleast));
		assertEquals("100元", text(main, R.id.home_moneyleast));
		ViewPager banners = (ViewPager) main.findViewById(R.id.viewpager);
		assertTrue(banners.getAdapter().getCount() > 3);
		// the banner images are downloaded, then shown
		waitFor(() -> banners.getChildCount() > 0 && ((ImageView) banners.getChildAt(0)).getDrawable() != null);

		main.findViewById(R.id.btn_goto_buy).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(LoanItemDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("7", detail.getStringExtra("item_id"));

		// the featured loan sells out; pulling the page down shows the next one on sale
		server.backend.loan(7).accountYes = server.backend.loan(7).account;
		// Pulling down the home page reloads it from the backend.
		pullDown(main.findViewById(R.id.refresh_root));
		waitFor(() -> text(main, R.id.bid_title).equals("易通宝ETJ-150605"));
	}

	/** A finger pulling the view down from its top. */
	public static void pullDown(View v) {
		// 590 px of finger moves the header about 590 / 2.5 = 236 px, less the touch slop. That
		// must exceed the header height to refresh.
		drag(v, 10, 600);
	}

	/** A finger moving on the view from one height to another, in steps of 30. */
	public static void drag(View v, int from, int to) {
		long t = android.os.SystemClock.uptimeMillis();
		int step = to > from ? 30 : -30;
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, from, 0));
		// The last move lands on `to` only if the distance is a multiple of 30. For 10 to 600 the
		// moves run 40..580 and the up event is at 600.
		for (int y = from + step; step > 0 ? y <= to : y >= to; y += step) {
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, to, 0));
	}

	@Test
	public void investTabPagesToTheEnd() throws Exception {
		ActivityController<MainActivity> screen = startMainScreen();
		MainActivity main = screen.get();
		((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(1).performClick();
		ListView list = ((com.sollenor.yitongjin.lib.ui.PullToRefreshListView) main.findViewById(R.id.invest_list))
				.getRefreshableView();
		// page 1 has 5 loans; scrolling to its end loads page 2 (2 more); totalPage is 2, so it stops there
		waitFor(() -> loans(list) == 5);
		// Selecting the fifth loan brings the list end into view, which makes onScroll load page
		// 2.
		list.setSelection(list.getHeaderViewsCount() + 4);
		waitFor(() -> loans(list) == 7);
		TextView footer = (TextView) list.findViewById(R.id.pull_to_load_footer_hint_textview);
		assertEquals("没有更多数据了", footer.getText().toString());

		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("新手专享ETJ-150607", ((TextView) first.findViewById(R.id.name)).getText().toString());
		list.performItemClick(first, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals("7", detail.getStringExtra("item_id"));

		// back from the loan: the tab starts again at page 1
		list.setSelection(0);
		// The list was first put back at its top, so the later pull is allowed to start. Going
		// away and back reloads page 1.
		screen.pause().stop().restart().resume();
		waitFor(() -> loans(list) == 5);
		// a slow pull, 2 px a move, refreshes too
		server.backend.loan(7).name = "新手专享ETJ-150608";
		View pull = main.findViewById(R.id.invest_list);
		long t = android.os.SystemClock.uptimeMillis();
		// Each 2 px move is under the 2.5 ratio and truncates to 0, so this pull works only
		// because the leftover distance is carried over.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 12; y <= 610; y += 2)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 610, 0));
		waitFor(() -> ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.name)).getText().toString().equals("新手专享ETJ-150608"));
	}

	public static int loans(ListView list) {
		// Counts only loans, not the header and footer rows.
		return list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
	}

	@Test
	public void unreachableBackendShowsTheConnectionDialog() throws Exception {
		MainActivity main = startMain();
		// Stopped so the help screen's request fails and the connection dialog shows.
		server.stop();
		main.findViewById(R.id.more_help_center).performClick();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_content));
		assertEquals("网络连接失败，请检查网络",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_content)).getText().toString());
		help.finish();
	}
}
