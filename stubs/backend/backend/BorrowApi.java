/*
 * Stand-in for the Yitongjin backend (the real servers are gone and can't be had): the loan (borrow)
 * endpoints.
 */
package backend;

import backend.BackendServer.Reply;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class BorrowApi {

	static void register(BackendServer server) {
		// 借款标列表, by pages of Backend.PAGE_SIZE (page is 1-based), in the order of sortType (the config's
		// borrowOrder: 0 as kept, 1 利率 high to low, 2 期限 short to long, 3 进度 high to low)
		server.route("/app/borrow/search.html", (b, req) -> {
			List<Loan> loans = new ArrayList<Loan>(b.loans);
			int sort = req.intParam("sortType", 0);
			if (sort == 1)
				loans.sort(Comparator.comparingDouble((Loan l) -> -l.apr));
			else if (sort == 2)
				loans.sort(Comparator.comparingInt((Loan l) -> l.isday == 1 ? l.timeLimitDay : l.timeLimit * 30));
			else if (sort == 3)
				loans.sort(Comparator.comparingDouble((Loan l) -> -l.accountYes / l.account));
			List<JsonObject> result = new ArrayList<JsonObject>();
			for (Loan l : loans)
				result.add(l.summary());
			return Reply.json(Backend.page(result, req.intParam("page", 1), "borrowPage"));
		});
	}
}
