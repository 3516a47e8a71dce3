// Stands in for the restaurant print server: the app POSTs its print jobs (cart, waiter call,
// account closing) as JSON to http://<print_server_address>:7777. Records each job, answers success.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Binds HOST:7777 on each start(). Each POST whose JSON holds an items array is appended to jobs,
 * which BackendServer exposes and reset() clears; any other body gets success false.
 */
final class PrintServer {
    static final int PORT = 7777;
    /** A loopback address of 127.0.0.0/8 (-Dstub.print.host), so that runs side by side each have their own port 7777. */
    static final String HOST = System.getProperty("stub.print.host", "127.0.0.1");
    static final List<String> jobs = new CopyOnWriteArrayList<>();
    private static HttpServer http;

    static synchronized void start() throws IOException {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 0);
        } catch (BindException e) {
            throw new IOException("Print server: port " + PORT + " on " + HOST + " is already in use", e);
        }
        http.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject out = new JsonObject();
            try {
                if (!JsonParser.parseString(body).getAsJsonObject().get("items").isJsonArray())
                    throw new IllegalStateException();
                jobs.add(body);
                out.addProperty("success", true);
                out.addProperty("message", "Impressão enviada");
            } catch (RuntimeException e) {
                out.addProperty("success", false);
                out.addProperty("message", "Trabalho de impressão inválido");
            }
            BackendServer.send(ex, out);
        });
        http.start();
    }

    static synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }
}
