/*
 * The start command's host: Robolectric stands in for the Android device. It starts the backend
 * stand-in, launches the app through the manifest's launcher (WZDApplication, SplashActivity), lets
 * the splash run on to the main screen (through the guide on a first run, pressing its start button
 * as a user would) and prints what that screen shows. Not part of the test run; see README.
 */
package com.sollenor.yitongjin;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.sollenor.yitongjin.lib.ui.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		BackendServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		while (!(screen instanceof com.sollenor.yitongjin.view.main.MainActivity)) {
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			ViewPager guide = (ViewPager) screen.findViewById(R.id.viewpager);
			if (guide != null) {
				guide.setCurrentItem(guide.getAdapter().getCount() - 1);
				ShadowLooper.idleMainLooper();
				screen.findViewById(R.id.start_btn).performClick();
			}
			intent = shadowOf(screen).getNextStartedActivity();
			System.out.println(screen.getClass().getSimpleName() + " -> " + intent.getComponent().getShortClassName());
			screen = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		}
		ListView loans = ((PullToRefreshListView) screen.findViewById(R.id.invest_list)).getRefreshableView();
		for (int i = 0; i < 100 && (text(screen, R.id.bid_title).isEmpty() || loans.getAdapter().getCount() < 2); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.indicator);
		StringBuilder out = new StringBuilder("Tabs:");
		for (int i = 0; i < tabs.getChildCount(); i++) {
			out.append(' ').append(texts(tabs.getChildAt(i)));
		}
		out.append("\nTitle: ").append(texts(screen.findViewById(R.id.fragment_home).findViewById(R.id.title)));
		out.append("\nFeatured loan: ").append(text(screen, R.id.bid_title)).append(", ")
				.append(text(screen, R.id.home_dayleast)).append(", from ").append(text(screen, R.id.home_moneyleast));
		out.append("\nLoans (page 1):");
		for (int i = 0; i < loans.getAdapter().getCount(); i++) {
			View item = loans.getAdapter().getView(i, null, loans);
			if (item.findViewById(R.id.name) != null) {
				out.append("\n  ").append(texts(item));
			}
		}
		System.out.println(out);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The visible texts of a view and its children. */
	private static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty()) {
					s.append(s.length() > 0 ? " " : "").append(t);
				}
			}
		}
		return s.toString();
	}
}
