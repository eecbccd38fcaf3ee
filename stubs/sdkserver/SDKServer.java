/*
 * Stand-in for the game's SDK server (login check, orders, Midas deduct), which is not rebuilt
 * here; see README.md, "Stand-ins". It serves SERVER_URL on this machine with the JDK's HttpServer:
 * form POSTs in, {"code":…,"msg":…,"data":{…}} out. Tests and the start command start it.
 */
package sdkserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SDKServer {

    private static HttpServer server;
    /** Orders made and not yet deducted. */
    private static final Set<String> openOrders = ConcurrentHashMap.newKeySet();

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login", new Handler() {
            @Override
            JSONObject answer(Map<String, String> form, JSONObject data) {
                if (isEmpty(form.get("puid")) || isEmpty(form.get("ptoken"))) {
                    return result(1, "登录校验失败", data);
                }
                data.put("uid", form.get("puid"));
                return result(0, "ok", data);
            }
        });
        server.createContext("/order", new Handler() {
            @Override
            JSONObject answer(Map<String, String> form, JSONObject data) {
                int money;
                try {
                    money = Integer.parseInt(form.get("money"));
                } catch (Exception e) {
                    money = 0;
                }
                if (isEmpty(form.get("cp_order_id")) || money <= 0) {
                    return result(2, "订单参数错误", data);
                }
                String moid = UUID.randomUUID().toString().replace("-", "");
                openOrders.add(moid);
                JSONObject midas = new JSONObject();
                midas.put("zone_id", "1");
                midas.put("save_value", String.valueOf(money / 10));
                midas.put("ext", moid);
                JSONObject sq = new JSONObject();
                sq.put("order_id", moid);
                sq.put("cp_order_id", form.get("cp_order_id"));
                sq.put("product_name", form.get("product_name"));
                sq.put("money", money);
                data.put("moid", moid);
                data.put("ext", form.get("ext"));
                data.put("pay_data", midas.toJSONString());
                data.put("paydata", sq.toJSONString());
                return result(0, "ok", data);
            }
        });
        server.createContext("/deduct", new Handler() {
            @Override
            JSONObject answer(Map<String, String> form, JSONObject data) {
                if (form.get("moid") == null || !openOrders.remove(form.get("moid"))) {
                    return result(3, "订单不存在或已处理", data);
                }
                data.put("moid", form.get("moid"));
                return result(0, "ok", data);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject result(int code, String msg, JSONObject data) {
        JSONObject resp = new JSONObject();
        resp.put("code", code);
        resp.put("msg", msg);
        resp.put("data", data);
        return resp;
    }

    private abstract static class Handler implements HttpHandler {

        abstract JSONObject answer(Map<String, String> form, JSONObject data);

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> form = new HashMap<String, String>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            byte[] out = answer(form, new JSONObject()).toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
    }
}
