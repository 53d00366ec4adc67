/*
 * Covers registering. Step one checks the phone, the image code and whether the phone is taken
 * before it sends an SMS code, then hands that code on to the second screen in the starting
 * intent. Step two checks the code, the user name and the password. On success it leaves the user
 * logged in with the phone as the session name and goes to the safety centre. Screens with a
 * resend countdown are passed through countdown so their timers are cancelled after each test.
 */
package com.sollenor.yitongjin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.util.Code;
import com.sollenor.yitongjin.view.safecenter.SafeCenterActivity;

import backend.User;

public class RegisterTest extends AccountTest {

	@Test
	public void step1RefusesBadPhoneWrongCaptchaAndRegisteredPhone() throws Exception {
		RegisterActivity a = countdown(Robolectric.buildActivity(RegisterActivity.class).setup().get());
		assertNotNull(((ImageView) a.findViewById(R.id.iv_showcode)).getDrawable());
		String captcha = Code.getInstance().getCode();
		// Ten digits are refused by the app itself with a toast, before any request.
		type(a, R.id.input_tel, "1370000000");
		click(a, R.id.rl_get_validcode);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(a, R.id.input_tel, "13700000003");
		// A value sure to differ from the real image code.
		type(a, R.id.input_imgcode, captcha.equals("0000") ? "1111" : "0000");
		click(a, R.id.rl_get_validcode);
		assertEquals("图形验证码输入不正确", ShadowToast.getTextOfLatestToast());

		type(a, R.id.input_imgcode, captcha);
		type(a, R.id.input_tel, "13800000001");
		click(a, R.id.rl_get_validcode);
		assertEquals("已经注册", answer());
		// The taken phone never starts the countdown, so the button keeps its first label.
		assertEquals("获取验证码", text(a, R.id.get_validcode));
	}

	@Test
	public void registersInTwoStepsAndLogsInWithThePhone() throws Exception {
		RegisterActivity a = countdown(Robolectric.buildActivity(RegisterActivity.class).setup().get());
		type(a, R.id.input_tel, "13700000003");
		type(a, R.id.input_imgcode, Code.getInstance().getCode());
		click(a, R.id.rl_get_validcode);
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> text(a, R.id.get_validcode).equals("60秒后重发"));
		String sms = server.backend.smsCodes.get("13700000003");
		type(a, R.id.input_validcode, sms);
		click(a, R.id.go_reg);
		Intent step2 = next(a);
		assertEquals(RegisterStep2Activity.class.getName(), step2.getComponent().getClassName());

		// a wrong SMS code: back to step 1
		Intent wrong = new Intent(step2).putExtra("vcode", sms.equals("000000") ? "111111" : "000000");
		RegisterStep2Activity b = fill(wrong, "wangfang88");
		click(b, R.id.go_reg);
		assertEquals("手机验证码错误", answer());
		// A wrong SMS code closes step two, sending the user back to the first screen.
		assertTrue(b.isFinishing());

		// a taken user name, then a free one
		RegisterStep2Activity c = fill(step2, "zhangwei01");
		click(c, R.id.go_reg);
		assertEquals("用户名已存在", answer());
		// A taken name leaves the screen open so the name can be retyped.
		assertFalse(c.isFinishing());
		type(c, R.id.input_name, "wangfang88");
		click(c, R.id.typeJ);
		click(c, R.id.go_reg);
		assertEquals("请登入完成实名认证", answer());
		waitFor(() -> c.isFinishing());
		assertEquals(SafeCenterActivity.class.getName(), next(c).getComponent().getClassName());
		assertTrue(G.FIRST_REGIST_FLAG);
		User u = server.backend.userByName("wangfang88");
		assertEquals("13700000003", u.phone);
		assertEquals("1", u.typeId);
		// The new user is logged in at once, and the session token is the backend's id for them.
		assertEquals(String.valueOf(u.id), session("tokenid"));
		assertEquals("1", session("isLogin"));
		assertEquals("13700000003", session("name"));
		assertNotInClear("/app/sendvcode.html");
		assertNotLogged("13700000003");
	}

	private static RegisterStep2Activity fill(Intent intent, String name) {
		RegisterStep2Activity b = Robolectric.buildActivity(RegisterStep2Activity.class, intent).setup().get();
		type(b, R.id.input_name, name);
		type(b, R.id.input_password, "pw1234");
		type(b, R.id.input_password_confirm, "pw1234");
		return b;
	}
}
