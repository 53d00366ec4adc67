/*
 * Stand-in for the Yitongjin backend (the real servers are gone and can't be had): the loan (borrow)
 * endpoints.
 */
package backend;

import backend.BackendServer.Reply;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class BorrowApi {

	static void register(BackendServer server) {
		// 借款标列表, by pages of Backend.PAGE_SIZE (page is 1-based; the app sends nothing else)
		server.route("/app/borrow/search.html", (b, req) -> {
			List<JsonObject> result = new ArrayList<JsonObject>();
			for (Loan l : b.loans)
				result.add(l.summary());
			return Reply.json(Backend.page(result, req.intParam("page", 1), "borrowPage"));
		});
	}
}
