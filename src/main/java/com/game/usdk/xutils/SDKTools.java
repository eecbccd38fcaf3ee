/*
 * Shared helpers for the process name, the assets config and server calls. httpPost is the path
 * every server exchange takes: it starts a new thread, post form-encodes the map and reads the
 * whole reply, and the reply JSON is split into code, msg and data. The result is posted to the
 * main looper, so callers may touch the UI directly. Errors never escape: they become code -1 with
 * the exception message, and data is never null.
 */
package com.game.usdk.xutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SDKTools {

    /** 服务器应答：{"code":…,"msg":…,"data":{…}}，在主线程回调。 */
    public interface HttpCallback {
        void onResponse(int code, String msg, JSONObject data);
    }

    /** Reads /proc/<pid>/cmdline; an unreadable file gives "". */
    public static String getProcessName(int pid) {
        // cmdline holds the process name followed by a NUL byte. The loop stops at that NUL, where
        // read returns 0, or at end of file, where it returns -1.
        try (InputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) > 0) {
                out.write(b);
            }
            return out.toString("UTF-8").trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** 读取 assets 下的 properties 配置，读取失败返回空表。 */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        Map<String, String> configs = new HashMap<String, String>();
        try (InputStream in = context.getAssets().open(fileName)) {
            Properties props = new Properties();
            // Reading through a UTF-8 reader lets values hold non-Latin text, which
            // Properties.load on a raw stream would read as ISO-8859-1.
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String key : props.stringPropertyNames()) {
                configs.put(key, props.getProperty(key));
            }
        } catch (Exception e) {
            LoggerU.e("读取配置失败：" + fileName + "，" + e);
        }
        return configs;
    }

    /**
     * 表单 POST，在子线程请求；应答在主线程回调，网络或解析错误时 code 为 -1。
     */
    public static void httpPost(final String url, final Map<String, String> params, final HttpCallback callback) {
        // Created on the calling thread but bound to the main looper, so it works even when
        // httpPost is called off the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                JSONObject data;
                try {
                    JSONObject resp = JSON.parseObject(post(url, params));
                    // getIntValue reads a missing code as 0, which callers treat as success.
                    code = resp.getIntValue("code");
                    msg = resp.getString("msg");
                    data = resp.getJSONObject("data");
                } catch (Exception e) {
                    LoggerU.e("请求失败：" + url + "，" + e);
                    code = -1;
                    // String.valueOf turns a null exception message into the text "null" instead
                    // of passing null.
                    msg = String.valueOf(e.getMessage());
                    data = null;
                }
                final int fCode = code;
                final String fMsg = msg;
                // An absent data object becomes an empty one, so callers can call getString on it
                // without a null check.
                final JSONObject fData = data == null ? new JSONObject() : data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(fCode, fMsg, fData);
                    }
                });
            }
        }).start();
    }

    private static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        // Example: {puid=a b, ptoken=x} encodes to puid=a+b&ptoken=x, in the map's iteration
        // order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read each time out after 5 seconds; a timeout throws, and httpPost turns it
        // into code -1.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for HTTP error statuses, so a 4xx or 5xx reply also ends as code
        // -1.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
