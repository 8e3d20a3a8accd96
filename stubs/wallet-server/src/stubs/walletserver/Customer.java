// The stand-in's account record: a customer ("C") or merchant ("M") with its wallet and history rows.
package stubs.walletserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

class Customer {
    static final AtomicLong IDS = new AtomicLong(1000);

    final String id = String.valueOf(IDS.incrementAndGet());
    String userType = "C", phoneCode, phoneNumber, email, mPin, answer, lastLogin;
    int questionId;
    boolean profileComplete;
    // titleId, firstName, lastName, dateOfBirth, addrOne, addrTwo, city, stateId, countryId, postalCode
    JSONObject profile = new JSONObject();
    BigDecimal balance = BigDecimal.ZERO.setScale(2);
    // history rows, oldest first
    final List<JSONObject> transactions = new ArrayList<>();

    static String newTransactionId() {
        return "TXN" + IDS.incrementAndGet();
    }

    String name() {
        return (profile.optString("firstName") + " " + profile.optString("lastName")).trim();
    }

    static String now() {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
    }

    /** Moves money in (credit) or out of this wallet and records the history row; returns the row. */
    synchronized JSONObject record(String transactionId, String type, BigDecimal amount, boolean credit)
            throws JSONException {
        balance = credit ? balance.add(amount) : balance.subtract(amount);
        JSONObject row = new JSONObject().put("transactionid", transactionId).put("updateddate", now())
                .put("transactiontype", type).put("emailid", email).put("selfcurrency", "INR")
                .put("otherscurrency", "INR").put("displayamount", amount.setScale(2).toPlainString())
                .put("displaydeduction", "0.00").put("displayPayeeBalance", balance.toPlainString())
                .put("balancestatus", credit ? "CR" : "DR");
        transactions.add(row);
        return row;
    }
}
