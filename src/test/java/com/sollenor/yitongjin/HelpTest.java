/*
 * Robolectric tests of the fourth tab's three entries against the backend. Each entry opens a
 * ListActivity whose class comes from the intent; its adapter arrives asynchronously, the first
 * row shows a cut title, and clicking it opens HtmlActivity with the intent's url. A second test
 * stops the server and leaves each list before its request fails, expecting no visible dialog. A
 * third checks that WXEntryActivity is exported and finishes on start.
 */
package com.sollenor.yitongjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.sollenor.yitongjin.util.MyHttpClient;
import com.sollenor.yitongjin.view.HtmlActivity;
import com.sollenor.yitongjin.view.main.MainActivity;
import com.sollenor.yitongjin.view.wxapi.WXEntryActivity;

/** The more tab's help, product and safety lists and their pages; the WeChat callback. */
public class HelpTest extends BackendTest {

	/**
	 * entries, counts, shown and titles are read in parallel by index, so a new entry needs a
	 * value in all four.
	 */
	@Test
	public void moreTabListsOpenTheirArticles() throws Exception {
		MainActivity main = AppStartTest.startMain();
		((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(3).performClick();
		int[] entries = { R.id.more_help_center, R.id.more_product_intro, R.id.more_about_us };
		int[] counts = { 3, 2, 2 };
		// titles longer than the screen allows are cut
		String[] shown = { "如何注册成为易通金用...", "易通宝", "资金托管" };
		String[] titles = { "如何注册成为易通金用户？", "易通宝", "资金托管" };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			// asSubclass throws ClassCastException if an entry opens something other than a
			// ListActivity.
			ListActivity list = (ListActivity) Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(ListActivity.class), intent).setup().get();
			// Loops the main looper until the list's request has answered and set an adapter.
			waitFor(() -> list.getListAdapter() != null);
			ListView lv = list.getListView();
			assertEquals(counts[i], lv.getAdapter().getCount());
			// A null convertView makes the adapter build a fresh row.
			View row = lv.getAdapter().getView(0, null, lv);
			assertEquals(shown[i], ((TextView) row.findViewById(R.id.txt_title)).getText().toString());

			lv.performItemClick(row, 0, 0);
			Intent page = shadowOf(list).getNextStartedActivity();
			assertEquals(titles[i], page.getStringExtra("title"));
			HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, page).setup().get();
			String url = shadowOf((WebView) html.findViewById(R.id.content)).getLastLoadedUrl();
			assertEquals(page.getStringExtra("url"), url);
			// Fetches the loaded url directly to check that the served page holds the full title.
			assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains(titles[i]));
		}
	}

	@Test
	public void listsLeftBeforeTheirAnswerShowNoDialog() throws Exception {
		MainActivity main = AppStartTest.startMain();
		((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(3).performClick();
		// The stopped server makes every list request fail.
		server.stop();
		for (int entry : new int[] { R.id.more_help_center, R.id.more_product_intro, R.id.more_about_us }) {
			main.findViewById(entry).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			ListActivity list;
			// the answer (here: no connection) waits until the screen is left
			synchronized (MyHttpClient.class) {
				list = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(ListActivity.class), intent).setup().get();
				list.findViewById(R.id.back_btn).performClick();
			}
			assertTrue(list.isFinishing());
			// 20 rounds of 25 ms give the failed request time to post to the main looper and run.
			for (int i = 0; i < 20; i++) {
				Thread.sleep(25);
				ShadowLooper.idleMainLooper();
			}
			Dialog shown = ShadowDialog.getLatestDialog();
			// The class name in the message shows which entry failed; no dialog at all also
			// passes.
			assertTrue(intent.getComponent().getClassName(), shown == null || !shown.isShowing());
		}
	}

	@Test
	public void weChatCallbackIsRegisteredAndCloses() throws Exception {
		ComponentName wx = new ComponentName(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		// getActivityInfo throws NameNotFoundException if the activity is not declared in the
		// manifest.
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(wx, 0).exported);
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
	}
}
