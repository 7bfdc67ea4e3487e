/*
 * Issues plain GET requests over HttpURLConnection: ping only checks that the server answers with
 * status 200, while fetch also returns the response body decoded as UTF-8. Both open a connection,
 * apply the same five-second connect and read timeouts, turn any status other than 200 into an
 * HttpStatusException carrying the code, and disconnect in a finally block whether they return or
 * throw.
 */
package ad.http;

import app.error.HttpStatusException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This class performs to fetch the HTTP response of specified url.
 */
public class HttpFetcher {

    // ---- static final ----
    private enum HttpMethod {
        /**
         * The constant's name, through toString, is the request method both calls send.
         */
        GET
    }

    // ---- private static methods ----
    private static String readStream(InputStream in) throws IOException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();

            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    stringBuilder.append(line);
                } else {
                    break;
                }
            }
            return stringBuilder.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    // ---- public static methods ----
    /**
     * Ping to destination.
     */
    public static void ping(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(HttpMethod.GET.toString());
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setAllowUserInteraction(false);
            connection.connect();

            int responseCode = connection.getResponseCode();
            // Any code but 200 fails, so a 201 or 204 reply also throws rather than counting as
            // success.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(responseCode);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Fetches the response body of the URL.
     */
    public static String fetch(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(HttpMethod.GET.toString());
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setAllowUserInteraction(false);
            connection.connect();

            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(responseCode);
            }

            return readStream(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }
}
