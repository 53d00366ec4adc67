/*
 * Stand-in for the Yitongjin backend (the real servers are gone and can't be had): the loan (borrow)
 * endpoints.
 */
package backend;

import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class BorrowApi {

	static final int PAGE_SIZE = 5;

	static void register(BackendServer server) {
		// 借款标列表, by pages of PAGE_SIZE (page is 1-based; the app sends nothing else)
		server.route("/app/borrow/search.html", (b, req) -> {
			int page = Math.max(1, req.intParam("page", 1));
			JsonArray result = new JsonArray();
			for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, b.loans.size()); i++)
				result.add(b.loans.get(i).summary());
			JsonObject borrowPage = new JsonObject();
			borrowPage.add("result", result);
			JsonObject o = new JsonObject();
			o.addProperty("totalPage", (b.loans.size() + PAGE_SIZE - 1) / PAGE_SIZE);
			o.add("borrowPage", borrowPage);
			return Reply.json(o);
		});
	}
}
