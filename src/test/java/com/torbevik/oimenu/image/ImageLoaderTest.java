/*
 * Tests the image loader against a real local HTTP server, where one path serves a PNG and every
 * other path answers 404. Both loads start at once and report through one listener into a map
 * keyed by URL. The test then alternates short sleeps with idling the main looper until both
 * results are in, and checks each error flag and that the served image reached its view.
 */
package com.torbevik.oimenu.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void loadsServedImageAndReportsMissingOne() throws Exception {
        // 1x1 PNG
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        // Port 0 lets the system choose a free port, which is read back to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/a.png");
            // A length of -1 sends the 404 with no body; the found case declares the exact byte
            // count before writing it.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found) exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            Map<String, Boolean> errors = new HashMap<>();
            ImageLoader.ImageLoaderListener listener = (url, imageView, error) -> errors.put(url, error);

            loader.loadImage(base + "/a.png", view, listener);
            loader.loadImage(base + "/missing.png", new ImageView(RuntimeEnvironment.getApplication()), listener);
            // At most 500 rounds of 20 ms, about ten seconds; each round runs what is posted to
            // the main looper and the loop stops once both URLs are in the map.
            for (int i = 0; i < 500 && errors.size() < 2; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(Boolean.FALSE, errors.get(base + "/a.png"));
            assertEquals(Boolean.TRUE, errors.get(base + "/missing.png"));
            assertNotNull(view.getDrawable());
        } finally {
            // Stopped with no delay even when an assertion fails, so the port is freed.
            server.stop(0);
        }
    }
}
