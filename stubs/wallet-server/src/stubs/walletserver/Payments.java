// Stand-in endpoints for adding money and saved cards.
package stubs.walletserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static stubs.walletserver.WalletServer.on;
import static stubs.walletserver.WalletServer.reply;

class Payments {
    // id, name: the names CardListAdater draws
    static final String[][] CARD_TYPES = {{"1", "Visa"}, {"2", "Master"}, {"3", "American Express"}, {"4", "Maestro"}};

    static void register() {
        on("typesOfCards", Payments::typesOfCards);
    }

    static JSONObject typesOfCards(JSONObject req) throws JSONException {
        JSONArray types = new JSONArray();
        for (String[] t : CARD_TYPES) {
            types.put(new JSONObject().put("cardTypeId", Long.parseLong(t[0])).put("cardTypeName", t[1]));
        }
        return reply(1, "M00107", "Card types", types);
    }
}
