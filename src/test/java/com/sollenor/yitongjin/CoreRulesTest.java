package com.sollenor.yitongjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.TimeZone;

import org.apache.http.HttpException;
import org.junit.Test;

import com.sollenor.yitongjin.service.GetGlobalConfigService;
import com.sollenor.yitongjin.util.StringHelper;
import com.sollenor.yitongjin.util.TimeUtil;

/** Rules the jobs rest on that the screens' tests don't reach (the session surviving: AccountStartTest). */
public class CoreRulesTest extends BackendTest {

	@Test
	public void timesAndMasks() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// A fixed UTC+8 zone keeps the expected strings independent of the machine. The finally
		// block restores the old zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			// lists split the time on the space: date, then time
			assertEquals("2015-06-07 08:00:00", TimeUtil.getStrTime("1433635200"));
			// the value date counts whole days from the verify time
			assertEquals("2015-07-08", TimeUtil.plusTime("1433635200", 31));
			// Empty input must throw ParseException, which skips fail().
			TimeUtil.plusTime("", 1);
			fail();
		} catch (ParseException expected) {
		} finally {
			TimeZone.setDefault(zone);
		}
		// Characters from index 3 up to 7 become '*': "138" + "****" + "0001".
		assertEquals("138****0001", StringHelper.strReplace("13800000001", 3, 7));
		assertEquals("张*", StringHelper.strReplace("张三", 1, 1 + 1));
		// An end before the start leaves the text unchanged.
		assertEquals("李", StringHelper.strReplace("李", 1, 0));
	}

	@Test
	public void httpServiceFailsOnABadStatusOrNoServer() throws Exception {
		// this server answers 404 and is then stopped: the next test starts a new one
		server.route("/app/index/config.html", (b, req) -> backend.BackendServer.Reply.notFound());
		// The route above answers 404, so the service must throw with the status in its message.
		try {
			new GetGlobalConfigService().execute();
			fail();
		} catch (HttpException expected) {
			assertTrue(expected.getMessage().contains("404"));
			// The failed request still went over https.
			assertNotInClear("/app/index/config.html");
		} finally {
			server.stop();
		}
		try {
			// With the server stopped, the connection itself fails with an IOException.
			new GetGlobalConfigService().execute();
			fail();
		} catch (java.io.IOException expected) {
		}
	}
}
