/*
 * Shows the bill for the current table, or in FICHA or NFC mode for a scanned card, and lets the
 * user split it among people and close it on the server, optionally printing a closing ticket.
 * prepare() resets the screen and requests the account as request 1, and onResult(Object, String,
 * Integer) fills the shared items list and the totals from that reply. Closing runs from the
 * confirm dialog through onResult(int, int), optionally through the document prompt in
 * onAskValueConfirmed, then request 2 and, when tablet printing is enabled, sendPrintRequest() as
 * request 100. The print payload reads its amounts back from the TextViews, so those must already
 * be filled when printing starts.
 */
package com.torbevik.oimenu.Account;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import carbon.widget.Button;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.BaseFragment;
import com.torbevik.oimenu.Base.WebServiceTask;
import com.torbevik.oimenu.MainActivity;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.Scanner.ScannerFragment;
import com.torbevik.oimenu.alert.MessageDialog;
import com.torbevik.oimenu.dialog.AskValueDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountFragment extends BaseFragment implements WebServiceTask.WebServiceListener, MessageDialog.MessageListener, ScannerFragment.ScannerListener, AskValueDialog.AppAskValueListener {
    private View                rootView;
    private ListView            listView;
    private ProgressBar         progressBar;
    /**
     * tvQuantity holds the number of people sharing the bill; the split buttons, the close
     * requests and the print payload all parse it back as an integer, so it must stay a plain
     * whole number.
     */
    private TextView            tvEmpty, tvTotal, tvTotalClient, tvTax, tvSubtotal, tvQuantity;

    AccountItemAdapter adapter;
    /**
     * This is the same list instance the adapter reads: it is cleared and refilled in place and
     * then notifyDataSetChanged() is called, so assigning a new list here would leave the adapter
     * showing the old one.
     */
    ArrayList<JSONObject> items = new ArrayList<JSONObject>();
    private Button              btnCloseAccount;
    /**
     * Set by onScanResult and sent as the card parameter only in FICHA or NFC mode; other modes
     * send no card, or an empty one in the print payload.
     */
    private String cardCode = "";
    /**
     * Value typed in the document prompt before closing; prepare() clears it and the print ticket
     * includes it only when it is non-empty.
     */
    private String document = "";
    /**
     * Shared by the close request and printing: sendPrintRequest() reuses a dialog that is already
     * open, and dismissProgressDialog() sets it back to null so the next flow opens a fresh one.
     */
    Dialog progressDialog;

    /**
     * Sum of item and option totals without service tax, each truncated to two decimals; it is
     * reset only when an account reply arrives, and while it is 0 the split buttons do nothing.
     */
    private Double total = 0.0;
    /**
     * Service tax as a percentage, read from the table's "service" value; if that read fails, the
     * previous value is kept.
     */
    private Double taxa = 0.0;
    private Boolean fechar = false;

    /**
     * Calling this with no dialog open does nothing; setting the field to null is what lets later
     * null checks tell that no dialog is showing.
     */
    private void dismissProgressDialog() {
        if (progressDialog!=null) {
            progressDialog.hide();
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog =null;
        }
    }

    /**
     * The request code 2 given to MessageDialog comes back in onResult(int, int), where the first
     * button starts the close flow.
     */
    public void onCloseAccountClick(View v) {
        // Confirm message
        new MessageDialog(this, getActivity(), 2, 0, "", getString(R.string.account_sure), getString(R.string.yes), getString(R.string.no), "");
    }

    /**
     * Only request code 0 is handled; the stored card is then used by the FICHA and NFC account
     * and close queries.
     */
    @Override
    public void onScanResult(int requestCode, String result){
        if (requestCode==0) {
            cardCode = result;
            // Get current account
            ((MainActivity)getActivity()).showAccount();
        }
    }

    /**
     * Puts the screen back into its loading state, with the list hidden, zero amounts and one
     * person, then fires request 1 for the account; because the quantity is reset to 1 here, the
     * per-person total shown after loading equals the full total.
     */
    @Override
    public void prepare() {
        super.prepare();

        rootView.findViewById(R.id.rlClose).setBackgroundColor(AppGlobal.getInstance().getThemeColor());

        progressBar.getIndeterminateDrawable().setColorFilter(AppGlobal.getInstance().getThemeColor(), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.VISIBLE);
        tvEmpty.setAlpha(0);
        listView.setAlpha(0);
        btnCloseAccount.setVisibility(View.GONE);

        tvSubtotal.setText(AppGlobal.getInstance().getCurrencySymbol()+"0,00");
        tvTax.setText(AppGlobal.getInstance().getCurrencySymbol()+"0,00");
        tvTotal.setText(AppGlobal.getInstance().getCurrencySymbol()+"0,00");
        tvTotalClient.setText(AppGlobal.getInstance().getCurrencySymbol()+"0,00");
        tvQuantity.setText("1");

        tvTotal.setTextColor(AppGlobal.getInstance().getThemeColor());
        GradientDrawable shape =  new GradientDrawable();
        shape.setCornerRadius( 60 );
        shape.setColor(AppGlobal.getInstance().getThemeColor());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tvQuantity.setBackground(shape);
        } else {
            tvQuantity.setBackgroundDrawable(shape);
        }

        // If the table or its "service" key is missing, the exception is only logged and taxa
        // keeps its earlier value.
        try {
            taxa = AppGlobal.getInstance().getTable().getDouble("service");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing the document keeps a value entered during an earlier close from appearing on a
        // later ticket; the account query below adds the card only in FICHA or NFC mode.
        document = "";

        // Get current account
        if (AppGlobal.getInstance().getOperationMode()== AppGlobal.OperationMode.FICHA || AppGlobal.getInstance().getOperationMode()== AppGlobal.OperationMode.NFC) {
            new WebServiceTask(this, getActivity().getApplicationContext(), "v2/minha-conta", "table=" + AppGlobal.getInstance().getTableId()+"&card=" + cardCode, "GET", 1).execute();
        } else {
            new WebServiceTask(this, getActivity().getApplicationContext(), "v2/minha-conta", "table=" + AppGlobal.getInstance().getTableId(), "GET", 1).execute();
        }
    }

    /**
     * Builds a single "closing requested" ticket whose lines are copied from the displayed totals
     * and posts it as JSON to the print server named in settings; the reply comes back as request
     * 100.
     */
    public void sendPrintRequest() {

        try {

            if (progressDialog==null) {
                progressDialog = AppGlobal.getInstance().showProgressDialog(getActivity(), getString(R.string.sending));
            }

            JSONObject settings = AppGlobal.getInstance().getSettings();
            // A missing or empty server address ends the flow with dialog code 7; onResult(int,
            // int) has no branch for that code, so the dialog's button only closes it.
            if (!settings.has("print_server_address")) {
                dismissProgressDialog();
                // Confirm message
                new MessageDialog(this, getActivity(), 7, 1, "Servidor não informado", getString(R.string.sending_error_print), getString(R.string.close), "", "");
                return;
            }

            if (settings.getString("print_server_address").length()<=0) {
                dismissProgressDialog();
                // Confirm message
                new MessageDialog(this, getActivity(), 7, 1, "Servidor não informado", getString(R.string.sending_error_print), getString(R.string.close), "", "");
                return;
            }

            JSONObject data = new JSONObject();
            data.put("table", AppGlobal.getInstance().getTable().getString("code"));

            if (AppGlobal.getInstance().getOperationMode()== AppGlobal.OperationMode.FICHA || AppGlobal.getInstance().getOperationMode()== AppGlobal.OperationMode.NFC) {
                data.put("card", cardCode);
            } else {
                data.put("card", "");
            }

            data.put("split_bill_with", tvQuantity.getText().toString());
            // Looks up the logged-in user among the collaborators; when several match, the last
            // one's name is kept, and when none match, the payload has no "garcom" key.
            for (int j=0; j<AppGlobal.getInstance().getCollaborators().size(); j++) {
                if (AppGlobal.getInstance().getUserId()==AppGlobal.getInstance().getCollaborators().get(j).getInt("id")) {
                    data.put("garcom", AppGlobal.removeAccents(AppGlobal.getInstance().getCollaborators().get(j).getString("name")));
                }
            }

            JSONArray printItems = new JSONArray();

            JSONObject printItem = new JSONObject();
            printItem.put("title", "Fechamento de conta solicitado");
            printItem.put("qtd", "");
            printItem.put("category", "-1");
            JSONArray attr = new JSONArray();

            // Lines are added only where they are relevant: for example, with 2 people and a 10%
            // tax the ticket lists the people count, products, tax, per-person totals with and
            // without tax, and totals to pay with and without tax, while 1 person without tax gets
            // only "Total a pagar".
            if (Integer.valueOf(tvQuantity.getText().toString())>1) {
                attr.put("Numero de pessoas: " + tvQuantity.getText().toString());
            }

            if (taxa>0) {
                attr.put("Valor dos produtos: " + tvSubtotal.getText().toString());
                attr.put("Taxa de servico: " + tvTax.getText().toString());
            }

            if (Integer.valueOf(tvQuantity.getText().toString())>1) {
                if (taxa>0) {
                    attr.put("Total por pessoa com taxa: " + tvTotalClient.getText().toString());
                    // No TextView shows the per-person amount without tax, so it is computed here:
                    // a total of 100 split between 2 people gives 50 before formatting.
                    attr.put("Total por pessoa sem taxa: "+AppGlobal.getInstance().getCurrencySymbol()+AppGlobal.getInstance().formatNumber(String.valueOf(total/Integer.valueOf(tvQuantity.getText().toString())), "#,###,##0.00"));
                } else {
                    attr.put("Total por pessoa: " + tvTotalClient.getText().toString());
                }
            }

            if (taxa>0 && Integer.valueOf(tvQuantity.getText().toString())>1) {
                attr.put("Total a pagar com taxa: " + tvTotal.getText().toString());
                attr.put("Total a pagar sem taxa: " + tvSubtotal.getText().toString());
            } else {
                attr.put("Total a pagar: " + tvTotal.getText().toString());
            }

            if (document.length()>0) {
                attr.put("Dcumento na nota: " + document);
            }

            printItem.put("attr", attr);
            printItems.put(printItem);
            data.put("items", printItems);

            // The address from settings is used as a host on port 7777 over plain HTTP, and the
            // JSON body is sent as the POST payload.
            new WebServiceTask(this, getActivity().getApplicationContext(), "http://"+settings.getString("print_server_address")+":7777", data.toString(), "POST", 100).execute();

        } catch (JSONException e) {
            e.printStackTrace();
            dismissProgressDialog();
            // Confirm message
            new MessageDialog(this, getActivity(), 7, 1, e.getLocalizedMessage(), getString(R.string.sending_error_print), getString(R.string.close), "", "");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity)getActivity()).setAccountFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_account, container, false);
        setHasOptionsMenu(true);

        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new AccountItemAdapter(getActivity(), items);
        listView.setAdapter(adapter);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        tvEmpty = (TextView) rootView.findViewById(R.id.tvEmpty);
        tvTotal = (TextView) rootView.findViewById(R.id.tvTotal);
        tvTotalClient = (TextView) rootView.findViewById(R.id.tvTotalClient);
        tvTax = (TextView) rootView.findViewById(R.id.tvTax);
        tvSubtotal = (TextView) rootView.findViewById(R.id.tvSubtotal);
        tvQuantity = (TextView) rootView.findViewById(R.id.tvQuantity);
        btnCloseAccount = (Button) rootView.findViewById(R.id.btnCloseAccount);

        // Add and remove share one handler; each button's tag is parsed as the integer amount
        // added to the people count.
        rootView.findViewById(R.id.btnAdd).setOnClickListener(this::touchChangeSplit);
        rootView.findViewById(R.id.btnRemove).setOnClickListener(this::touchChangeSplit);
        rootView.findViewById(R.id.btnClose).setOnClickListener(this::touchClose);
        rootView.findViewById(R.id.btnCloseAccount).setOnClickListener(this::onCloseAccountClick);

        return rootView;
    }

    // Change number of people on split
    public void touchChangeSplit(View v) {
        // With no loaded total there is nothing to split, and counts below 1 are rejected so the
        // division below never uses zero or a negative number.
        if (total==0) return;
        int value;
        value = Integer.valueOf(v.getTag().toString());
        value = Integer.valueOf(tvQuantity.getText().toString()) + value;
        if (value<1) {
            return;
        }
        tvQuantity.setText(String.valueOf(value));
        // The per-person amount includes tax: a total of 100 with a 10% tax split among 3 people
        // gives 110 / 3, which is about 36.67.
        tvTotalClient.setText(AppGlobal.getInstance().getCurrencySymbol()+AppGlobal.getInstance().formatNumber(String.valueOf((total+(total*(taxa/100)))/Double.valueOf(value)), "#,###,##0.00"));
    }

    // Close
    public void touchClose(View v) {
        // Back
        ((MainActivity)getActivity()).hideAccount();
    }

    @Override
    public void onResult(Object result, String controller, Integer requestId) throws JSONException {
        // Request 1 is the account query: items and their options are flattened into one list,
        // totals are summed, and the amount fields are filled.
        if (requestId == 1) {

            JSONObject response = (JSONObject)result;
            if (response.getBoolean("success")) {
                // Success
                progressBar.setVisibility(View.GONE);

                items.clear();
                total = 0.0;
                // The background colour alternates per item, and options take the colour of their
                // parent item, so each item and its options read as one block.
                int rgb = Color.WHITE;
                for (int i=0; i<response.getJSONObject("data").getJSONArray("items").length(); i++) {

                    if (rgb==Color.WHITE) {
                        rgb = Color.rgb(251, 251, 251);
                    } else {
                        rgb = Color.WHITE;
                    }
                    JSONObject object = response.getJSONObject("data").getJSONArray("items").getJSONObject(i);

                    // Totals are truncated to two decimals as text, not rounded: 12.345 gives
                    // "12.345", the point is at index 2, the length 6 exceeds 5, so "12.34" is
                    // kept.
                    String itemTotal = String.valueOf(object.getDouble("total"));
                    if (itemTotal.length()>itemTotal.indexOf(".")+3) {
                        itemTotal = itemTotal.substring(0, itemTotal.indexOf(".")+3);
                    }
                    total += Double.valueOf(itemTotal);

                    object.put("isItem", true);
                    object.put("color", rgb);
                    // An item with options is added first and then followed by each option as its
                    // own row, flagged with isItem false for the adapter.
                    if (!object.isNull("options")) {
                        object.put("hasOptions", true);
                        items.add(object);

                        for (int j=0; j<object.getJSONArray("options").length(); j++) {
                            JSONObject option = object.getJSONArray("options").getJSONObject(j);
                            // An option whose total is an empty string is still listed but adds
                            // nothing to the sum.
                            if (option.getString("total").length() > 0) {

                                String optionTotal = String.valueOf(option.getDouble("total"));
                                if (optionTotal.length()>optionTotal.indexOf(".")+3) {
                                    optionTotal = optionTotal.substring(0, optionTotal.indexOf(".")+3);
                                }
                                total += Double.valueOf(optionTotal);
                            }
                            option.put("isItem", false);
                            option.put("color", rgb);
                            // isLast marks the final option row of an item.
                            option.put("isLast", j==(object.getJSONArray("options").length()-1));

                            items.add(option);
                        }

                    } else {
                        object.put("hasOptions", false);
                        items.add(object);
                    }
                }
                adapter.notifyDataSetChanged();
                listView.animate().alpha(1.0f);

                // The empty message is shown only when the reply has no items; the list fades in
                // either way.
                if (items.size()==0) {
                    tvEmpty.animate().alpha(1.0f);
                }

                // The close button appears only when the setting allows it and there is something
                // to close, and it stays hidden after prepare() otherwise.
                if (AppGlobal.getInstance().getSettings().getBoolean("close_order_enabled") && items.size()>0) {
                    btnCloseAccount.setVisibility(View.VISIBLE);
                }

                tvSubtotal.setText(AppGlobal.getInstance().getCurrencySymbol()+AppGlobal.getInstance().formatNumber(String.valueOf(total), "#,###,##0.00"));

                tvTax.setText(AppGlobal.getInstance().getCurrencySymbol()+AppGlobal.getInstance().formatNumber(String.valueOf(total*(taxa/100)), "#,###,##0.00"));

                tvTotal.setText(AppGlobal.getInstance().getCurrencySymbol()+AppGlobal.getInstance().formatNumber(String.valueOf(total+(total*(taxa/100))), "#,###,##0.00"));

                // prepare() set the people count to 1, so the per-person field starts equal to the
                // full total.
                tvTotalClient.setText(tvTotal.getText());
            } else {
                // Confirm again
                new MessageDialog(this, getActivity(), 1, 1, response.getString("message"), getString(R.string.error_get_account), getString(R.string.try_again), getString(R.string.cancel), "");
            }

        } else if (requestId == 2) {
            JSONObject response = (JSONObject)result;
            // Request 2 is the close call: on success, printing either follows or the "closed"
            // dialog with code 3 is shown; on failure, dialog code 2 lets the user retry the
            // close.
            if (response.getBoolean("success")) {

                boolean enabled = AppGlobal.getInstance().getSettings().getBoolean("tablet_printer_enabled");
                if (enabled) {
                    // Enviar pedido para o servidor
                    sendPrintRequest();
                } else {
                    dismissProgressDialog();
                    new MessageDialog(this, getActivity(), 3, 0, "", getString(R.string.account_closed), getString(R.string.ok), "", "");
                }
            } else {
                dismissProgressDialog();
                // Confirm again
                new MessageDialog(this, getActivity(), 2, 1, response.getString("message"), getString(R.string.error_get_account), getString(R.string.try_again), getString(R.string.cancel), "");
            }
        } else if (requestId==100) {
            // Request 100 is the print server reply; dialog code 6 on failure offers another print
            // attempt.
            dismissProgressDialog();

            JSONObject response = (JSONObject)result;
            if (response.getBoolean("success")) {
                new MessageDialog(this, getActivity(), 3, 0, "", getString(R.string.account_closed), getString(R.string.ok), "", "");

            } else {
                new MessageDialog(this, getActivity(), 6, 1, response.getString("message"), getString(R.string.sending_error_print), getString(R.string.try_again), getString(R.string.cancel), "");
            }
        }
    }

    @Override
    public void onResult(int requestCode, int which) {
        // Handles the buttons of the dialogs opened in this class, keyed by the request code each
        // dialog was created with; which 0 is the first button.
        if (requestCode==1) {
            if (which==0) {

                if (AppGlobal.getInstance().getOperationMode()== AppGlobal.OperationMode.FICHA || AppGlobal.getInstance().getOperationMode()== AppGlobal.OperationMode.NFC) {
                    new WebServiceTask(this, getActivity().getApplicationContext(), "v2/minha-conta", "table=" + AppGlobal.getInstance().getTableId()+"&card=" + cardCode, "GET", 1).execute();
                } else {
                    new WebServiceTask(this, getActivity().getApplicationContext(), "v2/minha-conta", "table=" + AppGlobal.getInstance().getTableId(), "GET", 1).execute();
                }

            } else {
                // Back
                ((MainActivity)getActivity()).hideAccount();
            }
        } else if (requestCode==2) {
            // Close account
            if (which==0) {
                JSONObject settings = AppGlobal.getInstance().getSettings();
                try {
                    // When documents are enabled, the close continues in onAskValueConfirmed
                    // instead of here.
                    if (settings.has("close_order_document_enabled") && settings.getBoolean("close_order_document_enabled")) {
                        new AskValueDialog(this, getActivity(), "Deseja CPF/CNPJ na nota ?", "Digite seu CPF/CNPJ", "###.###.###-##");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This dialog stays open through the close request and any print request, and is
                // dismissed when the flow ends.
                progressDialog = AppGlobal.getInstance().showProgressDialog(getActivity(), getString(R.string.sending));

                if (AppGlobal.getInstance().getOperationMode()== AppGlobal.OperationMode.FICHA || AppGlobal.getInstance().getOperationMode()== AppGlobal.OperationMode.NFC) {
                    new WebServiceTask(this, getActivity().getApplicationContext(), "fechar-conta", "table=" + AppGlobal.getInstance().getTableId()+"&card=" + cardCode + "&split_bill_with=" + tvQuantity.getText().toString(), "GET", 2).execute();
                } else {
                    new WebServiceTask(this, getActivity().getApplicationContext(), "fechar-conta", "table=" + AppGlobal.getInstance().getTableId() + "&split_bill_with=" + tvQuantity.getText().toString(), "GET", 2).execute();
                }
            }
        } else if (requestCode==3) {
            // Close
            // Back
            ((MainActivity)getActivity()).hideAccount();
        } else if (requestCode==6) {
            // Impressão
            if (which==0) {
                sendPrintRequest();
            }
        }
    }

    @Override
    public void onAskValueConfirmed(String value){
        // Stores the typed value so the ticket can print it, then sends the same close request as
        // onResult(int, int) with the document appended.
        document = value;
        progressDialog = AppGlobal.getInstance().showProgressDialog(getActivity(), getString(R.string.sending));
        if (AppGlobal.getInstance().getOperationMode()== AppGlobal.OperationMode.FICHA || AppGlobal.getInstance().getOperationMode()== AppGlobal.OperationMode.NFC) {
            new WebServiceTask(this, getActivity().getApplicationContext(), "fechar-conta", "table=" + AppGlobal.getInstance().getTableId()+"&card=" + cardCode + "&split_bill_with=" + tvQuantity.getText().toString() + "&document=" + value, "GET", 2).execute();
        } else {
            new WebServiceTask(this, getActivity().getApplicationContext(), "fechar-conta", "table=" + AppGlobal.getInstance().getTableId() + "&split_bill_with=" + tvQuantity.getText().toString() + "&document=" + value, "GET", 2).execute();
        }
    }

    @Override
    public void onAskValueClosed() {
    }
}
