// Stand-in for the game's BFR and shield server: a small JDK HTTP server on 127.0.0.1 that speaks the
// client's protocol (encrypted bodies, tokens, users with properties and dataVer, task exchanges,
// shield checks), with its state in memory, loaded from bfr-server.json.
package com.pririrel.stubserver;

import com.ads.manager.AdsConfig;
import com.base.util.RandomUtils;
import com.pririrel.utils.CryptoUtils;
import com.pririrel.utils.JsonUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class BfrStubServer {

    /** A user: properties (rewardAmount, rewardAdVideoNum, dataVer, ... as Long) and exchange records. */
    public static class User {
        public final String puid;
        public final Map<String, Object> properties = new LinkedHashMap<>();
        public final List<Map<String, Object>> exchanges = new ArrayList<>();
        /** The channel of the last init request's Basic header, and the deviceInfo it sent. */
        public String channel;
        public Map<String, Object> deviceInfo;

        public User(String puid) {
            this.puid = puid;
        }
    }

    /** An answer without a body, by HTTP status. */
    private static class Status extends Exception {
        final int status;

        Status(int status) {
            super(null, null, false, false);
            this.status = status;
        }
    }

    private static final List<String> PATHS = Arrays.asList("sys/android_init", "sys/refreshToken",
            "property/update", "task/exchange", "task/exchanges", "shield/init", "shield/secondVerify");

    public String cpId;
    public String gameId;
    public Map<String, Object> onlineParams;
    public List<Map<String, Object>> taskList;
    public Map<String, Object> newUser;
    public final Set<String> verifyPuids = new HashSet<>();
    /** Users by puid. */
    public final Map<String, User> users = new HashMap<>();
    /** Access token and refresh token to puid. */
    public final Map<String, String> accessTokens = new HashMap<>();
    public final Map<String, String> refreshTokens = new HashMap<>();
    /** verifyId to the verifyToken issued with it. */
    public final Map<String, String> verifyTokens = new HashMap<>();

    private HttpServer server;

    @SuppressWarnings("unchecked")
    private BfrStubServer() {
        try (InputStream in = BfrStubServer.class.getResourceAsStream("bfr-server.json")) {
            Map<String, Object> data = JsonUtils.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            cpId = str(data.get("cpId"));
            gameId = str(data.get("gameId"));
            onlineParams = (Map<String, Object>) data.get("onlineParams");
            taskList = (List<Map<String, Object>>) data.get("taskList");
            newUser = (Map<String, Object>) data.get("newUser");
            for (Object puid : (List<Object>) data.get("verifyPuids")) {
                verifyPuids.add(str(puid));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static BfrStubServer start(int port) {
        BfrStubServer stub = new BfrStubServer();
        try {
            stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 17001;
        start(port);
        System.out.println("BfrStubServer listening on http://127.0.0.1:" + port + "/bfr/");
    }

    public synchronized User user(String puid) {
        return users.get(puid);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.startsWith("/bfr/") ? path.substring(5) : "";
        String result;
        try {
            if (!PATHS.contains(name)) {
                throw new Status(404);
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            User user = null;
            if (name.startsWith("property/") || name.startsWith("task/")) {
                String puid = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7)) : null;
                user = puid == null ? null : users.get(puid);
                if (user == null) {
                    throw new Status(498);
                }
            } else if (name.equals("sys/android_init") && (auth == null || !auth.startsWith("Basic ")
                    || auth.substring(6).trim().isEmpty())) {
                throw new Status(401);
            }
            Map<String, Object> bean = route(name, readBody(ex), user, auth, ex);
            String json = JsonUtils.toJson(bean);
            byte[] out = (RandomUtils.randomString(13) + CryptoUtils.encrypt(json, AdsConfig.getKey()))
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            result = "200 state " + ((Map<?, ?>) bean.get("state")).get("code");
        } catch (Status s) {
            ex.sendResponseHeaders(s.status, -1);
            result = String.valueOf(s.status);
        } catch (Exception e) {
            ex.sendResponseHeaders(500, -1);
            result = "500 " + e.getClass().getName();
        } finally {
            ex.close();
        }
        System.out.println(ex.getRequestMethod() + " " + path + " -> " + result);
    }

    /** An empty body (sys/refreshToken) is an empty map; one that does not decrypt is HTTP 400. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> readBody(HttpExchange ex) throws IOException, Status {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (body.isEmpty()) {
            return new HashMap<>();
        }
        try {
            Map<String, Object> params = JsonUtils.fromJson(CryptoUtils.decrypt(body.substring(9), AdsConfig.getKey()));
            if (params == null) {
                throw new Status(400);
            }
            return params;
        } catch (Status s) {
            throw s;
        } catch (Exception e) {
            throw new Status(400);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> route(String name, Map<String, Object> p, User user, String auth, HttpExchange ex) {
        switch (name) {
            case "sys/android_init": {
                if (!isGame(p)) {
                    return bean(3, "unknown game", null);
                }
                String puid = str(p.get("puid"));
                User u = users.get(puid);
                if (u == null) {
                    u = new User(puid);
                    u.properties.putAll(newUser);
                    users.put(puid, u);
                }
                u.channel = auth.substring(6).trim();
                u.deviceInfo = (Map<String, Object>) p.get("deviceInfo");
                String access = RandomUtils.randomString(32);
                String refresh = RandomUtils.randomString(32);
                accessTokens.put(access, puid);
                refreshTokens.put(refresh, puid);
                ex.getResponseHeaders().set("X-ACCESS-TOKEN", access);
                ex.getResponseHeaders().set("X-REFRESH-TOKEN", refresh);
                ex.getResponseHeaders().set("X-SERVER-TIME", String.valueOf(System.currentTimeMillis()));
                List<Map<String, Object>> tasks = new ArrayList<>();
                for (Map<String, Object> task : taskList) {
                    Map<String, Object> t = new LinkedHashMap<>(task);
                    if (!records(u, str(task.get("taskId"))).isEmpty()) {
                        t.put("exchangeStatus", 1L);
                    }
                    tasks.add(t);
                }
                return bean(0, "ok", map("userInfo", new LinkedHashMap<>(u.properties),
                        "onlineParams", onlineParams, "taskList", tasks));
            }
            case "sys/refreshToken": {
                String puid = auth != null && auth.startsWith("Refresh ") ? refreshTokens.get(auth.substring(8)) : null;
                if (puid == null) {
                    return bean(4, "unknown refresh token", null);
                }
                String access = RandomUtils.randomString(32);
                accessTokens.put(access, puid);
                ex.getResponseHeaders().set("X-ACCESS-TOKEN", access);
                return bean(0, "ok", null);
            }
            case "property/update": {
                Long ver = num(user.properties.get("dataVer"));
                if (!Objects.equals(ver, num(p.get("dataVer")))) {
                    return bean(1, "dataVer expired", map("dataVer", ver));
                }
                String key = str(p.get("propertyKey"));
                Long old = num(user.properties.get(key));
                Long add = num(p.get("propertyValue"));
                user.properties.put(key, (old == null ? 0L : old) + (add == null ? 0L : add));
                user.properties.put("dataVer", ver + 1);
                return bean(0, "ok", map("dataVer", ver + 1));
            }
            case "task/exchange": {
                String taskId = str(p.get("taskId"));
                Map<String, Object> task = null;
                for (Map<String, Object> t : taskList) {
                    if (Objects.equals(taskId, str(t.get("taskId")))) {
                        task = t;
                    }
                }
                if (task == null) {
                    return bean(3, "unknown task", null);
                }
                long target = num(task.get("targetAmount"));
                Long balance = num(user.properties.get("rewardAmount"));
                if (balance == null || balance < target) {
                    return bean(2, "balance too low", null);
                }
                user.properties.put("rewardAmount", balance - target);
                user.exchanges.add(map("taskId", taskId, "ppAccount", str(p.get("ppAccount")), "amount", target,
                        "exchangeStatus", 1L, "time", System.currentTimeMillis()));
                return bean(0, "ok", map("taskId", taskId, "exchangeStatus", 1L, "targetAmount", target));
            }
            case "task/exchanges":
                return bean(0, "ok", records(user, str(p.get("taskId"))));
            case "shield/init": {
                if (!isGame(p)) {
                    return bean(0, "ok", map("type", "result", "result", "ebp", "desc", "unknown game"));
                }
                if (verifyPuids.contains(str(p.get("puid")))) {
                    String token = RandomUtils.randomString(32);
                    String id = RandomUtils.randomString(16);
                    verifyTokens.put(id, token);
                    return bean(0, "ok", map("type", "secondVerify", "verifyToken", token, "verifyId", id));
                }
                return bean(0, "ok", map("type", "result", "result", "eg", "desc", "ok"));
            }
            default: { // shield/secondVerify
                String token = verifyTokens.get(str(p.get("verifyId")));
                String install = str(p.get("appsFlyerInstall"));
                boolean ok = token != null && token.equals(str(p.get("verifyToken")))
                        && install != null && !install.isEmpty();
                return bean(0, "ok", map("result", ok ? "eg" : "ebp", "desc", ok ? "ok" : "verify failed"));
            }
        }
    }

    private boolean isGame(Map<String, Object> p) {
        return Objects.equals(cpId, str(p.get("cpId"))) && Objects.equals(gameId, str(p.get("gameId")));
    }

    private static List<Map<String, Object>> records(User user, String taskId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> record : user.exchanges) {
            if (Objects.equals(taskId, record.get("taskId"))) {
                list.add(record);
            }
        }
        return list;
    }

    private static Map<String, Object> bean(int code, String msg, Object data) {
        return map("state", map("code", code, "msg", msg), "data", data);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    private static Long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : null;
    }
}
