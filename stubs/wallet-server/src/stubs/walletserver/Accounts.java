// Stand-in endpoints for a customer's account: login, balance and logout.
package stubs.walletserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static stubs.walletserver.WalletServer.on;
import static stubs.walletserver.WalletServer.reply;

class Accounts {

    static void register() {
        on("devLogin", Accounts::devLogin);
        on("walletBallance", Accounts::walletBallance);
        on("devLogout", Accounts::devLogout);
    }

    static JSONObject devLogin(JSONObject req) throws JSONException {
        Customer c = WalletServer.byPhone(req.optString("phoneNumber"));
        if (c == null || !c.phoneCode.equals(req.optString("phoneCode").replace("+", ""))
                || !c.mPin.equals(req.optString("mPin").trim())) {
            return reply(2, "M00104", "Invalid mobile number or MPIN", null);
        }
        if (!c.profileComplete) {
            return reply(1, "M00166", "Your profile is incomplete. Please complete your profile to continue.",
                    new JSONObject().put("phoneCode", c.phoneCode).put("phoneNumber", c.phoneNumber)
                            .put("emailId", c.email));
        }
        JSONObject data = new JSONObject().put("id", c.id).put("firstName", c.profile.optString("firstName"))
                .put("lastName", c.profile.optString("lastName")).put("phoneCode", c.phoneCode)
                .put("phoneNumber", c.phoneNumber).put("emailId", c.email).put("profileComplet", true)
                .put(c.userType, c.userType);
        if (c.lastLogin != null) data.put("lastLogin", c.lastLogin);
        c.lastLogin = Customer.now();
        return reply(1, "M00101", "Login successful", data);
    }

    static JSONObject walletBallance(JSONObject req) throws JSONException {
        Customer c = WalletServer.byEmail(req.optString("email"));
        if (c == null) return reply(2, "M00105", "Unknown customer", null);
        return reply(1, "M00107", "Wallet balance", new JSONArray().put(new JSONObject().put("currency", "1")
                .put("currencyName", "INR").put("amount", c.balance).put("amountString", c.balance.toPlainString())));
    }

    static JSONObject devLogout(JSONObject req) throws JSONException {
        return WalletServer.byEmail(req.optString("email")) == null
                ? reply(2, "M00105", "Unknown customer", null) : reply(1, "M00102", "Logged out", null);
    }
}
