/*
 * Lets the user choose waiter-call options and sends them. prepare fills items from AppGlobal's
 * waiter options with zeroed values and refreshes OptionsAdapter. onSendClicked turns the chosen
 * options into a JSON body, keeps it in pendingRequest and posts it with WebServiceTask under tag
 * 1. On server success with the tablet printer enabled, printWaiterCall posts a text summary to
 * the print server under tag 2. The two onResult methods share progressDialog and pendingRequest
 * with these steps. They also route the retry choices made in MessageDialog, whose tags are
 * numbered separately from the web tags.
 */
package com.torbevik.oimenu.Waiter;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.BaseFragment;
import com.torbevik.oimenu.Base.WebServiceTask;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.alert.MessageDialog;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaiterFragment extends BaseFragment implements WebServiceTask.WebServiceListener, MessageDialog.MessageListener {
    ListView listView;
    OptionsAdapter adapter;
    ArrayList<JSONObject> items;
    private View rootView;
    /**
     * Non-null while a sending dialog is shown. dismissDialog closes it and sets this back to
     * null, and printWaiterCall reuses it if it is still open.
     */
    Dialog progressDialog = null;
    /**
     * The JSON body of the current waiter call. It is kept after a failed send, so a retry posts
     * the same body and uuid. A server success and prepare both clear it.
     */
    String pendingRequest = null;

    /**
     * Decomposes text with NFD and strips the combining marks, so for example 'ação' becomes
     * 'acao'. It is used for the waiter name sent to the print server.
     */
    public static String removeAccents(String str) {
        String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(nfdNormalizedString).replaceAll("");
    }
    /**
     * Hides, cancels and dismisses the dialog, then clears the field. It does nothing when no
     * dialog is open, so a second call has no effect.
     */
    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * Posts pendingRequest to the 'chamar-garcom' endpoint under tag 1, so pendingRequest must
     * already be set. The tag 1 reply is handled in onResult(Object, String, Integer).
     */
    private void callWaiter() {
        progressDialog = AppGlobal.getInstance().showProgressDialog(getActivity(), getString(R.string.sending));
        WebServiceTask wt = new WebServiceTask(this, getActivity().getApplicationContext(), "chamar-garcom", pendingRequest, "POST", 1);
        wt.execute();
    }
    /**
     * Builds a readable list of the chosen options and sends it as a single 'CHAMAR GARCOM' item.
     * For example, a quantity option with value 2 becomes '2x ' followed by its name, and a
     * checked option adds just its name.
     */
    private void printWaiterCall() {
        try {
            JSONArray attr = new JSONArray();
            for (JSONObject opt : items) {
                switch (opt.getInt("type")) {
                    case 0: // NUMBER
                        if (opt.getInt("value") > 0) {
                            attr.put(opt.getInt("value") + "x " + opt.getString("name"));
                        }
                        break;

                    case 1: // CHECK
                        if (opt.getBoolean("value")) {
                            attr.put(opt.getString("name"));
                        }
                        break;
                }
            }

            JSONObject settings = AppGlobal.getInstance().getSettings();
            JSONObject req = new JSONObject();

            // Printing needs both tablet_printer_enabled and a non-empty print_server_address. If
            // either is missing, an error dialog is shown instead.
            if (settings.getBoolean("tablet_printer_enabled")) {
                if (settings.getString("print_server_address").length() > 0) {
                    req.put("table", AppGlobal.getInstance().getTable().getString("code"));
                    req.put("tableName", AppGlobal.getInstance().getTable().getString("name"));
                    req.put("uuid", UUID.randomUUID().toString());
                    req.put("card", "");

                    // Sets 'garcom' to the accent-free name of the collaborator whose id equals
                    // the current user id. If none matches, the key is left out. If several match,
                    // the last one wins.
                    for (int i = 0; i < AppGlobal.getInstance().getCollaborators().size(); i++) {
                        if (AppGlobal.getInstance().getUserId() == AppGlobal.getInstance().getCollaborators().get(i).getInt("id")) {
                            req.put("garcom", removeAccents(AppGlobal.getInstance().getCollaborators().get(i).getString("name")));
                        }
                    }

                    JSONObject item = new JSONObject();
                    item.put("title", "CHAMAR GARCOM");
                    item.put("qtd", "1");
                    item.put("category", "-2");
                    item.put("attr", attr);

                    // Inside this block, this local array hides the items field.
                    JSONArray items = new JSONArray();
                    items.put(item);

                    req.put("items", items);

                    // The configured server address is used over plain HTTP on port 7777.
                    String host = "http://" + settings.getString("print_server_address") + ":7777";

                    // On the tag 1 success path, the sending dialog is still open and is reused. A
                    // retry from a print failure dialog opens a new one, because the failure path
                    // dismissed the old one.
                    if (progressDialog == null) {
                        progressDialog = AppGlobal.getInstance().showProgressDialog(getActivity(), getString(R.string.sending));
                    }

                    // Tag 2 marks the print reply. onResult(Object, String, Integer) treats every
                    // tag other than 1 as a print result.
                    WebServiceTask wt = new WebServiceTask(this, getActivity().getApplicationContext(), host, req.toString(), "POST", 2);
                    wt.execute();
                } else {
                    dismissDialog();
                    String title = "Servidor não informado";
                    String message = getString(R.string.sending_error_print);
                    new MessageDialog(
                            null, getActivity(), 0, 1, title, message, getString(R.string.close), "", "");
                }
            } else {
                String title = "Impressão pelo tablet desabilitada";
                String message = getString(R.string.sending_error_print);
                new MessageDialog(
                        null, getActivity(), 0, 1, title, message, getString(R.string.close), "", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Ignored unless AppGlobal's throttle is ready. With no pending request, it builds one from
     * the options that have a positive quantity or a true check: an id plus a quantity for number
     * options, and just an id for check options. With a pending request, it resends that request
     * unchanged.
     */
    public void onSendClicked(View v) {
        if(AppGlobal.getInstance().isThrottleReady()) {
            if( pendingRequest == null ) {
                try {
                    JSONArray attr = new JSONArray();
                    for (JSONObject opt : items) {
                        JSONObject val = null;
                        // Options whose type is neither 0 nor 1 leave val null and are skipped.
                        switch (opt.getInt("type")) {
                            case 0: // NUMBER
                                if (opt.getInt("value") > 0) {
                                    val = new JSONObject();
                                    val.put("id", opt.getString("id"));
                                    val.put("quantity", opt.getInt("value"));
                                }
                                break;

                            case 1: // CHECK
                                if (opt.getBoolean("value")) {
                                    val = new JSONObject();
                                    val.put("id", opt.getString("id"));
                                }
                                break;
                        }
                        if (val != null) {
                            attr.put(val);
                        }
                    }
                    // Sending nothing is refused with a prompt to select an option, for example
                    // when every quantity is 0 and no option is checked.
                    if (attr.length() > 0) {
                        JSONObject req = new JSONObject();
                        req.put("tablet_identity", AppGlobal.getInstance().getSettings().getString("tablet_id_new"));
                        req.put("table_id", AppGlobal.getInstance().getTableId());
                        req.put("user_id", AppGlobal.getInstance().getUserId());
                        // Each new request gets a fresh uuid. Resends keep it, because the whole
                        // string is stored.
                        req.put("uuid", UUID.randomUUID().toString());
                        req.put("options", attr);
                        pendingRequest = req.toString();
                        callWaiter();
                    } else {
                        new MessageDialog(null, getActivity(), 0, 1, "", getString(R.string.load_select_option), getString(R.string.close), "", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                callWaiter();
            }
        }
    }

    /**
     * Resets the panel for a new call. It drops any pending request, applies the theme color and
     * repopulates items from AppGlobal's waiter options, setting value 0 for quantities and false
     * for checks. These option objects are modified in place, so values left over from an earlier
     * call are cleared here.
     */
    @Override
    public void prepare() {
        super.prepare();
        pendingRequest = null;
        rootView.findViewById(R.id.rlClose).setBackgroundColor(AppGlobal.getInstance().getThemeColor());
        rootView.findViewById(R.id.tvTitle).setBackgroundColor(AppGlobal.getInstance().getThemeColor());

        boolean hasNumbers = false;
        // Cleared first so that repeated prepare calls do not duplicate the options.
        items.clear();
        try {
            for (JSONObject it : AppGlobal.getInstance().getWaiterOptions()) {
                switch (it.getInt("type")) {
                    case 0:
                        hasNumbers = true;
                        it.put("value", 0);
                        break;
                    case 1:
                        it.put("value", false);
                        break;
                }
                items.add(it);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The quantity header is shown only when at least one quantity option exists. INVISIBLE
        // still keeps its space in the layout.
        if(hasNumbers) {
            rootView.findViewById(R.id.rlTitle).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rlTitle).setVisibility(View.INVISIBLE);
        }
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run by this point, so rootView, items and adapter exist when
        // prepare uses them.
        AppGlobal.getInstance().getMainActivity().setWaiterFragment(this);
        prepare();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_waiter, container, false);
        setHasOptionsMenu(true);
        listView = (ListView) rootView.findViewById(R.id.listView);

        // items and adapter are created here, so prepare must not run before onCreateView.
        items = new ArrayList<JSONObject>();
        adapter = new OptionsAdapter(this.getActivity(), items);
        listView.setAdapter(adapter);

        carbon.widget.Button send = (carbon.widget.Button) rootView.findViewById(R.id.btnSend);
        send.setBackgroundColor(Color.rgb(96, 191, 113));
        send.setOnClickListener(new SendClickListener(this));

        // One listener serves the close area, the close button and the background, and each of
        // them closes the drawer.
        CloseClickListener closeClick =  new CloseClickListener(this);
        rootView.findViewById(R.id.rlClose).setOnClickListener(closeClick);
        rootView.findViewById(R.id.btnClose).setOnClickListener(closeClick);
        rootView.findViewById(R.id.rlBackground).setOnClickListener(closeClick);

        return rootView;
    }

    /**
     * Handles MessageDialog buttons, where result 0 triggers a retry. Dialog tag 2 resends the
     * server call and tag 3 reprints. Tag 1, the success dialog, closes the drawer and resets the
     * panel on any result.
     */
    @Override
    public void onResult(int tag, int result) {
        if (tag == 1) { // CHAMAR GARCOM ENVIADO AO SERVIDOR
            AppGlobal.getInstance().getMainActivity().closeDrawer();
            prepare();
        } else if (tag == 2) { // CHAMAR GARCOM FALHOU. RETENTAR
            if (result == 0) {
                    // Passing null works because onSendClicked does not use its view.
                    // pendingRequest is still set, so the same body is resent, subject to the
                    // throttle.
                    onSendClicked(null);
                }
            } else if (tag == 3) { // IMPRESSAO FALHOU. RETENTAR
            if (result == 0) {
                printWaiterCall();
            }
        }

    }

    /**
     * Handles WebServiceTask replies: tag 1 is the server call, and any other tag is the print
     * call. A reply without 'success' throws JSONException to the caller.
     */
    @Override
    public void onResult(Object result, String type, Integer tag) throws JSONException {
        if(tag==1) {
            JSONObject res = (JSONObject)result;
            if(res.getBoolean("success")) {
                // The server has the call: a later send builds a new request.
                pendingRequest = null;
                // With printing enabled, the sending dialog stays open, and printWaiterCall
                // reports the final outcome.
                if (AppGlobal.getInstance().getSettings().getBoolean("tablet_printer_enabled")) {
                    printWaiterCall();
                } else {
                    dismissDialog();
                    new MessageDialog(this, getActivity(), 1, 0,
                            getString(R.string.bartender_detail),
                            getString(R.string.bartender_title),
                            getString(R.string.ok), "", "");
                }
            } else {
                dismissDialog();
                // Tag 2 lets onResult retry the server call with the kept pendingRequest.
                new MessageDialog(this, getActivity(), 2, 1, res.getString("message"), getString(R.string.sending_error_request), getString(R.string.try_again), getString(R.string.cancel), "");
            }
        } else {
            JSONObject res = (JSONObject)result;
            if(res.getBoolean("success")) {
                dismissDialog();
                // The success dialog uses tag 1, so closing it closes the drawer and runs prepare.
                new MessageDialog(this, getActivity(), 1, 0,
                        getString(R.string.bartender_detail),
                        getString(R.string.bartender_title),
                        getString(R.string.ok), "", "");
            } else {
                dismissDialog();
                // Tag 3 lets onResult reprint. pendingRequest was already cleared, so a reprint
                // does not resend the server call.
                new MessageDialog(this, getActivity(), 3, 1, res.getString("message"), getString(R.string.sending_error_print), getString(R.string.try_again), getString(R.string.cancel), "");
            }
        }
    }
}
