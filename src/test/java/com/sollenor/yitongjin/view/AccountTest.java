package com.sollenor.yitongjin.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.sollenor.yitongjin.BackendTest;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.util.MyHttpClient;

/** Helpers of the account screens' tests: typing, clicking, MyDialog's dialogs, the session. */
public abstract class AccountTest extends BackendTest {

	@Before
	public void resetFlags() {
		// These flags are static, so they outlive a test in the same process. They are reset so
		// one test's setting can't change the next test's flow.
		G.MSG_ISAUTO_GPW = 0;
		G.FIRST_REGIST_FLAG = false;
	}

	/** Screens whose 60 s SMS countdown (a java.util.Timer) a test starts: stopped after it, not to tick into the next. */
	private static final List<Activity> countdowns = new ArrayList<Activity>();

	static <T extends Activity> T countdown(T a) {
		countdowns.add(a);
		return a;
	}

	@After
	public void online() throws Exception {
		// Going online runs first, so a test that failed while offline doesn't leave the shared
		// client pointed at the closed port.
		offline(false);
		for (Activity a : countdowns) {
			// getDeclaredField throws if the class has no field named timer, so only screens with
			// one may be passed to countdown. The field stays null when the countdown never
			// started.
			Field timer = a.getClass().getDeclaredField("timer");
			timer.setAccessible(true);
			if (timer.get(a) != null)
				((Timer) timer.get(a)).cancel();
		}
		countdowns.clear();
	}

	/** Points the app's one HTTP client at a closed port (or back): every request fails to connect. */
	static void offline(boolean off) {
		// The proxy is set on the client's params, so it applies to every request made after this
		// call until it is removed.
		if (off)
			MyHttpClient.getHttpClient(RuntimeEnvironment.getApplication()).getParams()
					.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", 9));
		else
			MyHttpClient.getHttpClient(RuntimeEnvironment.getApplication()).getParams()
					.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String session(String key) {
		return WZDApplication.getInstance().getSession().get(key);
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Waits for MyDialog's dialog, presses its button and gives its message. */
	static String answer() throws Exception {
		// The dialog is shown from the request's callback on the main thread, so it may not exist
		// yet when this is called.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		String message = ((TextView) d.findViewById(R.id.txt_content)).getText().toString();
		d.findViewById(R.id.btn_ok).performClick();
		// Dismissing ensures the latest dialog is no longer showing, so the next answer() waits
		// for a new one instead of reading this one again.
		d.dismiss();
		return message;
	}

	/** Logs in on LoginActivity (remember box as it comes) and gives the closed screen. */
	static LoginActivity login(String name, String password) throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.input_name, name);
		type(a, R.id.input_pswd, password);
		click(a, R.id.btn_login);
		// The screen finishes only on a successful login. A refused login makes this wait time
		// out.
		waitFor(() -> a.isFinishing());
		return a;
	}
}
