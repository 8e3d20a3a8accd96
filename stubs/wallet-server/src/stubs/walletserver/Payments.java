// Stand-in endpoints for adding money and saved cards, and the CVV help page.
package stubs.walletserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static stubs.walletserver.WalletServer.on;
import static stubs.walletserver.WalletServer.reply;

class Payments {
    // id, name: the names CardListAdater draws
    static final String[][] CARD_TYPES = {{"1", "Visa"}, {"2", "Master"}, {"3", "American Express"}, {"4", "Maestro"}};
    // saved cards by customer id
    static final Map<String, List<JSONObject>> CARDS = new ConcurrentHashMap<>();
    static final AtomicLong IDS = new AtomicLong(5000);

    static void register() {
        on("typesOfCards", Payments::typesOfCards);
        on("mWallet_addMoney", Payments::addMoney);
        on("mWallet_saveCards", Payments::saveCards);
        on("mWallet_deleteCard", Payments::deleteCard);
    }

    static JSONObject typesOfCards(JSONObject req) throws JSONException {
        return reply(1, "M00107", "Card types", Profiles.list(CARD_TYPES, "cardTypeId", "cardTypeName", null));
    }

    static List<JSONObject> cards(Customer c) {
        return CARDS.computeIfAbsent(c.id, k -> new ArrayList<>());
    }

    static boolean luhn(String number) {
        int sum = 0;
        for (int i = number.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = number.charAt(i) - '0';
            if (d < 0 || d > 9) return false;
            sum += n % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        return number.length() >= 12 && sum % 10 == 0;
    }

    static JSONObject newCard(JSONObject req) throws JSONException {
        String number = req.optString("cardNumber"), name = Profiles.name(CARD_TYPES, req.optString("cardType"));
        int month = req.optInt("expireDateMonth"), year = req.optInt("expireDateYear");
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        if (!luhn(number) || name.isEmpty() || month < 1 || month > 12 || year * 12 + month < current) return null;
        return new JSONObject().put("id", String.valueOf(IDS.incrementAndGet())).put("authId", "A" + IDS.get())
                .put("accountHolderName", req.optString("accountHolderName")).put("cardType", req.optString("cardType"))
                .put("cardNumber", number).put("cardName", name).put("status", 1).put("statusName", "Active")
                .put("defaultAccount", false).put("defaultValue", "N").put("deletedStatus", 0).put("atype", "CARD")
                .put("cardExpairyDate", String.format("%02d/%d", month, year)).put("cardBin", number.substring(0, 6))
                .put("typeOfRequest", 1).put("cardNumberDisplay", "XXXX XXXX XXXX " + number.substring(number.length() - 4));
    }

    static JSONObject savedCard(Customer c, JSONObject req) {
        for (JSONObject card : cards(c)) {
            if (card.optString("cardNumber").equals(req.optString("cardNumber"))
                    && card.optString("cardType").equals(req.optString("cardType"))) return card;
        }
        return null;
    }

    // sourceMode NETBANKING, WALLET or CARD; a CARD is new when it carries an expiry, else one of the saved cards.
    static JSONObject addMoney(JSONObject req) throws JSONException {
        Customer c = WalletServer.byPhone(req.optString("phoneNumber"));
        if (c == null) return reply(2, "M00105", "Unknown customer", null);
        BigDecimal amount;
        try {
            amount = new BigDecimal(req.optString("amount")).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) return reply(2, "M00110", "Please enter a valid amount", null);
        if ("CARD".equals(req.optString("sourceMode"))) {
            boolean isNew = req.has("expireDateYear");
            JSONObject card = isNew ? newCard(req) : savedCard(c, req);
            if (card == null || !req.optString("cvv").matches("\\d{3,4}")) {
                return reply(2, "M00154", "Invalid card details", null);
            }
            if (isNew && req.optBoolean("saveCard") && savedCard(c, req) == null) cards(c).add(card);
        }
        String txnId = Customer.newTransactionId();
        c.record(txnId, "Add Money", amount, true);
        return reply(1, "M00107", "Rs " + amount.toPlainString() + " added to your wallet. Transaction ID "
                + txnId, null);
    }

    static JSONObject saveCards(JSONObject req) throws JSONException {
        Customer c = WalletServer.byPhone(req.optString("phoneNumber"));
        if (c == null) return reply(2, "M00105", "Unknown customer", null);
        List<JSONObject> cards = cards(c);
        if (cards.isEmpty()) return reply(2, "M0030", "No cards available", null);
        return reply(1, "M00107", "Saved cards", new JSONArray(cards));
    }

    static JSONObject deleteCard(JSONObject req) throws JSONException {
        Customer c = WalletServer.byPhone(req.optString("phoneNumber"));
        if (c == null) return reply(2, "M00105", "Unknown customer", null);
        if (!cards(c).removeIf(card -> card.optString("id").equals(req.optString("accountId")))) {
            return reply(2, "M00154", "Card not found", null);
        }
        return reply(1, "M0066", "Card deleted successfully", null);
    }

    // GET /wallet-ui/pages/cvv_help: the page AddCardActivity's Help button opens in the browser.
    static void page(HttpExchange ex) throws IOException {
        boolean found = ex.getRequestURI().getPath().endsWith("/cvv_help");
        byte[] b = (found ? "<html><head><title>CVV</title></head><body><h1>What is the CVV?</h1><p>The CVV is the"
                + " 3-digit number on the back of your card, by the signature strip. American Express cards have a"
                + " 4-digit number on the front.</p></body></html>" : "<html><body>Not found</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(found ? 200 : 404, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
