/*
 * Drives the password-recovery screen through its two steps against the test backend, reading each
 * sent SMS code straight from the backend's map. Step one takes the name, phone, image code and
 * SMS code. Only when the backend accepts them does the second panel appear, where the new
 * password is typed twice. Every screen is built by step1, which registers it with countdown so
 * its resend timer is cancelled after the test.
 */
package com.sollenor.yitongjin.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.util.Code;

public class FindPwdActivityTest extends AccountTest {

	@Test
	public void refusesUnknownUserOtherPhoneAndWrongSmsCode() throws Exception {
		FindPwdActivity a = step1("nobody99", "13800000001");
		click(a, R.id.rl_get_validcode);
		assertEquals("用户名不存在", answer());
		type(a, R.id.input_name, "zhangwei01");
		type(a, R.id.input_tel, "13800000009");
		click(a, R.id.rl_get_validcode);
		assertEquals("用户手机不符", answer());

		type(a, R.id.input_tel, "13800000001");
		click(a, R.id.rl_get_validcode);
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		String sms = server.backend.smsCodes.get("13800000001");
		// Types a code sure to differ from the one sent: if the real code is all zeros, all ones
		// are typed instead.
		type(a, R.id.input_validcode, sms.equals("000000") ? "111111" : "000000");
		click(a, R.id.go_reg);
		assertEquals("手机验证码错误", answer());
		// A refused code keeps the screen on step one, so the password panel stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.rl_find2).getVisibility());
	}

	@Test
	public void resetsThePasswordThenItLogsIn() throws Exception {
		FindPwdActivity a = step1("zhangwei01", "13800000001");
		click(a, R.id.rl_get_validcode);
		waitFor(() -> text(a, R.id.get_validcode).equals("60秒后重发"));
		// step one fails on the network while the countdown runs: the next code counts down from 60 again
		type(a, R.id.input_validcode, server.backend.smsCodes.remove("13800000001"));
		offline(true);
		click(a, R.id.go_reg);
		assertEquals("网络连接失败，请检查网络", answer());
		offline(false);
		click(a, R.id.rl_get_validcode);
		waitFor(() -> text(a, R.id.get_validcode).equals("60秒后重发"));
		type(a, R.id.input_validcode, server.backend.smsCodes.get("13800000001"));
		click(a, R.id.go_reg);
		waitFor(() -> a.findViewById(R.id.rl_find2).getVisibility() == View.VISIBLE);
		// The same button now submits the new password, as its changed label shows.
		assertEquals("确定", text(a, R.id.go_reg));

		type(a, R.id.input_password, "newpw99");
		type(a, R.id.input_password_confirm, "newpw99");
		click(a, R.id.go_reg);
		assertEquals("更新密码成功", answer());
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		assertNotInClear("/app/sendvcode.html", "/app/forgetpassword.html", "/app/resetpwd.html");
		login("zhangwei01", "newpw99");
		assertEquals("1", session("isLogin"));
	}

	private static FindPwdActivity step1(String name, String phone) {
		FindPwdActivity a = countdown(Robolectric.buildActivity(FindPwdActivity.class).setup().get());
		type(a, R.id.input_name, name);
		type(a, R.id.input_tel, phone);
		// The image check passes because the typed value is read from the same Code instance that
		// draws the picture.
		type(a, R.id.input_imgcode, Code.getInstance().getCode());
		return a;
	}
}
