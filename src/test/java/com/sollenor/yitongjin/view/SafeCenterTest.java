/*
 * Robolectric tests that drive the safe-center screen through its real-name, bank-card, password,
 * gesture-lock and logout flows, with the user records in server.backend. safeCenter opens the
 * screen and waits until the user info has filled the real-name row, so every test starts from a
 * loaded screen. webView acts as the HtmlPostActivity that a screen starts for a result. It posts
 * the page's url and param plus the typed fields, hands the 302 Location to the page's
 * WebViewClient, and feeds the page's result back to the screen. draw sends one touch gesture
 * across the lock view. Several tests change the backend's user records before logging in or
 * refreshing, so those changes must come before the step that reads them.
 */
package com.sollenor.yitongjin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sollenor.yitongjin.AppStartTest;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.lib.ui.LockPatternUtils;
import com.sollenor.yitongjin.view.main.MainActivity;
import com.sollenor.yitongjin.view.safecenter.RealNameActivity;
import com.sollenor.yitongjin.view.safecenter.SafeCenterActivity;
import com.sollenor.yitongjin.view.safecenter.SetPassWord;

/** The safe center: escrow account and card, password, gesture lock, logout. */
public class SafeCenterTest extends AccountTest {

	/** Opens the safe center as the invest screens do; waits for the user info. */
	static SafeCenterActivity safeCenter() throws Exception {
		// setup() runs create, start and resume. The user info still loads afterwards, which is
		// why the wait below is needed before any text is read.
		SafeCenterActivity s = Robolectric.buildActivity(SafeCenterActivity.class).setup().get();
		waitFor(() -> text(s, R.id.userrealname).length() > 0);
		return s;
	}

	/**
	 * Does the WebView's part for the HtmlPostActivity the screen opened for a result: posts its data and
	 * what the user types into the page, hands the page's redirect to its WebViewClient, returns the result.
	 */
	static Intent webView(Activity from, String typed) throws Exception {
		// This takes the next intent the screen started for a result, so each call must follow
		// exactly one click that opened a page.
		IntentForResult sent = shadowOf(from).getNextStartedActivityForResult();
		HtmlPostActivity a = Robolectric.buildActivity(HtmlPostActivity.class, sent.intent).setup().get();
		HttpURLConnection c = (HttpURLConnection) new URL(sent.intent.getStringExtra("url")).openConnection();
		// Redirects are not followed, so the Location header reaches the test and can be given to
		// the WebViewClient the way a WebView would see it.
		c.setInstanceFollowRedirects(false);
		c.setDoOutput(true);
		// typed is appended straight to param, so it must begin with '&', as every caller's string
		// does.
		c.getOutputStream().write((sent.intent.getStringExtra("param") + typed).getBytes(StandardCharsets.UTF_8));
		// A successful post is answered with a redirect. Any other status fails here, before the
		// client is called.
		assertEquals(302, c.getResponseCode());
		WebView w = (WebView) a.findViewById(R.id.content);
		// Passing the redirect URL to onPageStarted makes HtmlPostActivity set its result and
		// finish, which the next assertion checks.
		shadowOf(w).getWebViewClient().onPageStarted(w, c.getHeaderField("Location"), null);
		assertTrue(a.isFinishing());
		// The page's result code and intent go to the opening screen's onActivityResult, so the
		// screen reacts as it would after a real page.
		shadowOf(from).receiveResult(sent.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		// The sent intent is returned so that callers can check its url and param extras.
		return sent.intent;
	}

	@Test
	public void opensTheEscrowAccountWithTheRealNameThenBindsACard() throws Exception {
		login("zhangwei01", "abc123");
		SafeCenterActivity s = safeCenter();
		// Before the account is opened, the real-name row shows the prompt to open it. The phone
		// is masked to its first three and last four digits.
		assertEquals("开通第三方资金托管", text(s, R.id.userrealname));
		assertEquals("138****0001", text(s, R.id.userid));
		assertEquals("未绑定银行卡", text(s, R.id.userbankinfo));
		// Binding a card is refused while no real name is known. The answer is read from the
		// dialog shown.
		click(s, R.id.user_bankbound);
		assertEquals("请先实名认证！", answer());

		// an investor goes to 汇付's page at once
		click(s, R.id.user_realnamerg);
		// An investor's click opens the page directly. The company test below first goes through
		// RealNameActivity.
		assertTrue(webView(s, "&realName=张伟强&idNo=110101199003070011").getStringExtra("url").startsWith("https:"));
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
		// The real name comes back masked to its first and last characters, one star for each
		// character between them. A three-character name gets one star.
		waitFor(() -> text(s, R.id.userrealname).equals("张*强,登录第三方资金托管"));
		assertEquals("张伟强", session("userRealName"));

		click(s, R.id.user_bankbound);
		assertTrue(webView(s, "&bankName=招商银行&account=6225880211223344").getStringExtra("url").startsWith("https:"));
		waitFor(() -> text(s, R.id.userbankinfo).equals("招商银行"));
		assertEquals("6225880211223344", session("bankNo"));
		assertNotInClear("/app/home/index.html");
		assertNotLogged("6225880211223344", "13800000001");
	}

	@Test
	public void companyOpensItsAccountOnTheRealNameScreenAndPullDownRefreshes() throws Exception {
		// typeId "1" changes this user so that the real-name click starts RealNameActivity instead
		// of the page.
		server.backend.user(1).typeId = "1";
		login("zhangwei01", "abc123");
		SafeCenterActivity s = safeCenter();
		click(s, R.id.user_realnamerg);
		IntentForResult sent = shadowOf(s).getNextStartedActivityForResult();
		RealNameActivity r = Robolectric.buildActivity(RealNameActivity.class, sent.intent).setup().get();
		// With the business licence field empty, the screen refuses before starting any page.
		click(r, R.id.go_reg);
		assertEquals("请您输入营业执照！", answer());
		type(r, R.id.busicode, "110105000123456");
		// typeN picks the guarantee type that the param carries as guarType=N.
		click(r, R.id.typeN);
		click(r, R.id.go_reg);
		Intent page = webView(r, "&realName=易达商贸&idNo=110101198001010010");
		// RealNameActivity appends the licence number and guarantee type to the param it sends.
		assertTrue(page.getStringExtra("param").endsWith("&busiCode=110105000123456&guarType=N"));
		assertTrue(page.getStringExtra("url").startsWith("https:"));
		assertTrue(r.isFinishing());
		// RealNameActivity's result code reaches the safe center without a data intent.
		shadowOf(s).receiveResult(sent.intent, shadowOf(r).getResultCode(), null);
		// A four-character company name keeps its first and last characters and gets two stars.
		waitFor(() -> text(s, R.id.userrealname).equals("易**贸,登录第三方资金托管"));

		// a pull-down refresh shows the state the server has now
		server.backend.user(1).trustUsrCustId = "";
		// An empty custody id together with audit state P makes the refreshed screen show the
		// under-review text instead of the login prompt.
		server.backend.user(1).auditStat = "P";
		AppStartTest.pullDown(s.findViewById(R.id.refresh_root));
		waitFor(() -> text(s, R.id.userrealname).equals("汇付托管申请审核中"));
	}

	@Test
	public void changesThePasswordThenOnlyTheNewOneLogsIn() throws Exception {
		// SetPassWord needs the phone the safe center keeps
		login("zhangwei01", "abc123");
		SetPassWord early = Robolectric.buildActivity(SetPassWord.class).setup().get();
		// The next intent SetPassWord started is to LoginActivity.
		assertEquals(LoginActivity.class.getName(), next(early).getComponent().getClassName());

		SafeCenterActivity s = safeCenter();
		click(s, R.id.user_changepwd);
		SetPassWord p = countdown(Robolectric.buildActivity(SetPassWord.class, next(s)).setup().get());
		click(p, R.id.rl_get_validcode);
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The code the backend sent is looked up by the phone number it went to.
		type(p, R.id.input_validcode, server.backend.smsCodes.get("13800000001"));
		// A wrong old password is refused by the server. The other fields keep their text, so the
		// retry only changes the old password.
		type(p, R.id.input_oldpwd, "abc124");
		type(p, R.id.input_pwd, "xyz789");
		type(p, R.id.confirm_pwd, "xyz789");
		click(p, R.id.btn_update);
		assertEquals("原密码错误", answer());
		type(p, R.id.input_oldpwd, "abc123");
		click(p, R.id.btn_update);
		waitFor(() -> p.isFinishing());
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		// After a successful change, the app logs out: it opens the login screen, and the
		// session's isLogin is "0".
		assertEquals(LoginActivity.class.getName(), next(p).getComponent().getClassName());
		assertEquals("0", session("isLogin"));
		assertNotInClear("/app/sendvcode.html", "/app/home/security.html", "/app/logout.html");

		// A fresh login screen shows that the old password no longer works.
		LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(old, R.id.input_name, "zhangwei01");
		type(old, R.id.input_pswd, "abc123");
		click(old, R.id.btn_login);
		assertEquals("用户名或密码错误", answer());
		login("zhangwei01", "xyz789");
		assertEquals("1", session("isLogin"));
	}

	@Test
	public void gestureLockGoesOnAndOffAndLogoutClearsItWithTheLogin() throws Exception {
		login("zhangwei01", "abc123");
		// The main screen is started before the safe center, so logout has a main screen to return
		// to.
		ActivityController<MainActivity> main = AccountStartTest.start();
		SafeCenterActivity s = safeCenter();
		LockPatternUtils lock = WZDApplication.getInstance().getLockPatternUtils();
		// The gesture switch is kept as the gpw_flag boolean in the preferences file named by this
		// string resource.
		SharedPreferences sp = s.getSharedPreferences(s.getString(R.string.shf_guestPW), Context.MODE_PRIVATE);
		click(s, R.id.user_turnonoffgpwd);
		Intent manage = next(s);
		ManageGestureActivity m = Robolectric.buildActivity(ManageGestureActivity.class, manage).setup().get();
		// The set-gesture row stays hidden while no pattern is on.
		assertEquals(View.GONE, m.findViewById(R.id.rl_set_gesture).getVisibility());
		click(m, R.id.btn_switch);
		CreateGesturePasswordActivity c = Robolectric.buildActivity(CreateGesturePasswordActivity.class, next(m))
				.setup().get();
		// The first drawing only asks for a second drawing. The same pattern drawn again saves it
		// and finishes the screen.
		draw(c);
		assertEquals("再次绘制图案进行确认", text(c, R.id.gesturepwd_create_text));
		draw(c);
		assertTrue(c.isFinishing());
		assertTrue(lock.savedPatternExists());

		// back in the manager the switch is on; off, then on again with the saved pattern
		m = Robolectric.buildActivity(ManageGestureActivity.class, manage).setup().get();
		assertEquals(View.VISIBLE, m.findViewById(R.id.rl_set_gesture).getVisibility());
		click(m, R.id.btn_switch);
		// The default is true, so this passes only if false was stored.
		assertFalse(sp.getBoolean("gpw_flag", true));
		assertEquals(View.GONE, m.findViewById(R.id.rl_set_gesture).getVisibility());
		click(m, R.id.btn_switch);
		assertTrue(sp.getBoolean("gpw_flag", false));
		// Turning the lock on again while a pattern is saved starts no create screen.
		assertNull(next(m));

		// logout cancelled: the lock stays on
		click(s, R.id.btn_outlogin);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		assertTrue(sp.getBoolean("gpw_flag", false));
		click(s, R.id.btn_outlogin);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitFor(() -> s.isFinishing());
		// Logout turns the flag off, removes the saved pattern and leaves the session's login
		// values as empty strings, not "0".
		assertFalse(sp.getBoolean("gpw_flag", true));
		assertFalse(lock.savedPatternExists());
		assertEquals("", session("isLogin"));
		assertEquals("", session("passWord"));
		assertNotInClear("/app/logout.html");
		// back on the main screen, which shows the login way in again
		main.newIntent(next(s));
		ShadowLooper.idleMainLooper();
		assertFalse(main.get().hasLogin());
		assertEquals(View.VISIBLE, AccountStartTest.homeLogin(main).getVisibility());
	}

	/** Draws an L over five dots of the lock pattern. */
	static void draw(Activity a) throws Exception {
		// The view is 3 by 3 dots. Dot d sits in column d % 3 and row d / 3, and each event aims
		// at the centre of its cell.
		View v = a.findViewById(R.id.gesturepwd_create_lockview);
		// The size is known only after layout. A width of 0 would put every point at the origin.
		waitFor(() -> v.getWidth() > 0);
		float w = v.getWidth() / 3f, h = v.getHeight() / 3f;
		// Dots 0, 3 and 6 run down the left column, then dots 7 and 8 run along the bottom row,
		// which gives the L.
		int[] dots = { 0, 3, 6, 7, 8 };
		long t = SystemClock.uptimeMillis();
		// There are six events for five dots. DOWN comes at dot 0, MOVE at dots 3, 6, 7 and 8, and
		// UP repeats dot 8 through the Math.min clamp.
		for (int i = 0; i <= dots.length; i++) {
			int d = dots[Math.min(i, dots.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// All events share one timestamp, taken before the loop.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, w * (d % 3) + w / 2, h * (d / 3) + h / 2, 0));
		}
	}
}
