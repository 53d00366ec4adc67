/*
 * Checks the login screen: the dialogs it shows for empty fields, a wrong password and a failed
 * connection, and what a successful login leaves in the session. A login by name, with the
 * remember box left as it comes, stores the name and an encoded password that the next login
 * screen fills back in. A login by phone with the first-registration flag set goes on to the
 * safety centre instead of just returning. With the box unticked, that login records auto-login as
 * off.
 */
package com.sollenor.yitongjin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.util.Tool;
import com.sollenor.yitongjin.view.safecenter.SafeCenterActivity;

public class LoginActivityTest extends AccountTest {

	@Test
	public void refusesEmptyFieldsWrongPasswordAndNoNetwork() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(a, R.id.btn_login);
		assertEquals("请您输入用户名或手机号！", answer());
		type(a, R.id.input_name, "zhangwei01");
		click(a, R.id.btn_login);
		assertEquals("请您输入密码！", answer());
		// Both empty-field checks answer before any request, so the progress bar was never shown.
		assertEquals(View.GONE, a.findViewById(R.id.bar_show).getVisibility());

		type(a, R.id.input_pswd, "abc124");
		click(a, R.id.btn_login);
		assertEquals("用户名或密码错误", answer());
		offline(true);
		click(a, R.id.btn_login);
		assertEquals("网络连接失败，请检查网络", answer());
		// Neither failure closes the screen or marks the session as logged in.
		assertFalse(a.isFinishing());
		assertNull(session("isLogin"));

		// the ways on to registering and finding the password
		click(a, R.id.right_text);
		assertEquals(RegisterActivity.class.getName(), next(a).getComponent().getClassName());
		click(a, R.id.forgetpassword);
		assertEquals(FindPwdActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void logsInByNameAndRemembers() throws Exception {
		LoginActivity a = login("zhangwei01", "abc123");
		// Result code 1 and no started screen: a successful login hands control back to whichever
		// screen opened it.
		assertEquals(1, shadowOf(a).getResultCode());
		assertNull(next(a));
		assertEquals("1", session("isLogin"));
		assertEquals("1", session("tokenid"));
		assertEquals("13800000001", session("userPhone"));
		assertEquals("1", session("isAutoLogin"));
		assertEquals("zhangwei01", session("name"));
		// The password is kept only in encoded form; decoding it gives back what was typed.
		assertEquals("abc123", Tool.decodePassword(session("passWord")));
		assertNotInClear("/app/login.html");

		// the next login screen comes filled in
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("zhangwei01", text(again, R.id.input_name));
		assertEquals("abc123", text(again, R.id.input_pswd));
	}

	@Test
	public void logsInByPhoneJustRegisteredGoesToSafeCenter() throws Exception {
		G.FIRST_REGIST_FLAG = true;
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Clicking the remember box flips it from its default, which is why auto-login is recorded
		// as 0 at the end.
		click(a, R.id.checkbox_auto_login);
		type(a, R.id.input_name, "13900000002");
		type(a, R.id.input_pswd, "lina888");
		click(a, R.id.btn_login);
		waitFor(() -> a.isFinishing());
		assertEquals(SafeCenterActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals("2", session("tokenid"));
		assertEquals("李娜", session("userRealName"));
		// the log keeps no ID card number or phone
		assertNotLogged("110101198805050026", "13900000002");
		assertEquals("0", session("isAutoLogin"));
	}
}
