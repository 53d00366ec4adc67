package com.sollenor.yitongjin.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import com.sollenor.yitongjin.R;

/** Helpers of the loan and money screens' tests: opening a screen, a view's text, the WebView's part. */
public abstract class ScreenTest extends AccountTest {

	/** Lets what the screens still do in the background land in this test: later it would run in the next. */
	@After
	public void settle() throws Exception {
		// Twenty rounds of 25 ms asleep and 50 ms of looper time, about half a second for late
		// replies to post and run.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Does a WebView's part (Robolectric's loads nothing): sends its request to the stand-in, a POST when there
	 * is data, and hands a redirect to the screen's WebViewClient. Gives the page, or the redirect's URL.
	 */
	static String web(WebView web, String url, String post) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// A redirect is left for the screen's client to act on.
		c.setInstanceFollowRedirects(false);
		if (post != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(post.getBytes(StandardCharsets.UTF_8));
		}
		// Asking for a header sends the request; without a Location the body is the page.
		String location = c.getHeaderField("Location");
		if (location == null)
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// As a WebView does: a URL the client takes over is not started as a page.
		if (!client.shouldOverrideUrlLoading(web, location))
			client.onPageStarted(web, location, null);
		return location;
	}

	/** HtmlPostActivity's page: its url, posted with its param. */
	static String webPost(HtmlPostActivity a) throws Exception {
		return web((WebView) a.findViewById(R.id.content), a.getIntent().getStringExtra("url"),
				a.getIntent().getStringExtra("param"));
	}

	/** Clicks the view and opens the screen it starts. */
	static <T extends Activity> T open(View v, Class<T> screen) {
		v.performClick();
		// Fails here if the click started some other screen.
		Intent intent = shadowOf((Activity) v.getContext()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static HtmlPostActivity htmlPost(Intent intent) {
		assertEquals(HtmlPostActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(HtmlPostActivity.class, intent).setup().get();
	}
}
