// Stand-in endpoints for the dashboard's account screens: feedback, FAQ and account closure.
package stubs.walletserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static stubs.walletserver.WalletServer.on;
import static stubs.walletserver.WalletServer.reply;

public class Dashboard {
    static final String[][] FAQ = {
            {"How do I add money to my wallet?", "Tap Add Money on the dashboard and pay by card, net banking or another wallet."},
            {"How do I send money?", "Tap Send Money, enter the receiver's mobile number and the amount, then confirm with the OTP."},
            {"What if I forget my mPIN?", "Tap Forgot MPIN on the login screen and answer your security question."}};
    static final BigDecimal CLOSURE_FEE = new BigDecimal("10.00");
    static final AtomicLong CLOSURE_IDS = new AtomicLong(500);

    // {userEmail, queryType, subject, message, date}, oldest first
    public static final List<JSONObject> FEEDBACK = Collections.synchronizedList(new ArrayList<JSONObject>());
    // Pending closure requests by lower-cased email: {id, accountHolderName, accountNumber, ifscCode, messageList}
    public static final Map<String, JSONObject> CLOSURES = new ConcurrentHashMap<>();

    static void register() {
        on("devFeedback", Dashboard::devFeedback);
        on("faq", Dashboard::faq);
        on("accountClosureBalanceAccount", Dashboard::accountClosureBalanceAccount);
        on("accountClosure", Dashboard::accountClosure);
        on("addMessageCloseAccount", Dashboard::addMessageCloseAccount);
    }

    static JSONObject devFeedback(JSONObject req) throws JSONException {
        Customer c = WalletServer.byEmail(req.optString("email"));
        if (c == null) return reply(2, "M00105", "Unknown customer", null);
        boolean query = "1".equals(req.optString("queryType"));
        FEEDBACK.add(new JSONObject().put("userEmail", c.email).put("queryType", query ? 1 : 2)
                .put("subject", req.optString("subject")).put("message", req.optString("message"))
                .put("date", Customer.now()));
        return reply(1, "M00107", query ? "Your query has been sent" : "Thank you for your feedback", null);
    }

    static JSONObject faq(JSONObject req) throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] f : FAQ) list.put(new JSONObject().put("question", f[0]).put("answer", f[1]));
        return reply(1, "M00107", "FAQ", list);
    }

    static JSONObject accountClosureBalanceAccount(JSONObject req) throws JSONException {
        Customer c = WalletServer.byEmail(req.optString("email"));
        if (c == null) return reply(2, "M00105", "Unknown customer", null);
        JSONObject closure = CLOSURES.get(c.email.toLowerCase(Locale.ROOT));
        if (closure != null) return reply(1, "M00173", "Account closure request pending", closure);
        BigDecimal fee = c.balance.min(CLOSURE_FEE).max(BigDecimal.ZERO).setScale(2);
        return reply(1, "M00107", "Account balance", new JSONObject().put("amount", c.balance.toPlainString())
                .put("deductions", fee.toPlainString()).put("totalBalance", c.balance.subtract(fee).toPlainString()));
    }

    static JSONObject accountClosure(JSONObject req) throws JSONException {
        Customer c = WalletServer.byPhone(req.optString("phoneNumber"));
        if (c == null) return reply(2, "M00105", "Unknown customer", null);
        CLOSURES.put(c.email.toLowerCase(Locale.ROOT), new JSONObject()
                .put("id", String.valueOf(CLOSURE_IDS.incrementAndGet()))
                .put("accountHolderName", req.optString("accountHolderName"))
                .put("accountNumber", req.optString("accountNumber")).put("ifscCode", req.optString("ifscCode"))
                .put("messageList", new JSONArray().put(message(req))));
        return reply(1, "M00170", "Your account closure request has been submitted", null);
    }

    static JSONObject addMessageCloseAccount(JSONObject req) throws JSONException {
        Customer c = WalletServer.byEmail(req.optString("email"));
        JSONObject closure = c == null ? null : CLOSURES.get(c.email.toLowerCase(Locale.ROOT));
        if (closure == null || !closure.getString("id").equals(req.optString("accountId"))) {
            return reply(2, "M00105", "No account closure request found", null);
        }
        closure.getJSONArray("messageList").put(message(req));
        return reply(1, "M00170", "Your message has been added", null);
    }

    static JSONObject message(JSONObject req) throws JSONException {
        return new JSONObject().put("message", req.optString("message")).put("messageDate", Customer.now());
    }
}
