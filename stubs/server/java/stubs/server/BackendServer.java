// Stands in for the app's HTTPS JSON API back-end (base URL + path, ?token=..., &lang=..., GET params
// in the query, POST bodies as JSON, answers {success, message, data}), on loopback, from
// backend-data.json. Starting it also starts the print server (PrintServer, port 7777).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves a JSON API on a loopback ephemeral port from backend-data.json, with {base} and
 * {printhost} filled in, and starts PrintServer, which must bind before requests are routed. Every
 * request goes through handle, then route under the class lock. Only token and status need no
 * token; every other path needs one issued by token() or issueToken(). Orders are priced from the
 * cardapio feed and kept in memory per "table:id" or "card:number". A uuid map stores a resent
 * order or waiter call once, and reset() clears all of it. A Refused becomes
 * {success:false,title,message}, still sent with HTTP 200.
 */
public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create(); // serves the data as written, nulls too
    private static HttpServer http;
    private static String baseUrl;
    private static JsonObject data, feeds;
    private static final Map<String, JsonObject> tokens = new HashMap<>();
    private static final Map<String, List<JsonObject>> accounts = new HashMap<>(); // open lines per "table:id" / "card:number"
    private static final List<String> waiterCalls = new CopyOnWriteArrayList<>();
    private static final Map<String, String> sent = new HashMap<>(); // uuid of each stored order / waiter call -> its sequential
    private static int sequential;

    /** A request the back-end turns down: success false with this title and message. */
    private static final class Refused extends RuntimeException {
        final String title;
        Refused(String title, String message) { super(message); this.title = title; }
    }

    /** Starts the API on 127.0.0.1 (ephemeral port) and the print server; returns the base URL ("http://127.0.0.1:PORT/"). */
    public static synchronized String start() throws IOException {
        if (http != null) return baseUrl;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        data = JsonParser.parseString(new String(resource("backend-data.json"), UTF_8).replace("{base}", baseUrl).replace("{printhost}", PrintServer.HOST)).getAsJsonObject();
        feeds = data.getAsJsonObject("feeds");
        reset();
        try {
            PrintServer.start();
        } catch (IOException e) {
            server.stop(0);
            throw e;
        }
        server.createContext("/", BackendServer::handle);
        server.start();
        http = server;
        return baseUrl;
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
        PrintServer.stop();
    }

    /** Bodies of the jobs the print server received, in order. */
    public static List<String> printJobs() { return PrintServer.jobs; }

    /** Bodies of the accepted chamar-garcom requests. */
    public static List<String> waiterCalls() { return waiterCalls; }

    /** Issues a valid token, as a QR code login would. */
    public static synchronized String issueToken() { return newToken(new JsonObject()); }

    /** Forgets orders, waiter calls and print jobs. */
    public static synchronized void reset() {
        accounts.clear(); waiterCalls.clear(); sent.clear(); PrintServer.jobs.clear();
        sequential = 0;
    }

    /** Same as the app's AppGlobal.md5Hex: two lowercase hex digits per byte. */
    public static String md5Hex(String message) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(message.getBytes(UTF_8))) sb.append(String.format("%02x", b & 0xFF));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().substring(1), query = ex.getRequestURI().getRawQuery();
        if (path.matches("img/[a-z0-9_-]+\\.png")) {
            byte[] png = resource(path);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(png == null ? 404 : 200, png == null ? -1 : png.length);
            if (png != null) ex.getResponseBody().write(png);
            ex.close();
            return;
        }
        Map<String, String> q = new HashMap<>(); // a repeated key keeps its last value
        if (query != null)
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        JsonObject out;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            out = route(path, q, body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
        } catch (Refused r) {
            out = fail(r.title, r.getMessage());
        } catch (RuntimeException e) {
            out = fail("Erro", "Requisição inválida: " + e);
        }
        send(ex, out);
    }

    static void send(HttpExchange ex, JsonObject out) throws IOException {
        byte[] bytes = GSON.toJson(out).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static synchronized JsonObject route(String path, Map<String, String> q, JsonObject in) {
        if (path.equals("token")) return token(q);
        if (path.equals("status")) return ok("API online", obj("time", new Date().toString()));
        if (!tokens.containsKey(q.getOrDefault("token", "")))
            throw new Refused("Sessão inválida", "Token inválido ou expirado. Faça login novamente.");
        switch (path) {
            case "tablet/trocar-mesa": return changeTable(in);
            case "tablet/fechar-app": return closeApp(in);
            case "sequencia/info": return sequence(q);
            case "v2/pedido/enviar": return order(in);
            case "v2/minha-conta": return account(q);
            case "fechar-conta": return closeAccount(q);
            case "chamar-garcom": return callWaiter(in);
            default:
                if (feeds.has(path)) return ok("", feeds.get(path)); // cardapio, categoria, mesas, configuracoes, ...
                throw new Refused("Erro", "Recurso não encontrado: " + path);
        }
    }

    // username/password of a collaborator, or token= a QR code (or a token already issued)
    private static JsonObject token(Map<String, String> q) {
        JsonObject who = new JsonObject();
        if (q.containsKey("username")) {
            JsonObject user = null;
            for (JsonElement e : feeds.getAsJsonArray("colaboradores"))
                if (q.get("username").equals(str(e.getAsJsonObject(), "username"))) user = e.getAsJsonObject();
            if (user == null || !md5Hex(q.getOrDefault("password", "")).equals(str(user, "password_hash")))
                throw new Refused("Login Inválido", "Usuário e/ou senha são inválidos.");
            who.addProperty("user_id", user.get("id").getAsInt());
        } else {
            String code = q.getOrDefault("token", "");
            boolean known = tokens.containsKey(code);
            for (JsonElement e : data.getAsJsonArray("qr_codes")) known |= e.getAsString().equals(code);
            if (!known) throw new Refused("Login Inválido", "Código QR inválido.");
        }
        who.addProperty("identity", q.getOrDefault("identity", ""));
        who.addProperty("new_identity", q.getOrDefault("new_identity", ""));
        return ok("Autenticado", obj("token", newToken(who)));
    }

    private static String newToken(JsonObject who) {
        String t = String.format("%032x", new java.math.BigInteger(128, new SecureRandom()));
        tokens.put(t, who);
        return t;
    }

    private static JsonObject checkUser(JsonObject in) {
        JsonObject user = find(feeds.getAsJsonArray("colaboradores"), str(in, "user_id"));
        if (user == null || !md5Hex(str(in, "password")).equals(str(user, "password_hash")))
            throw new Refused("Erro", "Usuário e/ou senha são inválidos.");
        return user;
    }

    private static JsonObject changeTable(JsonObject in) {
        checkUser(in);
        String table = str(in, "table_id_new"); // null: no table
        if (!table.isEmpty() && find(feeds.getAsJsonArray("mesas"), table) == null)
            throw new Refused("Erro", "Mesa não encontrada.");
        return ok("Mesa alterada", obj("table_id", table));
    }

    private static JsonObject closeApp(JsonObject in) {
        if (!"admin".equals(str(checkUser(in), "level"))) throw new Refused("Erro", "Permissão negada");
        return ok("Aplicativo liberado", new JsonObject());
    }

    // The account a request is about: a card (by its text or number) or else a table.
    private static String accountKey(String table, String card) {
        if (card != null && !card.isEmpty()) {
            for (JsonElement e : feeds.getAsJsonArray("cartoesauxiliares")) {
                JsonObject c = e.getAsJsonObject();
                if (card.equals(str(c, "text")) || card.equals(str(c, "number"))) return "card:" + str(c, "number");
            }
            throw new Refused("Erro", "Cartão não encontrado.");
        }
        if (table == null || find(feeds.getAsJsonArray("mesas"), table) == null) throw new Refused("Erro", "Mesa não encontrada.");
        return "table:" + table;
    }

    private static JsonObject sequence(Map<String, String> q) {
        boolean started = false;
        for (JsonObject line : accounts.getOrDefault(accountKey(q.get("table"), q.get("card")), new ArrayList<>()))
            started |= str(line, "item_id").equals(q.get("itemId"));
        return ok("", obj("started", started));
    }

    private static JsonObject order(JsonObject in) {
        JsonArray result = new JsonArray();
        Map<String, List<JsonObject>> add = new HashMap<>();
        String time = new SimpleDateFormat("HH:mm").format(new Date());
        for (JsonElement oe : in.getAsJsonArray("orders")) {
            JsonObject o = oe.getAsJsonObject();
            String key = accountKey(str(in, "table_id"), str(o, "card_number"));
            List<JsonObject> lines = new ArrayList<>();
            double total = 0;
            for (JsonElement ie : o.getAsJsonArray("items")) {
                JsonObject line = line(ie.getAsJsonObject(), time);
                total += lineTotal(line);
                lines.add(line);
            }
            if (lines.isEmpty()) throw new Refused("Erro", "Pedido sem itens.");
            JsonObject r = obj("uuid", str(o, "uuid"));
            r.addProperty("total", round(total));
            r.addProperty("account", key);
            if (!sent.containsKey(str(o, "uuid"))) add.put(str(o, "uuid"), lines); // a resent order is stored once
            else r.addProperty("sequential", sent.get(str(o, "uuid")));
            result.add(r);
        }
        for (JsonElement re : result) {
            JsonObject r = re.getAsJsonObject();
            List<JsonObject> lines = add.remove(str(r, "uuid"));
            if (lines != null) {
                accounts.computeIfAbsent(str(r, "account"), k -> new ArrayList<>()).addAll(lines);
                r.addProperty("sequential", String.valueOf(++sequential));
                sent.put(str(r, "uuid"), str(r, "sequential"));
            }
        }
        return ok("Pedido enviado", obj("orders", result));
    }

    // Item total plus the totals of its priced options.
    private static double lineTotal(JsonObject line) {
        double total = line.get("total").getAsDouble();
        for (JsonElement op : line.has("options") ? line.getAsJsonArray("options") : new JsonArray())
            if (!str(op.getAsJsonObject(), "total").isEmpty()) total += op.getAsJsonObject().get("total").getAsDouble();
        return total;
    }

    // One ordered item checked against the menu, priced from it: {item_id, name, quantity, price, total, order_time, options?}
    private static JsonObject line(JsonObject it, String time) {
        String id = str(it, "id");
        JsonObject product = null, item = null;
        for (JsonElement pe : feeds.getAsJsonArray("cardapio")) {
            JsonObject p = pe.getAsJsonObject();
            JsonArray items = p.has("items") ? p.getAsJsonArray("items") : new JsonArray();
            if (items.size() == 0 && id.equals(str(p, "id"))) product = p;
            if (find(items, id) != null) { product = p; item = find(items, id); }
        }
        if (product == null) throw new Refused("Erro", "Produto não encontrado no cardápio: " + id);
        int qty = it.get("quantity").getAsInt();
        if (qty < 1) throw new Refused("Erro", "Quantidade inválida: " + product.get("name").getAsString());
        double price = 0;
        if (item != null) {
            price = item.get("price").getAsDouble();
            JsonObject promo = product.getAsJsonObject("promotion");
            if (promo != null && (!promo.has("always_open") || promo.get("always_open").getAsBoolean()))
                for (JsonElement pi : promo.getAsJsonArray("items"))
                    if (id.equals(str(pi.getAsJsonObject(), "product_item_id"))) price = pi.getAsJsonObject().get("price").getAsDouble();
        }
        JsonObject line = obj("item_id", id);
        line.addProperty("name", str(product, "name") + (product.getAsJsonArray("items").size() > 1 ? " " + str(item, "name") : ""));
        line.addProperty("quantity", qty);
        line.addProperty("price", price);
        line.addProperty("total", round(price * qty));
        line.addProperty("order_time", time);
        JsonArray options = new JsonArray();
        for (JsonElement ae : it.has("attributes") ? it.getAsJsonArray("attributes") : new JsonArray()) {
            JsonObject a = ae.getAsJsonObject();
            JsonObject attr = find(product.getAsJsonArray("attributes"), str(a, "id"));
            if (attr == null) attr = find(product.getAsJsonArray("attributesFromFlow"), str(a, "id"));
            if (attr == null) throw new Refused("Erro", "Opção não encontrada para " + str(product, "name") + ": " + str(a, "id"));
            if (a.has("choice")) {
                options.add(option(str(attr, "name") + ": " + (a.get("choice").getAsBoolean() ? "Sim" : "Não"), qty, 0));
                continue;
            }
            for (JsonElement oe : a.getAsJsonArray("options")) {
                JsonObject sent = oe.getAsJsonObject(), opt = find(attr.getAsJsonArray("options"), str(sent, "id"));
                if (opt == null) throw new Refused("Erro", "Opção não encontrada em " + str(attr, "name") + ": " + str(sent, "id"));
                int oq = sent.has("quantity") ? sent.get("quantity").getAsInt() : 1;
                options.add(option(str(opt, "name"), oq * qty, "P".equals(str(opt, "type")) ? opt.get("price").getAsDouble() : 0));
            }
        }
        if (options.size() > 0) line.add("options", options);
        return line;
    }

    // An option row as the account shows it: price and total "" when it costs nothing.
    private static JsonObject option(String name, int quantity, double price) {
        JsonObject o = obj("name", name);
        o.addProperty("quantity", String.valueOf(quantity));
        o.addProperty("price", price > 0 ? String.valueOf(price) : "");
        if (price > 0) o.addProperty("total", round(price * quantity));
        else o.addProperty("total", "");
        return o;
    }

    private static JsonObject account(Map<String, String> q) {
        JsonArray items = new JsonArray();
        accounts.getOrDefault(accountKey(q.get("table"), q.get("card")), new ArrayList<>()).forEach(items::add);
        return ok("", obj("items", items));
    }

    private static JsonObject closeAccount(Map<String, String> q) {
        String key = accountKey(q.get("table"), q.get("card"));
        List<JsonObject> lines = accounts.remove(key);
        if (lines == null) throw new Refused("Erro", "Não há pedidos em aberto nesta conta.");
        double total = 0;
        for (JsonObject l : lines) total += lineTotal(l);
        JsonObject closed = obj("account", key);
        closed.addProperty("total", round(total));
        closed.addProperty("split_bill_with", q.getOrDefault("split_bill_with", "1"));
        closed.addProperty("document", q.getOrDefault("document", ""));
        return ok("Conta fechada", closed);
    }

    private static JsonObject callWaiter(JsonObject in) {
        if (find(feeds.getAsJsonArray("mesas"), str(in, "table_id")) == null) throw new Refused("Erro", "Mesa não selecionada.");
        JsonArray options = in.getAsJsonArray("options");
        if (options == null || options.size() == 0) throw new Refused("Erro", "Nenhuma opção selecionada.");
        for (JsonElement e : options) {
            JsonObject sent = e.getAsJsonObject(), opt = find(feeds.getAsJsonArray("opcoesgarcom"), str(sent, "id"));
            if (opt == null || (opt.get("type").getAsInt() == 0 && (!sent.has("quantity") || sent.get("quantity").getAsInt() < 1)))
                throw new Refused("Erro", "Opção inválida: " + str(sent, "id"));
        }
        if (sent.putIfAbsent(str(in, "uuid"), "") == null) waiterCalls.add(GSON.toJson(in));
        return ok("Garçom chamado", obj("uuid", str(in, "uuid")));
    }

    private static JsonObject find(JsonArray array, String id) {
        if (array != null)
            for (JsonElement e : array)
                if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static double round(double v) { return Math.round(v * 100) / 100.0; }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, GSON.toJsonTree(value));
        return o;
    }

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject o = obj("success", true);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(String title, String message) {
        JsonObject o = obj("success", false);
        o.addProperty("title", title);
        o.addProperty("message", message);
        return o;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        }
    }
}
