package com.sollenor.yitongjin.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.sollenor.yitongjin.AppStartTest;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.view.main.MainActivity;

/** The account jobs that run from the app's start: Splash, the main screen (a screen that needs login: LoanTest). */
public class AccountStartTest extends AccountTest {

	@Before
	public void notFirstStart() {
		// Marks the app as started before, so every test here launches past the first-start path.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
	}

	@Test
	public void logsInFromTheHomeTitle() throws Exception {
		ActivityController<MainActivity> main = start();
		View login = homeLogin(main);
		assertEquals(View.VISIBLE, login.getVisibility());
		login.performClick();
		assertEquals(LoginActivity.class.getName(), next(main.get()).getComponent().getClassName());
		login("zhangwei01", "abc123");
		// The lifecycle round trip makes the main screen read the session again. Only then does
		// the home link reflect the login.
		main.pause().stop().restart().start().resume();
		assertEquals(View.GONE, homeLogin(main).getVisibility());
	}

	@Test
	public void logsInByItselfAtStartAndClearsAFailedLogin() throws Exception {
		login("zhangwei01", "abc123");
		// the keys a past run left; a new start logs in again with the saved name and password
		WZDApplication.getInstance().getSession().set("isLogin", "0", 0);
		WZDApplication.getInstance().getSession().set("tokenid", "", 0);
		ActivityController<MainActivity> main = start();
		// The login at start runs in the background, so the session keys change only later.
		waitFor(() -> "1".equals(session("isLogin")));
		assertEquals("1", session("tokenid"));
		assertNotInClear("/app/login.html");
		assertNotLogged("13800000001");
		main.pause().stop().restart().start().resume();
		assertEquals(View.GONE, homeLogin(main).getVisibility());

		// The saved password no longer matches the server. The next start's automatic login must
		// fail and clear isLogin and tokenid.
		server.backend.userByName("zhangwei01").password = "other1";
		start();
		waitFor(() -> "0".equals(session("isLogin")));
		assertEquals("", session("tokenid"));
	}

	/** Starts the app at Splash (the launcher), on to the main screen. */
	static ActivityController<MainActivity> start() throws Exception {
		// The launcher intent starts at Splash, as a real start does.
		return Robolectric.buildActivity(MainActivity.class, AppStartTest.launch()).setup();
	}

	/** The home page title's 登录 link. */
	static View homeLogin(ActivityController<MainActivity> main) {
		return main.get().findViewById(R.id.fragment_home).findViewById(R.id.right_text);
	}
}
