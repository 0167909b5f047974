// Stand-in for the app's base framework (com.bitcodeing.framework), which no registry serves.
package com.bitcodeing.framework.workers;

import com.bitcodeing.framework.exceptions.InternetAccessException;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * JSON over HTTP. The session token, when given, goes in
 * the Authorization header; the answer is parsed by Gson into the type asked for. A server that
 * can't be reached is an InternetAccessException; an error status is an IOException.
 */
public class NetworkManager {

    private static final int TIMEOUT = 15000;

    public <T> T get(String url, String token, Type type) throws IOException {
        return request("GET", url, token, null, type);
    }

    public <T> T post(String url, String token, String body, Type type) throws IOException {
        return request("POST", url, token, body, type);
    }

    /**
     * HttpURLConnection has no PATCH, so it goes as a POST that names PATCH in the
     * X-HTTP-Method-Override header.
     */
    public <T> T patch(String url, String token, String body, Type type) throws IOException {
        return request("PATCH", url, token, body, type);
    }

    private <T> T request(String method, String url, String token, String body, Type type) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (method.equals("PATCH")) {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
            } else {
                connection.setRequestMethod(method);
            }
            connection.setRequestProperty("Accept", "application/json");
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                byte[] bytes = body.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " " + method + " " + url);
            }
            return new Gson().fromJson(read(connection.getInputStream()), type);
        } catch (ConnectException | UnknownHostException | SocketTimeoutException e) {
            throw new InternetAccessException("No connection to " + url, e);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
