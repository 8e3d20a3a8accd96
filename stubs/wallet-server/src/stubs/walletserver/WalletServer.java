// Stand-in for the m-Wallet server: HTTPS JSON endpoints at /wallet-ui/rest/<name>, in-memory state, SMS outbox on the console.
package stubs.walletserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WalletServer {

    public static final String KEY_STORE = "stubs/wallet-server/wallet-server.p12";
    public static final char[] KEY_STORE_PASSWORD = "changeit".toCharArray();
    public static final int DEFAULT_PORT = 8443;

    public interface Endpoint {
        JSONObject handle(JSONObject request) throws Exception;
    }

    // Endpoints by lower-cased name (the last path segment)
    static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();

    // State: phone codes with country names, accounts by phone number, SMS outbox of {number, text}
    static final String[][] COUNTRIES = {{"91", "India"}, {"1", "United States"}, {"44", "United Kingdom"},
            {"971", "United Arab Emirates"}, {"65", "Singapore"}};
    static final Map<String, Customer> USERS = new ConcurrentHashMap<>();
    public static final List<String[]> SMS_OUTBOX = Collections.synchronizedList(new ArrayList<String[]>());
    static final SecureRandom RANDOM = new SecureRandom();
    // The last OTP sent to each phone number
    static final Map<String, String> OTPS = new ConcurrentHashMap<>();

    private static HttpsServer server;

    static {
        on("countryPhoneCodeList", WalletServer::countryPhoneCodeList);
        Accounts.register();
        Profiles.register();
        Dashboard.register();
        Payments.register();
        Transfers.register();
    }

    static Customer byPhone(String phoneNumber) {
        return phoneNumber == null ? null : USERS.get(phoneNumber.trim());
    }

    static Customer byEmail(String email) {
        for (Customer c : USERS.values()) {
            if (c.email != null && c.email.equalsIgnoreCase(email.trim())) return c;
        }
        return null;
    }

    /** Adds a customer with a complete profile, as registration and the profile step leave one. */
    public static Customer addCustomer(String phoneCode, String phoneNumber, String email, String mPin,
                                       String firstName, String lastName) {
        Customer c = new Customer();
        c.phoneCode = phoneCode;
        c.phoneNumber = phoneNumber;
        c.email = email;
        c.mPin = mPin;
        c.profile = new JSONObject(Map.of("firstName", firstName, "lastName", lastName));
        c.profileComplete = true;
        USERS.put(phoneNumber, c);
        return c;
    }

    static void on(String name, Endpoint endpoint) {
        ENDPOINTS.put(name.toLowerCase(Locale.ROOT), endpoint);
    }

    static JSONObject countryPhoneCodeList(JSONObject req) throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] c : COUNTRIES) {
            list.put(new JSONObject().put("country", new JSONObject().put("phoneCode", c[0]).put("countryName", c[1])));
        }
        return reply(1, "M00107", "Country list", list);
    }

    // The envelope every reply carries; data null gives an empty object
    static JSONObject reply(int type, String code, String message, Object data) throws JSONException {
        return new JSONObject().put("ResponseType", type).put("ResponseCode", code).put("ResponseMessage", message)
                .put("RequestedData", data == null ? new JSONObject() : data);
    }

    public static void sendSms(String number, String text) {
        SMS_OUTBOX.add(new String[]{number, text});
        System.out.println("[SMS to " + number + "] " + text);
    }

    // A fresh random 6-digit OTP, by SMS after the given text
    static void sendOtp(String phoneNumber, String text) {
        String otp = String.format("%06d", RANDOM.nextInt(1000000));
        OTPS.put(phoneNumber, otp);
        sendSms(phoneNumber, text + otp);
    }

    public static String lastSmsTo(String number) {
        synchronized (SMS_OUTBOX) {
            for (int i = SMS_OUTBOX.size() - 1; i >= 0; i--) {
                if (SMS_OUTBOX.get(i)[0].equals(number)) return SMS_OUTBOX.get(i)[1];
            }
        }
        return null;
    }

    // TLS with the server's own key (certificate for localhost and 127.0.0.1)
    public static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            ks.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEY_STORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    public static synchronized void start(int port) throws Exception {
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/wallet-ui/rest/", WalletServer::serve);
        server.createContext("/wallet-ui/pages/", Payments::page);
        server.start();
        System.out.println("[wallet-server] https://localhost:" + port + "/wallet-ui/rest/");
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    // Starts the server once, on system property wallet.port or 8443
    public static synchronized void ensureStarted() throws Exception {
        if (server == null) start(Integer.getInteger("wallet.port", DEFAULT_PORT));
    }

    // Always HTTP 200; errors are ResponseType 2. Accepts any method with a JSON body.
    static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String out;
        try {
            String body = decode(readAll(ex.getRequestBody()));
            JSONObject req = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
            System.out.println("[wallet-server] " + name + " " + req);
            Endpoint endpoint = ENDPOINTS.get(name.toLowerCase(Locale.ROOT));
            out = (endpoint == null ? reply(2, "404", "Unknown service " + name, null) : endpoint.handle(req)).toString();
        } catch (Exception e) {
            out = "{\"ResponseType\":2,\"ResponseCode\":\"500\",\"ResponseMessage\":"
                    + JSONObject.quote(String.valueOf(e.getMessage())) + ",\"RequestedData\":{}}";
        }
        byte[] b = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        return bytes.toByteArray();
    }

    // The client writes one byte per char, so text that is not valid UTF-8 is read as Latin-1
    static String decode(byte[] b) {
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
        } catch (CharacterCodingException e) {
            return new String(b, StandardCharsets.ISO_8859_1);
        }
    }

    // Runs until killed: java stubs.walletserver.WalletServer [port], from the project root
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("wallet.port", DEFAULT_PORT));
    }
}
