// Stand-in endpoints for the customer profile: titles, countries, states, reading and updating a profile.
package stubs.walletserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static stubs.walletserver.WalletServer.on;
import static stubs.walletserver.WalletServer.reply;

class Profiles {
    // id, name
    static final String[][] TITLES = {{"1", "Mr"}, {"2", "Ms"}, {"3", "Mrs"}, {"4", "Dr"}};
    static final String[][] COUNTRIES = {{"1", "India"}, {"2", "United States"}, {"3", "United Kingdom"}};
    // states by country: {countryId, stateId, name}
    static final String[][] STATES = {{"1", "1", "Karnataka"}, {"1", "2", "Maharashtra"}, {"1", "3", "Tamil Nadu"},
            {"2", "4", "California"}, {"2", "5", "New York"}, {"3", "6", "England"}, {"3", "7", "Scotland"}};
    static final String[] FIELDS = {"firstName", "lastName", "dateOfBirth", "addrOne", "addrTwo", "city",
            "postalCode"};

    static void register() {
        on("titlesCountries", Profiles::titlesCountries);
        on("listOfStates", Profiles::listOfStates);
        on("updateProfile", Profiles::updateProfile);
        on("getProfileDetail", Profiles::getProfileDetail);
    }

    // Rows of {..., id, name} as [{idKey: id, nameKey: name}], only those of the country when one is given
    static JSONArray list(String[][] rows, String idKey, String nameKey, String countryId) throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] r : rows) {
            if (countryId == null || r[0].equals(countryId)) {
                list.put(new JSONObject().put(idKey, Integer.parseInt(r[r.length - 2])).put(nameKey, r[r.length - 1]));
            }
        }
        return list;
    }

    static String name(String[][] rows, String id) {
        for (String[] r : rows) {
            if (r[r.length - 2].equals(id)) return r[r.length - 1];
        }
        return "";
    }

    static JSONObject titlesCountries(JSONObject req) throws JSONException {
        return reply(1, "M00107", "Titles and countries", new JSONObject()
                .put("titles", list(TITLES, "titleId", "titleName", null))
                .put("countries", list(COUNTRIES, "countryId", "countryName", null)));
    }

    // An unknown country, or the placeholder 0, has no states.
    static JSONObject listOfStates(JSONObject req) throws JSONException {
        return reply(1, "M00107", "States", new JSONObject()
                .put("states", list(STATES, "stateId", "stateName", req.optString("country"))));
    }

    static JSONObject updateProfile(JSONObject req) throws JSONException {
        Customer c = WalletServer.byPhone(req.optString("phoneNumber"));
        if (c == null) return reply(2, "M00105", "Unknown customer", null);
        for (String f : FIELDS) c.profile.put(f, req.optString(f));
        c.profile.put("titleId", req.optString("ptitle")).put("countryId", req.optString("country"))
                .put("stateId", req.optString("state"));
        c.profileComplete = true;
        return reply(1, "M00108", "Profile updated successfully", null);
    }

    static JSONObject getProfileDetail(JSONObject req) throws JSONException {
        Customer c = WalletServer.byPhone(req.optString("phoneNumber"));
        if (c == null) return reply(2, "M00105", "Unknown customer", null);
        JSONObject data = new JSONObject().put("titleName", name(TITLES, c.profile.optString("titleId")))
                .put("countryName", name(COUNTRIES, c.profile.optString("countryId")))
                .put("stateName", name(STATES, c.profile.optString("stateId")));
        for (String f : FIELDS) data.put(f, c.profile.optString(f));
        return reply(1, "M00107", "Profile details", data);
    }
}
