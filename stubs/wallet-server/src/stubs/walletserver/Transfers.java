// Stand-in endpoints for paying out: payee lookup, wallet, bank and merchant transfers, OTPs and the history.
package stubs.walletserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

import static stubs.walletserver.WalletServer.on;
import static stubs.walletserver.WalletServer.reply;

public class Transfers {
    static final String MERCHANT = "5550100100";
    // destination type id -> {user type of the receiver, destination name, transaction type}
    static final String[][] DESTINATIONS = {{}, {"C", "Wallet", "Send Money"}, {"M", "Merchant", "Merchant Pay"},
            {"", "Bank", "Wallet To Bank"}};

    static void register() {
        WalletServer.addCustomer("91", MERCHANT, "merchant" + MERCHANT + "@example.com", null, "Corner", "Store")
                .userType = "M";
        on("getPayeeDetailsByPhone", Transfers::getPayeeDetailsByPhone);
        on("money_Transfer_to_wallet", Transfers::moneyTransferToWallet);
        on("money_Transfer_to_bank", Transfers::moneyTransferToBank);
        on("sendOTP", Transfers::sendOTP);
        on("confirm_money_Transfer", Transfers::confirmMoneyTransfer);
        on("confirm_money_to_bank", Transfers::confirmMoneyToBank);
        on("transaction_history", Transfers::transactionHistory);
    }

    /** Tests only: puts money into a wallet as adding money would. */
    public static void credit(String phoneNumber, String amount) throws JSONException {
        WalletServer.byPhone(phoneNumber).record(Customer.newTransactionId(), "Add Money", new BigDecimal(amount), true);
    }

    static String amount(JSONObject req) {
        return new BigDecimal(req.optString("requestedAmount", "0")).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static Customer receiver(JSONObject req) {
        Customer c = WalletServer.byPhone(req.optString("recieverPhoneNo"));
        int type = req.optInt("destinationType");
        return c != null && type > 0 && type < 3 && c.userType.equals(DESTINATIONS[type][0]) ? c : null;
    }

    // Null when the sender can pay the amount, else the refusal
    static JSONObject refusal(Customer sender, String amount) throws JSONException {
        if (sender == null) return reply(2, "M00105", "Unknown customer", null);
        if (new BigDecimal(amount).compareTo(sender.balance) > 0) {
            return reply(2, "M00113", "Insufficient balance in your wallet", null);
        }
        return null;
    }

    static JSONObject getPayeeDetailsByPhone(JSONObject req) throws JSONException {
        Customer c = WalletServer.byPhone(req.optString("phoneNumber"));
        if (c == null || !c.userType.equals(req.optString("userType"))) {
            return reply(2, "M00110", "M".equals(req.optString("userType")) ? "No merchant is registered with this number"
                    : "No customer is registered with this number", null);
        }
        return reply(1, "M00107", "Payee details", c.name());
    }

    static JSONObject quote(String amount, String destinationType) throws JSONException {
        return new JSONObject().put("requestedAmount", amount).put("deductions", "0.00")
                .put("totalAmountFeeTax", amount).put("destinationType", destinationType)
                .put("destinationTypeName", DESTINATIONS[Integer.parseInt(destinationType)][1])
                .put("requestedCurrency", "1").put("requestedCurrencyCode", "INR");
    }

    static JSONObject moneyTransferToWallet(JSONObject req) throws JSONException {
        if (receiver(req) == null) return reply(2, "M00110", "The receiver is not registered", null);
        String amount = amount(req);
        JSONObject refused = refusal(WalletServer.byPhone(req.optString("phoneNumber")), amount);
        return refused != null ? refused
                : reply(1, "M00107", "Transfer details", quote(amount, req.optString("destinationType")));
    }

    static JSONObject moneyTransferToBank(JSONObject req) throws JSONException {
        String amount = amount(req);
        JSONObject refused = refusal(WalletServer.byPhone(req.optString("phoneNumber")), amount);
        if (refused != null) return refused;
        JSONObject data = quote(amount, "3");
        for (String f : new String[]{"accountHolderName", "accountNumber", "ifscCode", "remarks"}) {
            data.put(f, req.optString(f));
        }
        return reply(1, "M00109", "Transfer details", data);
    }

    static JSONObject sendOTP(JSONObject req) throws JSONException {
        Customer c = WalletServer.byPhone(req.optString("phoneNumber"));
        if (c == null) return reply(2, "M00105", "Unknown customer", null);
        WalletServer.sendOtp(c.phoneNumber, req.optString("message", "OTP") + ": ");
        return reply(1, "M00107", "OTP sent", null);
    }

    static synchronized JSONObject confirmMoneyTransfer(JSONObject req) throws JSONException {
        Customer sender = WalletServer.byPhone(req.optString("phoneNumber")), to = receiver(req);
        if (sender == null || !req.optString("OTP").trim().equals(WalletServer.OTPS.get(sender.phoneNumber))) {
            return reply(2, "M00112", "Invalid OTP", null);
        }
        if (to == null) return reply(2, "M00110", "The receiver is not registered", null);
        String amount = amount(req);
        JSONObject refused = refusal(sender, amount);
        if (refused != null) return refused;
        WalletServer.OTPS.remove(sender.phoneNumber);
        String id = Customer.newTransactionId(), type = DESTINATIONS[req.optInt("destinationType")][2];
        JSONObject row = sender.record(id, type, new BigDecimal(amount), false);
        to.record(id, type, new BigDecimal(amount), true);
        return reply(1, "M00108", "Money sent successfully", new JSONObject().put("transactionId", id)
                .put("transactionDate", row.getString("updateddate")).put("transactionTypeName", type)
                .put("recieverPhoneNo", to.phoneNumber).put("msisdnNumber", sender.phoneNumber)
                .put("requestedAmount", amount).put("deductions", "0.00")
                .put("totalAmountFeeTax", amount));
    }

    static synchronized JSONObject confirmMoneyToBank(JSONObject req) throws JSONException {
        Customer sender = WalletServer.byPhone(req.optString("phoneNumber"));
        String amount = amount(req);
        JSONObject refused = refusal(sender, amount);
        if (refused != null) return refused;
        String id = Customer.newTransactionId(), type = DESTINATIONS[3][2];
        JSONObject row = sender.record(id, type, new BigDecimal(amount), false);
        return reply(1, "M0054", "Money sent to the bank account", new JSONObject().put("transactionId", id)
                .put("transactionDate", row.getString("updateddate")).put("transactionTypeName", type)
                .put("requestedAmount", amount).put("deductions", "0.00").put("totalAmountFeeTax", amount)
                .put("accountNumber", req.optString("accountNumber"))
                .put("accountHolderName", req.optString("accountHolderName")));
    }

    static JSONObject transactionHistory(JSONObject req) throws JSONException {
        Customer c = WalletServer.byPhone(req.optString("phoneNumber"));
        if (c == null) return reply(2, "M00105", "Unknown customer", null);
        JSONArray rows = new JSONArray();
        synchronized (c) {
            for (int i = c.transactions.size() - 1; i >= 0; i--) rows.put(c.transactions.get(i));
        }
        return reply(1, "M00107", "Transaction history", rows);
    }
}
