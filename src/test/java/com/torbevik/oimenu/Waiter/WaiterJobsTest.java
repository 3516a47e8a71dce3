/*
 * Robolectric tests of the waiter call: the guest opens the waiter panel from the top bar, picks
 * options and sends, and the test reads the calls and print jobs that BackendServer received.
 * atTable looks up the panel's list and send button once per test, and later sends reuse them.
 */
package com.torbevik.oimenu.Waiter;

import static com.torbevik.oimenu.Cart.CartJobsTest.click;
import static com.torbevik.oimenu.Cart.CartJobsTest.shows;
import static com.torbevik.oimenu.Cart.CartJobsTest.text;
import static com.torbevik.oimenu.Cart.CartJobsTest.topBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.torbevik.oimenu.AppTest;
import com.torbevik.oimenu.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import stubs.server.BackendServer;

/** The guest calls the waiter with what to bring. */
@Config(qualifiers = "w1280dp-h800dp-land")
public class WaiterJobsTest extends AppTest {

    /**
     * Both fields are filled by atTable and reused after the panel is reopened.
     */
    ListView options;
    View send;

    void atTable() throws Exception {
        launchAtTable();
        topBar(activity, R.id.waiterLayout);
        options = activity.findViewById(R.id.waiterContainer).findViewById(R.id.listView);
        send = activity.findViewById(R.id.waiterContainer).findViewById(R.id.btnSend);
    }

    /** Two "Talheres" (NUMBER, after a third taken back) and "Trazer a conta" (CHECK). */
    void choose() {
        View cutlery = options.getChildAt(0);
        assertEquals("Talheres", text(cutlery.findViewById(R.id.tvTitle)));
        // Three adds and one remove leave a quantity of 2, which also shows that remove lowers the
        // count.
        for (int id : new int[]{R.id.tvAdd, R.id.tvAdd, R.id.tvAdd, R.id.tvRemove}) {
            click(cutlery.findViewById(id));
        }
        assertEquals("2", text(cutlery.findViewById(R.id.tvQtd)));
        // Tapping the second row selects it. It carries no quantity.
        click(options.getChildAt(1));
    }

    @Test
    public void callSendsTheChosenOptionsAndPrints() throws Exception {
        atTable();
        choose();
        click(send);
        waitUntil(() -> shows(R.string.bartender_title));
        JSONObject call = new JSONObject(BackendServer.waiterCalls().get(0));
        // The call lists option 1 with its quantity and option 2 with only its id, for table 1.
        assertEquals("[{\"id\":\"1\",\"quantity\":2},{\"id\":\"2\"}]", call.getJSONArray("options").toString());
        assertEquals(1, call.getInt("table_id"));
        JSONObject job = new JSONObject(BackendServer.printJobs().get(0)).getJSONArray("items").getJSONObject(0);
        assertEquals("CHAMAR GARCOM", job.getString("title"));
        // The print job titles the call and lists each choice, with quantities written as "2x".
        assertEquals("[\"2x Talheres\",\"Trazer a conta\"]", job.getJSONArray("attr").toString());

        // A call that went in but did not print: its retry dropped, the next send is a new call.
        click(dialogView(R.id.btnOk));
        // Pointing the print server at the IPv6 loopback makes printing fail after the call has
        // gone in.
        app().getSettings().put("print_server_address", "[::1]");
        topBar(activity, R.id.waiterLayout);
        choose();
        click(send);
        waitUntil(() -> shows(R.string.sending_error_print));
        click(dialogView(R.id.btnCancel));
        // Tapping the second row again deselects it.
        click(options.getChildAt(1)); // no bill after all
        click(send);
        // Three calls arrive: the first, the one that did not print, and a new one with only the
        // cutlery. The dropped retry therefore did not resend the earlier options.
        waitUntil(() -> BackendServer.waiterCalls().size() == 3);
        assertEquals("[{\"id\":\"1\",\"quantity\":2}]", new JSONObject(BackendServer.waiterCalls().get(2)).getJSONArray("options").toString());
    }

    @Test
    public void nothingChosenIsRefusedAndARetryKeepsTheCall() throws Exception {
        atTable();
        click(send);
        assertTrue(shows(R.string.load_select_option));
        click(dialogView(R.id.btnOk));
        // With printing off, only the call is sent, so no print job is expected.
        app().getSettings().put("tablet_printer_enabled", false);
        choose();
        String token = app().getAccessToken();
        // With an expired token the send fails, and the request is kept in pendingRequest together
        // with its uuid.
        app().setAccessToken("expired");
        click(send);
        waitUntil(() -> shows(R.string.sending_error_request));
        String uuid = new JSONObject(((WaiterFragment) activity.getFragmentManager().findFragmentById(R.id.waiterContainer)).pendingRequest).getString("uuid");
        app().setAccessToken(token);
        // OK on the error dialog retries with the restored token. The call that arrives carries
        // the same uuid, so the retry is the same call.
        click(dialogView(R.id.btnOk));
        waitUntil(() -> shows(R.string.bartender_title));
        assertEquals(uuid, new JSONObject(BackendServer.waiterCalls().get(0)).getString("uuid"));
        assertTrue(BackendServer.printJobs().isEmpty());
    }
}
