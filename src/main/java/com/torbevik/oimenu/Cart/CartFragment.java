/*
 * Shows the cart and drives sending it as an order. A send starts in onSendClick, which may open
 * the scanner when the mode uses cards; onScanResult then continues it. sendNextPending checks the
 * selected items one request at a time, may ask for confirmation, and ends in sendOrder. sendOrder
 * posts the body built by buildOrderJson. A successful post may lead to sendPrintRequest. Server
 * replies come back through onResult(Object, String, Integer), keyed by request code. Dialog
 * answers come back through onResult(int, int), keyed by dialog tag. The list `items` mixes
 * card-number Strings, used as headers, with Product rows, and most methods walk it through the
 * adapter.
 */
package com.torbevik.oimenu.Cart;

import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import carbon.widget.Button;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.BaseFragment;
import com.torbevik.oimenu.Base.WebServiceTask;
import com.torbevik.oimenu.MainActivity;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.Scanner.ScannerFragment;
import com.torbevik.oimenu.alert.MessageDialog;
import com.torbevik.oimenu.dialog.SettingsDialog;
import com.torbevik.oimenu.product.AttributeGroup;
import com.torbevik.oimenu.product.AttributeOption;
import com.torbevik.oimenu.product.Product;
import com.torbevik.oimenu.product.ProductItem;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends BaseFragment implements WebServiceTask.WebServiceListener, MessageDialog.MessageListener, ScannerFragment.ScannerListener  , SettingsDialog.AppSettingsListener {

    /**
     * Root view inflated in onCreateView; prepare, refreshList and updateTotals look up their
     * views in it, so they can only run after onCreateView.
     */
    private View view;

    ListView listView;
    TextView totalView;
    CartAdapter adapter;
    /**
     * Backing list of the adapter: String entries are card-number headers, Product entries are
     * cart rows, and every walker tells them apart with getClass().
     */
    ArrayList<Object> items;
    /**
     * One progress dialog is shared by the whole request chain: each step creates it only when
     * null, and dismissProgress sets it back to null.
     */
    Dialog progressDialog;
    Button addButton;
    /**
     * Cached request body: sendOrder builds it only when empty, so a retry resends the same body
     * with the same per-order uuids; prepare and updateTotals clear it.
     */
    String  orderJson = "";
    /**
     * Created by sendOrder when empty and sent under "uuid" in the print request; it is separate
     * from the random uuids put inside orderJson.
     */
    String orderUuid = "";
    /**
     * Last scanned card text, sent as "card" in the print request in FICHA/NFC mode and logged by
     * onTableSelected.
     */
    String cardCode = "";
    /**
     * Filled from the first order of the send response in SEQUENCIAL mode; sent as "sequential" in
     * the print request when not empty.
     */
    String sequentialNumber = "";
    /**
     * Last non-warning failure message, reused by onSettingsSaved when it reopens the print retry
     * dialog.
     */
    String errorMessage;
    /**
     * Counts failed server replies; once it passes 2, the retry dialogs add a cancel button.
     * prepare resets it, and so does any action other than 0 on tag 4.
     */
    private int errorCount = 0;
    MediaPlayer soundPlayer;
    /**
     * Selected items that the server reported as not yet started; they are listed for confirmation
     * in dialog tag 10.
     */
    ArrayList<Product> pendingOrders = new ArrayList<Product>();
    /**
     * The item whose sequencia/info request is in flight; onResult with request code 3 marks this
     * item as checked.
     */
    Product currentOrder;
    MessageDialog messageDialog;
    /**
     * Set after a successful scan so that the grouping question is asked once before sending; it
     * is cleared when that question is shown.
     */
    Boolean cardCheckPending = false;

    /**
     * Re-entered after each code-3 reply. Items already marked checked are skipped, so each call
     * sends at most one request and the scan resumes at the next unchecked item.
     */
    private void sendNextPending() {
        // Sequence items are checked one at a time with the server before the order is sent
        for (Product order : AppGlobal.getInstance().getCartItems()) {
            if (order.isSelected() && !order.isSequenceChecked()) {
                currentOrder = order;
                // The query starts with the table; when the item has a card number, the card
                // replaces the table parameter.
                String params = "table=" + AppGlobal.getInstance().getTableId() + "&";

                if (order.getCardNumber().length() > 0) {
                    params = "card=" + order.getCardNumber() + "&";
                }

                // Only the first item with a positive price adds its itemId. If no item has a
                // price, the query ends with "&" and carries no itemId.
                for (ProductItem item : order.getItems()) {
                    if (item.getPrice() > 0) {
                        params = params + "itemId=" + item.getItemId();
                        break;
                    }
                }

                if (progressDialog == null) {
                    progressDialog = AppGlobal.getInstance().showProgressDialog(getActivity(), getString(R.string.sending));
                }
                // Request code 3 routes the reply to the sequence branch of onResult, which calls
                // back here.
                new WebServiceTask(this, getActivity().getApplicationContext(), "sequencia/info", params, "GET", 3).execute();
                return;
            }
        }


        refreshList();
        // Not-started items stop the flow here; the user's answer arrives as dialog tag 10 in
        // onResult(int, int).
        if (pendingOrders.size() > 0) {
            dismissProgress();

            String list = "";
            for (Product order : pendingOrders) {

                double price = order.getPrice();
                // The quantity goes through a String into a Double, so the cost is price ×
                // quantity, for example 12.5 × 2 = 25.0.
                Double quantity = Double.valueOf(String.valueOf(order.getCurrentQuantity()));
                Double cost = price * quantity;
                list += order.getName() + " - " + AppGlobal.getInstance().getCurrencySymbol() + AppGlobal.getInstance().formatNumber(String.valueOf(cost), "#,###,##0.00") + "\n";
            }

            String message = "Será adicionado ao seu pedido\n\n" + list+ "\nDeseja continuar ?";
            // The whole text is grey at the text_18 size. The item list, found by indexOf because
            // it follows the fixed header, is overlaid in bold, darker and at text_24.
            SpannableStringBuilder str = new SpannableStringBuilder(message);
            str.setSpan(new StyleSpan(Typeface.NORMAL), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#9B9B9B")), 0, message.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            str.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_18)), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new StyleSpan(Typeface.BOLD), message.indexOf(list), message.indexOf(list) + list.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#4A4A4A")), message.indexOf(list), message.indexOf(list) + list.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_24)), message.indexOf(list), message.indexOf(list) + list.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            new MessageDialog(this, getActivity(), 10, 3, "", str, "", getString(R.string.yes), getString(R.string.no), "");
            return;

        }

        // True only after a scan. In FICHA/NFC with cards grouped, the grouping question (tag 7)
        // replaces the send. If the setting is missing, the JSONException is printed and the order
        // is sent directly.
        if (cardCheckPending) {
            try {
                if ((AppGlobal.getInstance().getOperationMode() == AppGlobal.OperationMode.FICHA || AppGlobal.getInstance().getOperationMode() == AppGlobal.OperationMode.NFC) && AppGlobal.getInstance().getSettings().getBoolean("card_grouped_enabled")) {
                    dismissProgress();
                    cardCheckPending = false;
                    new MessageDialog(this, getActivity(), 7, 3, getString(R.string.order_group_detail), getString(R.string.order_group), getString(R.string.order_group_button2), getString(R.string.order_group_button1), "");
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        sendOrder();
    }

    /**
     * The dialog is set to null so the next step that needs a progress dialog creates a fresh one.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Does nothing while the throttle is not ready. In FICHA/NFC, any cart item without a card
     * number opens the scanner, and onScanResult continues the send; otherwise the sequence checks
     * start at once.
     */
    public void onSendClick(View view) {
        if (!AppGlobal.getInstance().isThrottleReady()) {
            return;
        }

        if (AppGlobal.getInstance().getOperationMode() == AppGlobal.OperationMode.FICHA || AppGlobal.getInstance().getOperationMode() == AppGlobal.OperationMode.NFC) {

            Boolean temSemCartao = false;
            for(Product order: AppGlobal.getInstance().getCartItems()){
                if(order.getCardNumber().length() == 0){
                    temSemCartao = true;
                }
            }
            if(temSemCartao){
                ((MainActivity) getActivity()).showScanner(this, false, true);
            }else {
                sendNextPending();
            }

        }else
            sendNextPending();
    }

    /**
     * Only code 0 is handled. The break leaves just the card loop, so every cardless item gets the
     * card whose "text" matches the scan. If nothing matched, including when no item lacked a
     * card, a close-only dialog with no listener ends the send. A JSONException skips that check
     * and goes on sending.
     */
    @Override
    public void onScanResult(int code, String text) {
        if(code == 0) {
            Boolean found = false;
            try {
                for (Product order : AppGlobal.getInstance().getCartItems()) {
                    if (order.getCardNumber().length() == 0) {
                        for(JSONObject card: AppGlobal.getInstance().getAuxiliaryCards()){

                            if(card.getString("text").equals(text)){
                                order.setCardNumber(card.getString("number"));
                                order.setCardCode(text);
                                found = true;
                                break;
                            }
                        }
                    }
                }

                if(!found){
                    new MessageDialog(null, getActivity(), 1, 1, getString(R.string.card_not_fount), getString(R.string.card), getString(R.string.close), "", "");
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cardCode = text;
            cardCheckPending = true;
            sendNextPending();
        }
    }

    /**
     * Called after the SettingsDialog opened from tag 6 is saved; it reopens the same print retry
     * dialog with the stored message.
     */
    @Override
    public void onSettingsSaved() {

        new MessageDialog(this, getActivity(), 6, 1, errorMessage, getString(R.string.sending_error_print), getString(R.string.try_again), getString(R.string.cancel), "");

    }

    /**
     * Resets the per-send state. refreshList runs before updateTotals because updateTotals reads
     * the rows back through the adapter and also clears orderJson and orderUuid.
     */
    @Override
    public void prepare() {

        super.prepare();
        view.findViewById(R.id.rlClose).setBackgroundColor(AppGlobal.getInstance().getThemeColor());
        view.findViewById(R.id.tvTitle).setBackgroundColor(AppGlobal.getInstance().getThemeColor());

        addButton.setBackgroundColor(AppGlobal.getInstance().getThemeColor());

        refreshList();
        orderJson = "";
        orderUuid = "";
        cardCode = "";
        errorCount = 0;

        updateTotals();

        ((TextView) view.findViewById(R.id.tvCover)).setText("");

        JSONObject settings = AppGlobal.getInstance().getSettings();
        try {
            // Shown only when cover_charge_enabled is true. Only the value, the currency symbol
            // plus a space plus the formatted amount, takes the theme colour. A missing setting
            // leaves the text empty.
            if (settings.getBoolean("cover_charge_enabled")) {

                String value = AppGlobal.getInstance().getCurrencySymbol() + " " + AppGlobal.getInstance().formatNumber(String.valueOf(settings.getDouble("cover_charge")), "#,###,##0.00");

                String message = "Couvert Artístico:\n" + value + " por pessoa.";

                SpannableStringBuilder str = new SpannableStringBuilder(message);
                str.setSpan(new ForegroundColorSpan(AppGlobal.getInstance().getThemeColor()), message.indexOf(value), message.indexOf(value) + value.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                ((TextView) view.findViewById(R.id.tvCover)).setText(str, TextView.BufferType.SPANNABLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        pendingOrders.clear();
    }

    /**
     * Walks the adapter rows into {tablet_identity, table_id, user_id, orders[]} and stores it in
     * orderJson; on a JSONException it shows dialog tag 2 and leaves orderJson as it was.
     */
    public void buildOrderJson() {
        JSONArray orders = new JSONArray();
        JSONObject order = null;
        try {
            JSONArray items = null;
            // When cards are grouped, each card header in the list starts a new order
            if (AppGlobal.getInstance().getOperationMode() != AppGlobal.OperationMode.FICHA && AppGlobal.getInstance().getOperationMode() != AppGlobal.OperationMode.NFC) {
                order = new JSONObject();
                order.put("uuid", UUID.randomUUID().toString());
                items = new JSONArray();
            } else if (!AppGlobal.getInstance().getSettings().getBoolean("card_grouped_enabled")) {
                order = new JSONObject();
                order.put("uuid", UUID.randomUUID().toString());
                if (adapter.getCount() > 0 && adapter.getItem(0).getClass().equals(Product.class)) {
                    order.put("card_number", ((Product) adapter.getItem(0)).getCardCode());
                }
                items = new JSONArray();
            }

            for (int i = 0; i < adapter.getCount(); i++) {
                // A header closes the previous order, if one was started, and opens a new one. Its
                // card code is read from the next row, which refreshList always places right after
                // a header.
                if (adapter.getItem(i).getClass().equals(String.class)) {

                    if (items != null) {
                        orders.put(order);
                    }
                    order = new JSONObject();
                    if (AppGlobal.getInstance().getOperationMode() == AppGlobal.OperationMode.FICHA || AppGlobal.getInstance().getOperationMode() == AppGlobal.OperationMode.NFC) {
                        order.put("card_number", ((Product) adapter.getItem(i + 1)).getCardCode());
                    }
                    order.put("uuid", UUID.randomUUID().toString());
                    items = new JSONArray();
                } else {

                    JSONObject item;
                    int startAt;

                    Product product = (Product) adapter.getItem(i);
                    item = new JSONObject();
                    List<AttributeGroup> groups = product.getAttributes();
                    // A product with several items takes its id and price from the first selected
                    // option of group 0, and its attributes start at group 1; otherwise the single
                    // item, or the product id with price "0", is used.
                    if (product.getItems().size() > 1) {
                        item.put("id", groups.get(0).getSelectedOptions().get(0).getOptionId());
                        item.put("price", String.valueOf(groups.get(0).getSelectedOptions().get(0).getPrice()));
                        startAt = 1;
                    } else {

                        if (product.getItems().size() > 0) {
                            item.put("id", product.getItems().get(0).getItemId());
                            item.put("price", String.valueOf(product.getItems().get(0).getPrice()));
                        } else {
                            item.put("id", product.getProductId());
                            item.put("price", "0");
                        }
                        startAt = 0;
                    }

                    item.put("quantity", product.getCurrentQuantity());
                    item.put("attributes", new JSONArray());

                    // For a product without fixed quantity the last attribute group is left out;
                    // for example, with 4 groups and several items, only groups 1 and 2 are sent.
                    int toIgnore = product.isFixedQuantity() ? 0 : 1;

                    for (int g = startAt; g < groups.size() - toIgnore; g++) {
                        List<AttributeOption> options = groups.get(g).getSelectedOptions();

                        // A group is sent only when it has a selection, is active and its id
                        // parses to a number greater than 0.
                        if (options.size() > 0 && groups.get(g).isActive() && Integer.valueOf(groups.get(g).getAttributeId()) > 0) {
                            JSONObject attr = new JSONObject();
                            attr.put("id", groups.get(g).getAttributeId());

                            if (groups.get(g).isOptionFlow()) {
                                attr.put("id_option_flow", groups.get(g).getOptionFlowId());
                            }

                            // Type "S" groups are sent as a boolean choice, true when the first
                            // selected option id is "1"; other groups list their options.
                            if (groups.get(g).getType().equals("S")) {
                                if (options.get(0).getOptionId().equals("1")) {
                                    attr.put("choice", true);
                                } else {
                                    attr.put("choice", false);
                                }
                            } else {
                                attr.put("options", new JSONArray());

                                for (int option = 0; option < options.size(); option++) {
                                    JSONObject opt = new JSONObject();
                                    opt.put("id", options.get(option).getOptionId());

                                    // Only options of type "P" carry their price; the others send
                                    // "0". A null quantity is sent as 1.
                                    if (options.get(option).getType().equals("P")) {

                                        opt.put("price", options.get(option).getPrice());
                                    } else {
                                        opt.put("price", "0");
                                    }

                                    if (options.get(option).getQuantity() != null) {
                                        opt.put("quantity", options.get(option).getQuantity());
                                    } else {
                                        opt.put("quantity", 1);
                                    }

                                    attr.getJSONArray("options").put(opt);

                                }
                            }
                            item.getJSONArray("attributes").put(attr);
                        }
                    }

                    // An item with no qualifying groups carries no "attributes" key at all.
                    if (item.getJSONArray("attributes").length() == 0) {
                        item.remove("attributes");
                    }

                    items.put(item);
                }
                // This runs for every row; after a header it stores the new empty array, which
                // later rows fill in place.
                order.put("items", items);
            }

            if (items != null) {
                orders.put(order);
            }

            JSONObject req = new JSONObject();
            req.put("tablet_identity", AppGlobal.getInstance().getSettings().getString("tablet_id_new"));
            req.put("table_id", AppGlobal.getInstance().getTableId());
            req.put("user_id", AppGlobal.getInstance().getUserId());
            req.put("orders", orders);

            orderJson = req.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            dismissProgress();
            new MessageDialog(this, getActivity(), 2, 1, e.getLocalizedMessage(), getString(R.string.sending_error_request), getString(R.string.close), "", "");
            return;
        }

        if (orderJson.length() == 0) {
            dismissProgress();
            new MessageDialog(this, getActivity(), 3, 1, getString(R.string.sending_error_text), getString(R.string.sending_error_request), getString(R.string.close), "", "");
            return;
        }
    }

    /**
     * Posts a print ticket to the print server on port 7777 with request code 100. A missing or
     * empty print_server_address shows dialog tag 2 instead.
     */
    public void sendPrintRequest() {
        try {
            if (progressDialog == null) {
                progressDialog = AppGlobal.getInstance().showProgressDialog(getActivity(), getString(R.string.sending));
            }

            JSONObject settings = AppGlobal.getInstance().getSettings();
            if (settings.has("print_server_address")) {

                if (settings.getString("print_server_address").length() > 0) {
                    JSONObject order = new JSONObject();
                    order.put("table", AppGlobal.getInstance().getTable().getString("code"));
                    order.put("tableName", AppGlobal.getInstance().getTable().getString("name"));


                    if (AppGlobal.getInstance().getOperationMode() == AppGlobal.OperationMode.FICHA || AppGlobal.getInstance().getOperationMode() == AppGlobal.OperationMode.NFC) {
                        order.put("card", cardCode);
                    } else {
                        order.put("card", "");
                    }

                    if (AppGlobal.getInstance().getOperationMode() == AppGlobal.OperationMode.SEQUENCIAL) {
                        if (sequentialNumber.length() > 0) {
                            order.put("sequential", sequentialNumber);
                        }
                    }

                    order.put("uuid", orderUuid);

                    // The waiter name is taken from the collaborator whose id equals the current
                    // user id, with accents removed.
                    for (int u = 0; u < AppGlobal.getInstance().getCollaborators().size(); u++) {
                        if (AppGlobal.getInstance().getUserId() == AppGlobal.getInstance().getCollaborators().get(u).getInt("id")) {
                            order.put("garcom", removeAccents(AppGlobal.getInstance().getCollaborators().get(u).getString("name") ) );
                        }
                    }
                    JSONArray items = new JSONArray();


                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (!adapter.getItem(i).getClass().equals(String.class)) {
                            Product product = (Product) adapter.getItem(i);
                            boolean addItem = true;
                            // Sequence items are printed only when they carry selected attributes
                            if (product.isSelected()) {
                                addItem = false;
                                for (AttributeGroup attr : product.getAttributes()) {
                                    if (attr.getSelectedOptions().size() > 0) {
                                        addItem = true;
                                    }
                                }
                            }

                            if (addItem) {
                                JSONObject item = new JSONObject();


                                String title = product.getName();
                                // A product with exactly one item is printed under that item's
                                // name.
                                if (product.getItems().size() == 1) {
                                    title = product.getItems().get(0).getItemName();
                                }

                                item.put("title", removeAccents(title));
                                item.put("qtd", product.getCurrentQuantity());
                                item.put("category", product.getCategory());
                                item.put("card", product.getCardNumber());

                                JSONArray opts = new JSONArray();

                                int toIgnore = product.isFixedQuantity() ? 0 : 1;

                                // Lines are written only for active, non-option-flow groups whose
                                // id is not "-2". Option-flow groups are written under the option
                                // that triggers them by appendOptionLines.
                                for (int g = 0; g < product.getAttributes().size() - toIgnore; g++) {
                                    List<AttributeOption> options = product.getAttributes().get(g).getSelectedOptions();

                                    if (options.size() > 0 && product.getAttributes().get(g).isActive() && !product.getAttributes().get(g).isOptionFlow() && !product.getAttributes().get(g).getAttributeId().equals("-2")) {
                                        for (int o = 0; o < options.size(); o++) {

                                            String prefix = " ";
                                            // Type "S" options are prefixed by their group name
                                            // and other options by one space; a quantity above 1
                                            // adds "Nx ", for example " 2x Bacon".
                                            if (product.getAttributes().get(g).getType().equals("S")) {
                                                prefix = " " + product.getAttributes().get(g).getName() + ": ";
                                            }

                                            if (options.get(o).getQuantity() != null && options.get(o).getQuantity() > 1) {
                                                prefix += options.get(o).getQuantity() + "x ";
                                            }

                                            opts.put(removeAccents(prefix + options.get(o).getName()));
                                            appendOptionLines(product, options.get(o), opts);
                                        }
                                    }
                                }


                                if (opts.length() > 0) {
                                    item.put("attr", opts);
                                } else {
                                    item.put("attr", "");
                                }
                                items.put(item);
                            }
                        }
                    }

                    // multipleCard is set to "S" when any item's card differs from the first
                    // item's card.
                    if (items.length() > 0) {
                        String card = items.getJSONObject(0).getString("card");
                        for (int k = 0; k < items.length(); k++) {
                            if (!items.getJSONObject(k).getString("card").equals(card)) {
                                order.put("multipleCard", "S");
                            }
                        }
                    }



                    // Items are sorted by category, then that result is sorted by card.
                    order.put("items", AppGlobal.sortJsonArray((AppGlobal.sortJsonArray(items, "category")), "card") );

                    new WebServiceTask(this, getActivity().getApplicationContext(), "http://" + settings.getString("print_server_address") + ":7777", order.toString(), "POST", 100).execute();
                } else {
                    dismissProgress();
                    new MessageDialog(this, getActivity(), 2, 1, "Servidor não informado", getString(R.string.sending_error_print), getString(R.string.close), "", "");
                    return;
                }
            } else {
                dismissProgress();
                new MessageDialog(this, getActivity(), 2, 1, "Servidor não informado", getString(R.string.sending_error_print), getString(R.string.close), "", "");
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dismissProgress();
            new MessageDialog(this, getActivity(), 2, 1, e.getLocalizedMessage(), getString(R.string.sending_error_print), getString(R.string.close), "", "");
            return;
        }
    }

    /**
     * Reuses the cached orderUuid and orderJson, so a retry after a failed reply posts the same
     * body; request code 2 routes the reply.
     */
    public void sendOrder() {
        if (progressDialog == null) {
            progressDialog = AppGlobal.getInstance().showProgressDialog(getActivity(), getString(R.string.sending));
        }
        if (orderUuid == "") {
            orderUuid = UUID.randomUUID().toString();

        }
        if (orderJson.length() == 0) {
            buildOrderJson();
        }
        // buildOrderJson has shown its error: nothing to send.
        if (orderJson.length() == 0)
            return;
        new WebServiceTask(this, getActivity().getApplicationContext(), "v2/pedido/enviar", orderJson, "POST", 2).execute();
    }

    /**
     * Rebuilds the rows from the global cart. When the card_grouped_enabled setting is missing,
     * the list is left cleared and the adapter is not notified.
     */
    public void refreshList() {
        try {
            items.clear();
            List<Product> orders = AppGlobal.getInstance().getCartItems();

            if (AppGlobal.getInstance().getSettings().getBoolean("card_grouped_enabled")) {
                // Insert a card header before each group of items sharing the same card
                String card = "";
                // A header is added only when the card number changes from the previous row, so
                // the sort keeps equal cards together. The start value "" means leading cardless
                // items get no header.
                Collections.sort(orders, new CommentComparator(this));

                for (Product product : orders) {
                    if (!card.equals(product.getCardNumber())) {
                        card = product.getCardNumber();
                        items.add(card);
                    }
                    items.add(product);
                }
                // The title is faded out when the first row is a header, since the header then
                // heads the list.
                if (adapter.getCount() > 0) {
                    if (adapter.getItem(0).getClass().equals(String.class)) {
                        view.findViewById(R.id.rlTitle).animate().alpha(0.0f);

                    } else {
                        view.findViewById(R.id.rlTitle).animate().alpha(1.0f);
                    }
                }
            } else {
                items.addAll(orders);
                view.findViewById(R.id.rlTitle).animate().alpha(1.0f);

            }

            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums price × quantity over the product rows that are not selected. For example, rows of 10.0
     * × 2 and 4.5 × 1 give 24.5. It then clears the cached body so the next send rebuilds it from
     * the current rows.
     */
    public void updateTotals() {
        double total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getClass().equals(Product.class)) {
                Product product = (Product) adapter.getItem(i);
                if (!product.isSelected()) {
                    double price = product.getPrice();
                    Double quantity = Double.valueOf(String.valueOf(product.getCurrentQuantity()));
                    Double cost = price * quantity;
                    total = total + cost;
                }
            }
        }

        totalView.setText(AppGlobal.getInstance().getCurrencySymbol() + AppGlobal.getInstance().formatNumber(String.valueOf(total), "#,###,##0.00") );

        // An empty cart hides the list, title, send area, separator and add button, and shows the
        // empty text instead.
        if (adapter.getCount() > 0) {
            view.findViewById(R.id.tvEmpty).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if(adapter.getItem(0).getClass().equals(String.class)) {
                view.findViewById(R.id.rlTitle).setVisibility(View.INVISIBLE);
            }else {
                view.findViewById(R.id.rlTitle).setVisibility(View.VISIBLE);
            }
            view.findViewById(R.id.rlSend).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tvSeparator).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btnAdd).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);

            view.findViewById(R.id.rlTitle).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.rlSend).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.tvSeparator).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.btnAdd).setVisibility(View.INVISIBLE);
        }
        orderJson = "";
        orderUuid = "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so prepare finds the view, adapter and buttons already set.
        AppGlobal.getInstance().getMainActivity().setCartFragment(this);
        prepare();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_cart, container, false);
        setHasOptionsMenu(true);

        try {
            // The send sound is loaded from the assets; on an IOException it is printed and
            // soundPlayer may stay unprepared or null, which the send handlers check.
            AssetFileDescriptor assetFileDescriptor = getActivity().getAssets().openFd("sound/send.mp3");
            // The player of an earlier view is let go.
            if (soundPlayer != null)
                soundPlayer.release();
            soundPlayer = new MediaPlayer();
            soundPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            soundPlayer.prepare();
            soundPlayer.setLooping(false);

        } catch (IOException e) {
            e.printStackTrace();
        }

        listView = ((ListView) view.findViewById(R.id.listView));
        items = new ArrayList<Object>();

        adapter = new CartAdapter(getActivity(), items, this);
        listView.setAdapter(adapter);

        // This runs before totalView is looked up; refreshList touches only the list and title
        // views.
        refreshList();

        totalView = ((TextView) view.findViewById(R.id.tvTotalValue));

        carbon.widget.Button send = ((carbon.widget.Button) view.findViewById(R.id.btnSend));
        send.setBackgroundColor(Color.rgb(96, 191, 113));
        send.setOnClickListener(new SendOrderClickListener(this));

        addButton = ((carbon.widget.Button) view.findViewById(R.id.btnAdd));

        addButton.setOnClickListener(new CloseCartClickListener(this));

        // The close area, close button and background share one listener instance, while the add
        // button has its own.
        CloseCartClickListener listener = new CloseCartClickListener(this);

        view.findViewById(R.id.rlClose).setOnClickListener(listener);
        view.findViewById(R.id.btnClose).setOnClickListener(listener);
        view.findViewById(R.id.rlBackground).setOnClickListener(listener);

        return view;
    }

    // Adds the lines of the option-flow groups triggered by the given option, recursively
    private void appendOptionLines(Product product, AttributeOption option, JSONArray list) {
        // For each flow code, every active option-flow group whose id equals that code writes its
        // selected options with a five-space indent. The method recurses on each option, and
        // deeper levels keep the same indent.
        if (option.getFlowCodes() == null) {
            return;
        }

        for (int f = 0; f < option.getFlowCodes().size(); f++) {
            String id = option.getFlowCodes().get(f);

            int toIgnore = product.isFixedQuantity() ? 0 : 1;

            for (int g = 0; g < product.getAttributes().size() - toIgnore; g++) {

                List<AttributeOption> options = product.getAttributes().get(g).getSelectedOptions();

                if (options.size() > 0 && product.getAttributes().get(g).isActive() && product.getAttributes().get(g).isOptionFlow() && product.getAttributes().get(g).getAttributeId().equals(id)) {
                    for (int o = 0; o < options.size(); o++) {
                        String prefix = "     ";
                        if (product.getAttributes().get(g).getType().equals("S")) {
                            prefix = "     " + product.getAttributes().get(g).getName() + ": ";
                        }

                        if (options.get(o).getQuantity() != null && options.get(o).getQuantity() > 1) {
                            prefix += options.get(o).getQuantity() + "x ";
                        }

                        list.put(removeAccents(prefix + options.get(o).getName()));

                        appendOptionLines(product, options.get(o), list);
                    }
                }
            }
        }
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, which are then removed,
     * so "Artístico" becomes "Artistico".
     */
    public static String removeAccents(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * Tag 1 is the order-sent dialog, 4 the send retry, 5 and 6 the print retry, 7 the grouping
     * question and 10 the sequence confirmation; action 0 is the path that goes on.
     */
    @Override
    public void onResult(int tag, int action) {
        if (tag == 1) {

            messageDialog = null;
            AppGlobal.getInstance().getMainActivity().closeDrawer();
            prepare();

        }

        if (tag == 4) {
            if (action == 0) {
                // A send retry restarts from onSendClick, so the checks and the scanner run again
                // before the cached body is reposted.
                onSendClick(null);
            } else {
                errorCount = 0;
            }

        }

        if (tag == 5) {

            if (action == 0) {
                sendPrintRequest();
            }
        }

        if (tag == 6) {
            if (action == 0) {
                sendPrintRequest();
            } else {
                // The SettingsDialog calls onSettingsSaved on save, which brings this retry dialog
                // back.
                new SettingsDialog(this, AppGlobal.getInstance().getMainActivity(), true, true);
            }

        }

        if (tag == 7) {
            if (action == 0) {
                refreshList();
                sendOrder();
            } else {
                AppGlobal.getInstance().getMainActivity().closeDrawer();
                prepare();
            }
        }

        // Accepting clears the list; the items stay marked as checked, so sendNextPending goes
        // straight on to sending. Declining unmarks them so they are checked again next time.
        if (tag == 10) {
            if (action == 0) {
                pendingOrders.clear();
                sendNextPending();
            }else{
                for (Product order : pendingOrders) {
                    order.setSequenceChecked(false);
                }
                pendingOrders.clear();
                currentOrder = null;

                // In FICHA/NFC without grouping, all card numbers are cleared so the next send
                // opens the scanner again.
                if (AppGlobal.getInstance().getOperationMode() == AppGlobal.OperationMode.FICHA || AppGlobal.getInstance().getOperationMode() == AppGlobal.OperationMode.NFC) {
                    try {
                        if(!AppGlobal.getInstance().getSettings().getBoolean("card_grouped_enabled")){
                            for (Product order : AppGlobal.getInstance().getCartItems()) {
                                order.setCardNumber("");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onResult(Object result, String controller, Integer requestCode) throws JSONException {
        JSONObject responseObj = (JSONObject) result;
        if (responseObj.getBoolean("success")) {

            // A code-3 reply with data marks the current item as checked, queues it when "started"
            // is false and resumes the sequence loop.
            if(requestCode == 3){
                if (responseObj.has("data")) {
                    currentOrder.setSequenceChecked(true);
                    if(!responseObj.getJSONObject("data").getBoolean("started")){
                        pendingOrders.add(currentOrder);
                    }
                    sendNextPending();
                }
            }else if (requestCode == 2) {
                JSONObject settings = AppGlobal.getInstance().getSettings();
                // With tablet printing of orders enabled, a successful send goes on to the print
                // request; otherwise the cart is cleared at once.
                if (settings.has("tablet_printer_enabled") && settings.getBoolean("tablet_printer_enabled") && settings.getBoolean("tablet_printer_order_enabled")) {

                    if (AppGlobal.getInstance().getOperationMode() == AppGlobal.OperationMode.SEQUENCIAL) {
                        if (responseObj.has("data") && responseObj.getJSONObject("data").has("orders") && responseObj.getJSONObject("data").getJSONArray("orders").length() > 0) {
                            if (responseObj.getJSONObject("data").getJSONArray("orders").getJSONObject(0).has("sequential")) {
                                sequentialNumber = responseObj.getJSONObject("data").getJSONArray("orders").getJSONObject(0).getString("sequential");
                            }

                        }
                    }
                    sendPrintRequest();
                } else {
                    dismissProgress();
                    AppGlobal.getInstance().getCartItems().clear();
                    AppGlobal.getInstance().getMainActivity().updateCartCount();
                    AppGlobal.getInstance().onOrderSent();

                    if (soundPlayer != null) {
                        soundPlayer.start();
                    }

                    // The sent dialog uses tag 1; closing it runs prepare through onResult(int,
                    // int).
                    new Handler().postDelayed(new CartDismissTask(this), 10000);

                    messageDialog = new MessageDialog(this, getActivity(), 1, 0, getString(R.string.order_sent_detail), getString(R.string.order_sent), getString(R.string.ok), "", "");
                }
            } else if (requestCode == 100) {
                dismissProgress();
                AppGlobal.getInstance().getCartItems().clear();
                AppGlobal.getInstance().getMainActivity().updateCartCount();
                AppGlobal.getInstance().onOrderSent();

                if (soundPlayer != null) {
                    soundPlayer.start();
                }

                new Handler().postDelayed(new CartUpdateTask(this), 10000);

                messageDialog = new MessageDialog(this, getActivity(), 1, 0, getString(R.string.order_sent_detail), getString(R.string.order_sent), getString(R.string.ok), "", "");
            }
        } else {

            // Each failure raises errorCount. For example, the first two failures show only "try
            // again", and the third (3 > 2) adds "cancel".
            dismissProgress();
            errorCount++;
            // Warnings show a close-only dialog with tag 0, which no branch of onResult
            // handles.
            if (responseObj.has("type") && responseObj.getString("type").equalsIgnoreCase("warning")) {
                new MessageDialog(this, getActivity(), 0, 2, responseObj.getString("message"), responseObj.getString("title"), getString(R.string.close), "", "");
                return;
            } else {
                this.errorMessage = responseObj.getString("message");
            }

            // Print failures use tag 5 and, after more than two, tag 6, whose cancel opens the
            // settings; send and sequence failures use tag 4.
            if (requestCode == 100) {
                if (errorCount > 2) {
                    new MessageDialog(this, getActivity(), 6, 1, responseObj.getString("message"), getString(R.string.sending_error_print), getString(R.string.try_again), getString(R.string.cancel), "");
                } else {
                    new MessageDialog(this, getActivity(), 5, 1, responseObj.getString("message"), getString(R.string.sending_error_print), getString(R.string.try_again), "", "");
                }
            } else if (requestCode == 2) {
                if (errorCount > 2) {
                    new MessageDialog(this, getActivity(), 4, 1, responseObj.getString("message"), getString(R.string.sending_error_request), getString(R.string.try_again), getString(R.string.cancel), "");
                } else {
                    new MessageDialog(this, getActivity(), 4, 1, responseObj.getString("message"), getString(R.string.sending_error_request), getString(R.string.try_again), "", "");
                }
            }else if(requestCode == 3){
                if (errorCount > 2) {
                    new MessageDialog(this, getActivity(), 4, 1, responseObj.getString("message"), getString(R.string.sending_error_request), getString(R.string.try_again), getString(R.string.cancel), "");
                } else {
                    new MessageDialog(this, getActivity(), 4, 1, responseObj.getString("message"), getString(R.string.sending_error_request), getString(R.string.try_again), "", "");
                }

            }
        }
    }

    /**
     * Logs the cart with cardCode. The count in the text includes header rows, while the array
     * holds only product ids, chosen as in buildOrderJson; for example, 2 headers and 3 products
     * give "(5)" and three ids.
     */
    @Override
    public void onTableSelected(int id, String name) {
        String msg = "Cancelamento de impressão devido a erro de envio, numero de itens: (" + String.valueOf(adapter.getCount()) + ") ";

        JSONArray items = new JSONArray();

        for (int i = 0; i < adapter.getCount(); i++) {
            if (!adapter.getItem(i).getClass().equals(String.class)) {
                Product product = (Product) adapter.getItem(i);
                String itemId;

                List<AttributeGroup> groups = product.getAttributes();
                if (product.getItems().size() > 1) {
                    itemId = groups.get(0).getSelectedOptions().get(0).getOptionId();
                } else {
                    if (product.getItems().size() > 0) {
                        itemId = product.getItems().get(0).getItemId();
                    } else {
                        itemId = String.valueOf(product.getProductId());

                    }
                }

                items.put(itemId);
            }
        }

        msg = msg + items.toString();

        AppGlobal.getInstance().logEvent(1, cardCode, msg);
    }
}
