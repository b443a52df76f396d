/*
 * Makes one blocking request per call over HttpURLConnection and holds the whole answer in memory.
 * send encodes the parameters once and puts them in the URL for GET or writes them as the body
 * otherwise, switching to a multipart body when files are present; downloadBitmap always puts them
 * in the query. Both go through open for timeouts and through read, which rejects any status but
 * 200 and always disconnects. I/O failures become SdInvokeException carrying the address.
 */
package com.calnezo.support.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calnezo.support.http.exception.SdInvokeException;
import com.calnezo.support.http.exception.SdServerStatusException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The HTTP work, over HttpURLConnection.
 */
public class HttpSender {

    /**
     * Separates the multipart parts; field values and file bytes are written unescaped, so none of
     * them may contain this line.
     */
    private static final String BOUNDARY = "----SdFormBoundary7MA4YWxkTrZu0gW";

    /**
     * Sends params in the query of a GET, or as a form in the body of any other method; with files
     * the body is multipart. Returns the answer's body as UTF-8 text.
     */
    public static String send(String method, String url, Map<String, String> params, Map<String, File> files)
            throws SdServerStatusException, SdInvokeException {
        // The method name is compared without regard to case and upper-cased for the connection,
        // so "post" works too.
        boolean get = "GET".equalsIgnoreCase(method);
        String query = encode(params);
        // Example: a GET with page=2 to a forum/topics address gives forum/topics?page=2, while a
        // POST sends the same page=2 as the body.
        String address = get ? withQuery(url, query) : url;
        try {
            HttpURLConnection connection = open(address);
            connection.setRequestMethod(method.toUpperCase());
            if (!get) {
                connection.setDoOutput(true);
                // With no files the body is the same query string a GET would use.
                if (files == null || files.isEmpty()) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(query.getBytes("UTF-8"));
                    out.close();
                } else {
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    // writeMultipart closes the stream itself.
                    writeMultipart(connection.getOutputStream(), params, files);
                }
            }
            // Any status but 200 throws before the body is read; bytes that are not valid UTF-8
            // decode to replacement characters.
            return new String(read(connection, address, null), "UTF-8");
        } catch (IOException e) {
            // The exception's message is the address, which includes the query for a GET.
            throw new SdInvokeException(address, e);
        }
    }

    /**
     * Downloads and decodes a picture; params, when given, go in the query.
     */
    public static Bitmap downloadBitmap(String url, Map<String, String> params, ProgressListener listener)
            throws SdServerStatusException, SdInvokeException {
        // With null or empty params, encode gives an empty string and the URL is used as it is.
        String address = withQuery(url, encode(params));
        try {
            byte[] data = read(open(address), address, listener);
            // BitmapFactory returns null for bytes it cannot decode, so callers may get null
            // without an exception.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            throw new SdInvokeException(address, e);
        }
    }

    private static HttpURLConnection open(String address) throws IOException {
        URLConnection connection = new URL(address).openConnection();
        // 15 seconds to connect and 30 seconds for each read.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        return (HttpURLConnection) connection;
    }

    private static byte[] read(HttpURLConnection connection, String address, ProgressListener listener)
            throws IOException, SdServerStatusException {
        try {
            // getResponseCode sends the request if it has not gone out yet, so for a GET nothing
            // is sent before this point.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new SdServerStatusException(status, address);
            }
            // The length is -1 when the server sends none, and then no progress is reported.
            int length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                if (listener != null && length > 0) {
                    // Example: with a length of 20000, the listener gets 8192*100/20000 = 40 after
                    // the first 8192 bytes.
                    listener.onProgress(out.size() * 100 / length);
                }
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs on every path, including the status exception.
            connection.disconnect();
        }
    }

    private static String withQuery(String url, String query) {
        // Example: url a?b=1 with query c=2 gives a?b=1&c=2, and an empty query leaves url
        // untouched.
        return query.length() > 0 ? url + (url.contains("?") ? "&" : "?") + query : url;
    }

    private static String encode(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Names and values are both encoded, and URLEncoder writes a space as +.
                    if (query.length() > 0) {
                        query.append('&');
                    }
                    query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            } catch (IOException e) {
                // Only UnsupportedEncodingException can land here, and UTF-8 is always supported.
                throw new IllegalStateException(e);
            }
        }
        return query.toString();
    }

    private static void writeMultipart(OutputStream out, Map<String, String> params, Map<String, File> files)
            throws IOException {
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Each plain field is one part headed by its name, with the value written raw as
                // UTF-8.
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                        + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
            }
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            // Files follow the fields; only the file's own name is sent as filename, and each file
            // is streamed in 8 KB chunks.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + file.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file.getValue());
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // This CRLF ends the file's part before the next boundary.
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The trailing -- marks the last boundary, and closing the stream ends the body before the
        // response is read.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        out.close();
    }
}
