// Stand-in endpoints for a customer's account: registration, login, balance, logout and the mPIN.
package stubs.walletserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static stubs.walletserver.WalletServer.on;
import static stubs.walletserver.WalletServer.reply;

class Accounts {
    // id, question
    static final String[][] QUESTIONS = {{"1", "What is your pet's name?"}, {"2", "What is your mother's maiden name?"},
            {"3", "In which city were you born?"}};
    // Registrations waiting for their OTP, and one-use mPIN reset numbers; both by phone number
    static final Map<String, Customer> PENDING = new ConcurrentHashMap<>();
    static final Map<String, String> RESETS = new ConcurrentHashMap<>();

    static void register() {
        on("devQuestionList", Accounts::devQuestionList);
        on("customerRegistration", Accounts::customerRegistration);
        on("reSendOTP", Accounts::reSendOTP);
        on("devForgotPwd", Accounts::devForgotPwd);
        on("mpin_change", Accounts::mpinChange);
        on("devLogin", Accounts::devLogin);
        on("walletBallance", Accounts::walletBallance);
        on("devLogout", Accounts::devLogout);
    }

    static JSONObject devQuestionList(JSONObject req) throws JSONException {
        return reply(1, "M00107", "Security questions",
                Profiles.list(QUESTIONS, "hintQuestionId", "hintQuestionName", null));
    }

    // REGFLOW1 keeps the registration and sends its OTP; REGFLOW2 checks the OTP and creates the customer.
    static JSONObject customerRegistration(JSONObject req) throws JSONException {
        String phone = req.optString("phoneNumber").trim();
        if (WalletServer.byPhone(phone) != null || WalletServer.byEmail(req.optString("email")) != null) {
            return reply(2, "M00111", "This mobile number or email is already registered. Please log in.", null);
        }
        if ("REGFLOW1".equals(req.optString("requestFor"))) {
            Customer c = new Customer();
            c.phoneCode = req.optString("phoneCode").replace("+", "");
            c.phoneNumber = phone;
            c.email = req.optString("email").trim();
            c.mPin = req.optString("mPin").trim();
            c.questionId = req.optInt("question");
            c.answer = req.optString("answer").trim();
            PENDING.put(phone, c);
            WalletServer.sendOtp(phone, "Your m-Wallet registration OTP is ");
            return reply(1, "M00110", "OTP sent to your mobile number", null);
        }
        Customer c = PENDING.get(phone);
        if (c == null) return reply(2, "M00105", "No registration is pending for this number", null);
        // An OTP is good for one try
        if (!req.optString("OTP").trim().equals(WalletServer.OTPS.remove(phone))) return reply(2, "M00112", "Invalid OTP", null);
        PENDING.remove(phone);
        WalletServer.USERS.put(phone, c);
        return reply(1, "M00110", "Registration successful", null);
    }

    static JSONObject reSendOTP(JSONObject req) throws JSONException {
        String phone = req.optString("phoneNumber").trim();
        if (!PENDING.containsKey(phone)) return reply(2, "M00105", "No registration is pending for this number", null);
        WalletServer.sendOtp(phone, "Your m-Wallet registration OTP is ");
        return reply(1, "M00110", "OTP sent to your mobile number", null);
    }

    static JSONObject devForgotPwd(JSONObject req) throws JSONException {
        Customer c = WalletServer.byPhone(req.optString("phoneNumber"));
        if (c == null || !c.phoneCode.equals(req.optString("phoneCode").replace("+", ""))
                || !String.valueOf(c.questionId).equals(req.optString("question"))
                || !req.optString("answer").trim().equalsIgnoreCase(c.answer)) {
            return reply(2, "M00113", "Security question or answer is incorrect", null);
        }
        String token = String.valueOf(1000000000L + (WalletServer.RANDOM.nextLong() & Long.MAX_VALUE) % 9000000000L);
        RESETS.put(c.phoneNumber, token);
        return reply(1, "M00107", "Security answer verified", new JSONObject().put("email", c.email)
                .put("customerNumber", token).put("userType", c.userType).put("phoneNumber", c.phoneNumber)
                .put("phoneCode", c.phoneCode).put("isNewMPIN", true));
    }

    // Takes the old mPIN (change from Settings) or the one-use customerNumber from devForgotPwd.
    static JSONObject mpinChange(JSONObject req) throws JSONException {
        Customer c = WalletServer.byPhone(req.optString("phoneNumber"));
        if (c == null || !c.email.equalsIgnoreCase(req.optString("email").trim())) {
            return reply(2, "M00105", "Unknown customer", null);
        }
        if (req.has("customerNumber")) {
            if (!req.getString("customerNumber").equals(RESETS.remove(c.phoneNumber))) {
                return reply(2, "M00114", "This MPIN reset is no longer valid", null);
            }
        } else if (!c.mPin.equals(req.optString("mPin").trim())) {
            return reply(2, "M00114", "Old MPIN is incorrect", null);
        }
        c.mPin = req.optString("newMPin").trim();
        return reply(1, "M00115", "MPIN changed successfully. Please log in with your new MPIN.", null);
    }

    static JSONObject devLogin(JSONObject req) throws JSONException {
        Customer c = WalletServer.byPhone(req.optString("phoneNumber"));
        if (c == null || !c.userType.equals(req.optString("userType"))
                || !c.phoneCode.equals(req.optString("phoneCode").replace("+", ""))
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
