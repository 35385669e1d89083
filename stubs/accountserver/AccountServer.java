/*
 * Stand-in for the game's account server (landing.php), which can't be had here. It listens on
 * 127.0.0.1 and a free port and answers each `interface` of GameSDK's form posts with the JSON that
 * the SDK reads, from accounts kept in memory; the settings (interface 7) come from settings.json
 * beside it, its links pointing back at this server, which answers a GET with a small page.
 */
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountServer {

    private static class Account {
        String uid, name, pwd, token;
        boolean upgraded;
    }

    private final HttpServer server;
    private final String base;
    private final Map<String, Account> byName = new HashMap<>(), byToken = new HashMap<>(),
            byDevice = new HashMap<>(), byFacebook = new HashMap<>();
    private final Map<String, JSONObject> transactions = new HashMap<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private int nextUid = 10001, nextSuggestion = 1;

    public AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to set as the SDK's api url. */
    public String getUrl() {
        return base + "/landing.php";
    }

    /** The forms received so far, oldest first. */
    public synchronized List<Map<String, String>> getRequests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = new LinkedHashMap<>();
            String body = read(exchange.getRequestBody());
            for (String pair : body.isEmpty() ? new String[0] : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            try {
                reply = answer(form).toString();
            } catch (JSONException e) {
                reply = "{\"status\":0,\"msg\":\"" + e.getMessage() + "\"}";
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            reply = "<html><body><h1>" + exchange.getRequestURI().getPath() + "</h1></body></html>";
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized JSONObject answer(Map<String, String> form) throws JSONException {
        requests.add(form);
        String acc = form.get("gameacc");
        Account account;
        switch (String.valueOf(form.get("interface"))) {
            case "1":
                if (byName.containsKey(acc)) return reply(0, "帳號已存在");
                account = newAccount(acc, form.get("pwd"));
                return login(account, "註冊成功");
            case "2":
                String id;
                do {
                    id = "player" + (nextSuggestion++);
                } while (byName.containsKey(id));
                return reply(1, "可用帳號").put("id", id);
            case "3":
                account = byDevice.get(form.get("deviceId"));
                if (account == null) {
                    account = newAccount(null, null);
                    byDevice.put(form.get("deviceId"), account);
                }
                return login(account, "遊客登入成功");
            case "4":
                account = byToken.get(form.get("oldtoken"));
                if (account == null || account.upgraded) return reply(0, "無法升級此帳號");
                if (byName.containsKey(acc)) return reply(0, "帳號已存在");
                account.name = acc;
                account.pwd = form.get("pwd");
                account.upgraded = true;
                byName.put(acc, account);
                return login(account, "升級成功");
            case "5":
                account = byName.get(acc);
                if (account == null || account.pwd == null || !account.pwd.equals(form.get("pwd"))) return reply(0, "帳號或密碼錯誤");
                return login(account, "登入成功");
            case "6":
                account = byToken.get(form.get("token"));
                return account == null ? reply(-1, "登入已失效，請重新登入") : fill(reply(1, "驗證成功"), account);
            case "7":
                String settings = read(AccountServer.class.getResourceAsStream("settings.json"));
                return reply(1, "ok").put("settings", new JSONObject(settings.replace("{base}", base)));
            case "8":
                account = byName.get(acc);
                if (account == null || account.pwd == null || !account.pwd.equals(form.get("oldPassword"))) return reply(0, "舊密碼錯誤");
                account.pwd = form.get("newPassword");
                return reply(1, "密碼已更改");
            case "9":
                account = byToken.get(form.get("token"));
                if (account == null) return reply(0, "登入已失效");
                if (transactions.containsKey(form.get("transaction_number"))) return reply(0, "重複的交易");
                transactions.put(form.get("transaction_number"), new JSONObject(form).put("uid", account.uid));
                return reply(1, "交易已記錄");
            case "10":
            case "12":
                JSONObject transaction = transactions.get(form.get("transaction_number"));
                if (transaction == null) return reply(0, "查無此交易");
                String field = form.containsKey("gameStatus") ? "gameStatus" : "status";
                transaction.put(field, form.get(field));
                return reply(1, "交易已更新").put("uid", transaction.getString("uid"));
            case "11":
                JSONObject purchase = new JSONObject(String.valueOf(form.get("signedData")));
                if (purchase.optString("orderId").isEmpty() || String.valueOf(form.get("signature")).isEmpty())
                    return reply(0, "簽章資料錯誤");
                return reply(1, "簽章資料正確");
            case "14":
                if (String.valueOf(form.get("accessToken")).isEmpty()) return reply(0, "Facebook 驗證失敗");
                account = byFacebook.get(form.get("fbId"));
                if (account == null) {
                    account = newAccount(form.get("fbId"), null);
                    byFacebook.put(form.get("fbId"), account);
                }
                return login(account, "登入成功");
            default:
                return reply(0, "未知的 interface");
        }
    }

    private Account newAccount(String name, String pwd) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.name = name;
        account.pwd = pwd;
        if (name != null) byName.put(name, account);
        return account;
    }

    private JSONObject login(Account account, String msg) throws JSONException {
        account.token = UUID.randomUUID().toString();
        byToken.put(account.token, account);
        return fill(reply(1, msg), account);
    }

    private static JSONObject fill(JSONObject reply, Account account) throws JSONException {
        return reply.put("uid", account.uid).put("token", account.token)
                .put("isUpgrade", account.upgraded ? "1" : "0").put("gameacc", account.name == null ? "0" : account.name);
    }

    private static JSONObject reply(int status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private static String read(InputStream in) {
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
