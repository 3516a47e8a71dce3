/*
 * Drives the guest's bill screen on a 1280×800 landscape tablet through the real MainActivity and
 * the stub back-end. ordered() must run first. It seats the tablet at Mesa 1, sends a two-item
 * order and keeps the bill container in the account field, which shown() then reads from. Each
 * test opens the bill from the top bar and checks the totals, the split, the card mode or closing
 * against what the back-end records.
 */
package com.torbevik.oimenu.Account;

import static com.torbevik.oimenu.Cart.CartJobsTest.add;
import static com.torbevik.oimenu.Cart.CartJobsTest.card;
import static com.torbevik.oimenu.Cart.CartJobsTest.click;
import static com.torbevik.oimenu.Cart.CartJobsTest.price;
import static com.torbevik.oimenu.Cart.CartJobsTest.setting;
import static com.torbevik.oimenu.Cart.CartJobsTest.shows;
import static com.torbevik.oimenu.Cart.CartJobsTest.text;
import static com.torbevik.oimenu.Cart.CartJobsTest.topBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torbevik.oimenu.AppTest;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.dialog.AskValueDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;

/** The guest's bill: see it, split it and close it. */
@Config(qualifiers = "w1280dp-h800dp-land")
public class AccountJobsTest extends AppTest {

    /**
     * The bill container. It stays null until ordered() runs, so shown() and the tests' lookups
     * depend on that call.
     */
    View account;

    /** At Mesa 1 (service 10%), with an order of a juice and a pizza sent. */
    void ordered() throws Exception {
        launchAtTable();
        account = activity.findViewById(R.id.accountContainer);
        add(activity, 104);
        // Options are given as a page title followed by an option position; position 0 of the size
        // page gives the Pizza Média line asserted later.
        add(activity, 102, "Escolha o tamanho", 0, "Borda recheada", 0, "Sabor", 0);
        topBar(activity, R.id.cartLayout);
        click(activity.findViewById(R.id.btnSend));
        // The order_sent dialog means the order reached the back-end, so the bill fetched next
        // already lists it.
        waitUntil(() -> shows(R.string.order_sent));
        click(dialogView(R.id.btnOk));
    }

    String shown(int id) {
        return text(account.findViewById(id));
    }

    @Test
    public void billListsTheItemsServiceFeeAndSplit() throws Exception {
        ordered();
        topBar(activity, R.id.accountLayout);
        ListView list = account.findViewById(R.id.listView);
        // The bill loads in the background, and the list stays empty until it arrives.
        waitUntil(() -> list.getCount() > 0);
        assertEquals(4, list.getCount()); // the pizza's two options under it
        assertEquals("Pizza Média", text(list.getChildAt(1).findViewById(R.id.tvName)));
        assertEquals("Borda recheada: Sim", text(list.getChildAt(2).findViewById(R.id.tvName)));
        assertEquals(price(48.9), shown(R.id.tvSubtotal));
        // Service is 10% of the subtotal: 48.90 × 0.10 = 4.89, and 48.90 + 4.89 = 53.79 for the
        // total.
        assertEquals(price(4.89), shown(R.id.tvTax));
        assertEquals(price(53.79), shown(R.id.tvTotal));
        click(account.findViewById(R.id.btnAdd));
        click(account.findViewById(R.id.btnAdd));
        // The count sits beside btnAdd in the same row, so it is read through btnAdd's parent; two
        // taps from 1 give 3.
        assertEquals("3", text(((View) account.findViewById(R.id.btnAdd).getParent()).findViewById(R.id.tvQuantity)));
        // Per-guest share: 53.79 / 3 = 17.93.
        assertEquals(price(17.93), shown(R.id.tvTotalClient));
        click(account.findViewById(R.id.btnRemove));
        // With two guests the share is 53.79 / 2 = 26.895, shown as 26.89.
        assertEquals(price(26.89), shown(R.id.tvTotalClient));
    }

    @Test
    public void cardBillErrorOffersToTryAgain() throws Exception {
        ordered();
        setting(activity, "operation_mode", "FICHA");
        String token = app().getAccessToken();
        // The stub rejects this token, so the card's bill request fails with the server's message;
        // the real token is kept so it can be restored.
        app().setAccessToken("expired");
        topBar(activity, R.id.accountLayout);
        card(activity, "CARTAO-0101");
        waitUntil(() -> shows(R.string.error_get_account));
        assertEquals("Token inválido ou expirado. Faça login novamente.", text(dialogView(R.id.tvMessage)));
        // The token is restored before OK so that the request made after the dialog closes
        // succeeds.
        app().setAccessToken(token);
        click(dialogView(R.id.btnOk));
        // The card's bill is empty: the order went to the table.
        waitUntil(() -> account.findViewById(R.id.tvEmpty).getAlpha() == 1);
        assertEquals(View.GONE, account.findViewById(R.id.btnCloseAccount).getVisibility());
    }

    @Test
    public void closeBillSendsTheSplitAndDocumentAndPrints() throws Exception {
        ordered();
        setting(activity, "close_order_document_enabled", true);
        topBar(activity, R.id.accountLayout);
        waitUntil(() -> account.findViewById(R.id.btnCloseAccount).getVisibility() == View.VISIBLE);
        // One tap raises the split to 2, the value later sent as split_bill_with.
        click(account.findViewById(R.id.btnAdd));
        click(account.findViewById(R.id.btnCloseAccount));
        // This confirms closing; with close_order_document_enabled on, the document prompt
        // follows.
        click(dialogView(R.id.btnOk));
        EditText document = dialogView(R.id.edtValue);
        document.setText("52998224725");
        // The field masks the 11 digits as a CPF as they are typed.
        assertEquals("529.982.247-25", document.getText().toString());
        click(dialogView(R.id.btnOk));
        waitUntil(() -> shows(R.string.account_closed));
        // Index 1 is used because job 0 is the print of the order sent in ordered().
        JSONObject job = new JSONObject(BackendServer.printJobs().get(1));
        assertEquals("2", job.getString("split_bill_with"));
        String lines = job.getJSONArray("items").getJSONObject(0).getJSONArray("attr").toString();
        assertTrue(lines, lines.contains("Taxa de servico: " + price(4.89)));
        assertTrue(lines, lines.contains("529.982.247-25"));
    }

    @Test
    public void documentMustBeAValidCpfOrCnpj() throws Exception {
        launchLoggedIn();
        List<String> accepted = new ArrayList<>();
        // The dialog is built directly, and its listener records each value it confirms, so the
        // list shows what got through.
        new AskValueDialog(new AskValueDialog.AppAskValueListener() {
            public void onAskValueConfirmed(String value) { accepted.add(value); }
            public void onAskValueClosed() { }
        }, activity, "CPF/CNPJ", "", "");
        EditText field = dialogView(R.id.edtValue);
        View ok = dialogView(R.id.btnOk);
        String[][] refused = {{"1234", "Documento Inválido"}, {"52998224724", "CPF Inválido"},
                {"11111111111", "CPF Inválido"}, {"11222333000180", "CNPJ Inválido"}};
        // Each refused value shows an error dialog titled with the reason, which must be dismissed
        // before the next try. 52998224724 differs from the CPF accepted in the closing test only
        // in its last digit, and 11222333000180 differs from the CNPJ accepted below only in its
        // last digit.
        for (String[] typed : refused) {
            field.setText(typed[0]);
            click(ok);
            assertEquals(typed[1], text(dialogView(R.id.tvTitle)));
            click(dialogView(R.id.btnOk));
        }
        field.setText("11222333000181");
        click(ok);
        // Only the valid CNPJ was confirmed, and it arrives masked.
        assertEquals(List.of("11.222.333.0001-81"), accepted);
    }
}
