/*
 * Sends a JSON string to a server address and returns the response body as a string, trusting over
 * HTTPS only a certificate bundled in the app's assets. The two public methods differ only in the
 * HTTP method they pass to startHttpsConnection. That method builds the trust store and SSL
 * context, opens the connection through getUrlConnection, writes the body when output is enabled
 * and reads the reply. When no HTTPS connection can be opened for a non-HTTPS address, it falls
 * back to createHttpJsonRequest for plain HTTP. Failures are caught and logged rather than thrown,
 * and most of them yield a fixed JSON error string.
 */
package com.ss.tarang.Mwallet.httputility;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

public class WalletHttpRequest {

    /**
     * Charset used to decode response bodies on both the HTTPS and plain HTTP paths.
     */
    private static final String CHAR_SET = "utf-8";
    /**
     * This text fills both ResponseText and ResponseMessage in the fallback error reply.
     */
    private static final String ERROR_MSG_SERVER_NOT_RESPOND = "Connection to server could not be established, please try after some time";

    // Post Request for Https Connection
    public static String createHttpsJsonPostRequest(Activity act, String serverAddress, String jsonRequest) {
        return startHttpsConnection(act, serverAddress, jsonRequest, HttpsConstants.POST);
    }

    // Get Request for Https Connection
    public static String createHttpsJsonGETRequest(Activity act, String serverAddress, String jsonRequest) {
        // GET requests still receive jsonRequest, but getUrlConnection turns output off for GET,
        // so the body is not sent.
        return startHttpsConnection(act, serverAddress, jsonRequest, HttpsConstants.GET);
    }

    //Start Https Connection
    private static String startHttpsConnection(Activity act, String serverAddress, String jsonRequest, String method) {
        HttpsURLConnection conn = null;
        DataOutputStream os = null;
        BufferedReader in = null;
        // Default result, returned by every failure branch below that does not return earlier.
        String responseMsg = "{'MessageType':'500','ResponseCode':'500','ResponseText':'"
                + ERROR_MSG_SERVER_NOT_RESPOND
                + "','ResponseMessage':'"
                + ERROR_MSG_SERVER_NOT_RESPOND
                + "','ResponseType':'02'}";
        try {
            // Loading with null creates an empty store, so the bundled certificate is the only
            // trust anchor and servers whose chain does not lead to it fail the handshake.
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(null);
            // Add the bundled server certificate to the trusted store once
            if (ks.getCertificate("SSLCertificate") == null) {
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                // The certificate is read from the app's assets, which is why an Activity is
                // needed; the stream is closed in the finally block even if parsing fails.
                InputStream certStream = act.getAssets().open("TarangSoftware.crt");
                Certificate certificate;
                try {
                    certificate = certFactory.generateCertificate(certStream);
                } finally {
                    certStream.close();
                }
                ks.setCertificateEntry("SSLCertificate", certificate);
            }
            // Initialize Trust Manager Factory with the Trusted store
            TrustManagerFactory trustFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustFactory.init(ks);
            // Create an ssl context and set up the socket factory with our
            // provisioned context
            SSLContext ctx = SSLContext.getInstance("TLS");

            // Null key managers mean no client certificate is presented, and a null SecureRandom
            // lets the provider choose its default.
            ctx.init(null, trustFactory.getTrustManagers(), null);
            URL url = new URL(serverAddress);
            // Returns null when opening or connecting fails, including the ClassCastException
            // raised when the URL is not HTTPS.
            conn = getUrlConnection(ctx, url, method);

            if (conn == null) {
                // For an https address, null means the HTTPS attempt itself failed, so the error
                // reply is returned; for an http address, the cast in getUrlConnection failed and
                // the request is retried as plain HTTP.
                if ("https".equalsIgnoreCase(url.getProtocol())) {
                    return responseMsg;
                }
                String res = createHttpJsonRequest(act, serverAddress,
                        jsonRequest);
                // createHttpJsonRequest returns an empty string when it fails before reading any
                // data, so an empty result is treated as failure.
                if ((res != null) && (!res.isEmpty()))
                    return res;
                else
                    return responseMsg;
            }

            // This is false for GET, as set in getUrlConnection, so only non-GET requests write
            // the body.
            if (conn.getDoOutput()) {
                os = new DataOutputStream(conn.getOutputStream());
                os.writeBytes(jsonRequest);
                os.flush();
            }


            // Only a 200 reply is read, and its lines are joined without separators, so line
            // breaks in the body are dropped; any other status is logged and falls through to the
            // error reply.
            if (ServerCodes.statusCode_200 == conn.getResponseCode()) {

                StringBuilder sb = new StringBuilder();
                in = new BufferedReader(new InputStreamReader(
                        conn.getInputStream(), CHAR_SET));
                for (String line = in.readLine(); line != null; line = in
                        .readLine()) {
                    sb.append(line);
                }

                return sb.toString();

            } else if (ServerCodes.statusCode_500 == conn.getResponseCode()) {
                Log.d("Response :", "" + conn.getResponseMessage());

            } else {

                Log.d("Response :", "" + conn.getResponseMessage());

            }

        } catch (IOException ie) {

            // Exceptions are logged and swallowed, and execution continues through the finally
            // block to the error reply.
            Log.d("IOException :", "" + ie.getMessage(), ie);
        } catch (Exception e) {

            Log.d("Exception :", "" + e.getMessage(), e);

        } finally {
            // The connection is disconnected before its streams are closed, and errors while
            // closing are only logged.
            if (conn != null) {
                conn.disconnect();
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException ie) {
                    Log.d("Exception :", ie.getMessage(), ie);
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException ie) {
                    Log.d("Exception :", ie.getMessage(), ie);
                }
            }
        }
        // Reached only when no successful body was returned above.
        return responseMsg;
    }

    // Open an Https connection that uses the given SSL context and checks the peer host
    private static HttpsURLConnection getUrlConnection(
            final SSLContext ctx, URL url, String method) {

        try {
            // The cast throws ClassCastException for an http URL; the catch below turns that into
            // null, which the caller uses to choose the plain HTTP path.
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            // Delegates to the default hostname verifier, so the certificate must also match the
            // host name in the URL.
            HostnameVerifier hv = new HostnameVerifier() {
                public boolean verify(String urlHostName,
                                      SSLSession session) {

                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(urlHostName, session);
                }
            };

            // Applies the trust store built in startHttpsConnection to this connection only,
            // leaving the default socket factory unchanged.
            conn.setSSLSocketFactory(ctx.getSocketFactory());
            conn.setHostnameVerifier(hv);

            conn.setRequestMethod(method);

            // Both timeouts are in milliseconds, so 80000 allows 80 seconds for connecting and 80
            // seconds for each read.
            conn.setConnectTimeout(80000);
            conn.setReadTimeout(80000);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("charset", "utf-8");
            // Output stays off for GET so the caller skips writing; every other method writes the
            // JSON body.
            conn.setDoOutput(!HttpsConstants.GET.equals(method));
            conn.setDoInput(true);
            // Connecting here makes DNS, TCP and TLS failures surface inside this try, so they
            // produce null instead of reaching the caller.
            conn.connect();
            return conn;

        } catch (Exception ie) {
            Log.d("tag", ie.getMessage(), ie);
            return null;

        }
    }

    // Make plain HTTP Request for server addresses that do not use Https
    private static String createHttpJsonRequest(Activity act,
                                                String serverAddress, String jsonRequest) {

        // Holds the response text and is also returned after an exception, so it is empty unless
        // reading had begun.
        StringBuilder stringBuilder = new StringBuilder();
        HttpURLConnection connection = null;
        String responses = "{'MessageType':'500','ResponseCode':'500','ResponseText':'"
                + ERROR_MSG_SERVER_NOT_RESPOND
                + "','ResponseMessage':'"
                + ERROR_MSG_SERVER_NOT_RESPOND
                + "','ResponseType':'02'}";
        try {

            URL url = new URL(serverAddress);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod(HttpsConstants.GET);
            connection.setUseCaches(false);
            connection.setConnectTimeout(80000);
            connection.setReadTimeout(80000);
            connection.setRequestProperty("Content-Type", "application/json");

            connection.connect();

            // The body is written after connect and sent as UTF-8 bytes.
            DataOutputStream printout = new DataOutputStream(
                    connection.getOutputStream());
            printout.write(jsonRequest.getBytes("UTF-8"));
            printout.flush();
            printout.close();

            // A 200 reply is read line by line with a newline after each line, so this result ends
            // with a newline, unlike the HTTPS path.
            if (connection.getResponseCode() == ServerCodes.statusCode_200) {

                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(),
                                CHAR_SET));
                String data = null;
                while ((data = bufferedReader.readLine()) != null) {

                    stringBuilder.append(data);
                    stringBuilder.append("\n");

                }

                bufferedReader.close();


                System.out.println("" + stringBuilder.toString());

                return stringBuilder.toString();

            } else {

                System.out.println(connection.getResponseMessage());

                // Any non-200 status returns the error reply, which the caller passes back as it
                // is because it is not empty.
                return responses;
            }

        } catch (MalformedURLException e) {

        } catch (IOException ex) {
            // IO failures are logged and execution falls through to return the builder's contents.
            Log.d("IO excep: ", "" + ex.getMessage());
        } catch (Exception exc) {
            Log.d(" excep: ", "" + exc.getMessage());

        } finally {
            // Disconnect runs on every path, including the returns inside the try.
            if (connection != null) {
                connection.disconnect();
            }

        }
        // Reached only after an exception; startHttpsConnection replaces an empty result with its
        // own error reply.
        return stringBuilder.toString();
    }
}
