/*
 * Shows a full-screen settings dialog where a collaborator and, unless restricted, a table are
 * picked from one shared ListPopupWindow. The constructor fills tableNames and userNames from
 * AppGlobal's tables and collaborators, preselects the stored user and wires the click listeners.
 * The mode field tells onItemClick which list the popup is showing. A web request started by those
 * listeners reports to onResult: id 1 stores the chosen table and user and notifies the
 * AppSettingsListener, while any other successful id ends the app. requestDialog holds the
 * progress dialog shared with those listeners, and onResult or closeRequestDialog clears it.
 */
package com.torbevik.oimenu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.LockDialog;
import com.torbevik.oimenu.Base.WebServiceTask;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.alert.MessageDialog;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsDialog implements Serializable, AdapterView.OnItemClickListener, WebServiceTask.WebServiceListener {

    /**
     * When restricted is true, the constructor changes the title and OK text and hides the table
     * picker and reserve button.
     */
    Boolean restricted, authenticated;
    Context context;
    Dialog dialog, requestDialog;
    AppSettingsListener listener;
    TextView tableText, userText;
    EditText passwordEdit;
    /**
     * tableNames has the no-table entry at index 0, so table i sits at index i + 1. userNames
     * indexes match the collaborator indexes one to one.
     */
    ArrayList<String> tableNames = new ArrayList<>(), userNames = new ArrayList<>();
    /**
     * These hold the hash and level of the currently selected collaborator, set by the constructor
     * and then by onItemClick.
     */
    String passwordHash, userLevel;
    /**
     * selectedTableId stays -1 until a table row is picked, becomes -1000 for the no-table row and
     * otherwise holds the table's id. onItemClick treats mode 0 as the table list and any other
     * value as the user list.
     */
    int selectedTableId = -1, selectedUserId = -1, mode;
    ListPopupWindow popup;
    JSONObject selectedTable;


    /**
     * On a successful save, onResult calls onTableSelected first and then onSettingsSaved.
     */
    public interface AppSettingsListener {
        void onTableSelected(int id, String name);
        void onSettingsSaved();
        // Close without saving (SelectCloseClickListener); no-op unless overridden.
        default void onSettingsClosed() { }
    }

    public SettingsDialog(AppSettingsListener listener, Context context, Boolean touchOutside, Boolean restricted) {
        this.listener = listener;
        this.context = context;
        this.restricted = restricted;
        dialog = new LockDialog(context, R.style.ThemeDialogCustom, touchOutside);
        Window window = dialog.getWindow();
        dialog.setContentView(R.layout.dialog_settings);
        dialog.setCancelable(true);
        dialog.findViewById(R.id.rlClose).setBackgroundColor(AppGlobal.getInstance().getThemeColor());
        tableText = (TextView) dialog.findViewById(R.id.tvTable);
        userText = (TextView) dialog.findViewById(R.id.tvUser);
        passwordEdit = (EditText) dialog.findViewById(R.id.edtPass);
        // Sizes are given in dp and scaled by density. At density 2.0, 30 dp gives 60 px of
        // padding, and the popup is 880 by 1000 px.
        final float dpi = context.getResources().getDisplayMetrics().density;
        int padding = (int) (30 * dpi);
        tableText.setPadding(padding, 0, padding, 0);
        userText.setPadding(padding, 0, padding, 0);
        passwordEdit.setPadding(padding, 0, padding, 0);
        Button ok = (carbon.widget.Button) dialog.findViewById(R.id.btnOk);
        Button reserve = (carbon.widget.Button) dialog.findViewById(R.id.btnReserve);
        Button exit = (carbon.widget.Button) dialog.findViewById(R.id.btnExit);
        GradientDrawable gd2 = new GradientDrawable();
        gd2.setCornerRadius(4);
        gd2.setColor(Color.rgb(241, 241, 241));
        // setBackground exists from JELLY_BEAN on; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            passwordEdit.setBackground(gd2);
        else
            passwordEdit.setBackgroundDrawable(gd2);
        SelectCloseClickListener selectCloseClickListener = new SelectCloseClickListener(this);
        dialog.findViewById(R.id.rlBackground).setOnClickListener(selectCloseClickListener);
        dialog.findViewById(R.id.btnClose).setOnClickListener(selectCloseClickListener);
        try {
            // Each table is listed by its name, or by its code when the name is empty.
            tableNames.add("Nenhuma mesa");
            for (int i = 0; i < AppGlobal.getInstance().getTables().size(); i++) {
                if (AppGlobal.getInstance().getTables().get(i).getString("name").length() > 0)
                    tableNames.add(AppGlobal.getInstance().getTables().get(i).getString("name"));
                else
                    tableNames.add(AppGlobal.getInstance().getTables().get(i).getString("code"));
            }
            // The stored user id is preselected. Its name, hash and level are filled only if a
            // collaborator has that id; otherwise they stay null and the user text is left
            // unchanged.
            selectedUserId = AppGlobal.getInstance().getUserId();
            for (int i = 0; i < AppGlobal.getInstance().getCollaborators().size(); i++){
                if (AppGlobal.getInstance().getUserId() == AppGlobal.getInstance().getCollaborators().get(i).getInt("id")) {
                    userText.setText(AppGlobal.getInstance().getCollaborators().get(i).getString("name"));
                    passwordHash = AppGlobal.getInstance().getCollaborators().get(i).getString("password_hash");
                    userLevel = AppGlobal.getInstance().getCollaborators().get(i).getString("level");
                }
                userNames.add(AppGlobal.getInstance().getCollaborators().get(i).getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        popup = new ListPopupWindow(this.context);
        popup.setWidth((int) (440 * dpi));
        popup.setHeight((int) (500 * dpi));
        popup.setModal(true);
        popup.setOnItemClickListener(this);
        tableText.setOnClickListener(new ShowTablesClickListener(this));
        userText.setOnClickListener(new ShowUsersClickListener(this));
        ok.setOnClickListener(new ChangeTableClickListener(this, context));
        reserve.setOnClickListener(new ShowReserveClickListener(this));
        exit.setOnClickListener(new CloseAppClickListener(this));
        if (restricted){
            TextView title = (TextView) dialog.findViewById(R.id.tvTitle);
            title.setText(R.string.cancel);
            ok.setText(context.getString(R.string.confirm));
            tableText.setVisibility(View.GONE);
            reserve.setVisibility(View.GONE);
        }
        // The window is non-focusable while it is shown and the decor view's system UI flags are
        // reapplied. Focus is restored only afterwards.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        int flags = window.getDecorView().getSystemUiVisibility();
        window.getDecorView().setSystemUiVisibility(flags);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Registers this window with AppGlobal and passes false to setEnabled, where StartDialog
        // passes true.
        AppGlobal.getInstance().setWindow(dialog.getWindow());
        AppGlobal.getInstance().setEnabled(false);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (mode == 0) {
                // The bound check uses position - 1 because of the extra no-table row. With 3
                // tables, positions 0 to 3 pass, and position 2 picks table index 1.
                if (AppGlobal.getInstance().getTables().size() > position - 1) {
                    // position 0 is the "no table" entry, marked by -1000
                    if (position == 0) {
                        selectedTable = null;
                        selectedTableId = -1000;
                        tableText.setText(tableNames.get(position));
                    } else {
                        selectedTable = AppGlobal.getInstance().getTables().get(position - 1);
                        selectedTableId = AppGlobal.getInstance().getTables().get(position - 1).getInt("id");
                        tableText.setText(tableNames.get(position));
                    }
                }
            }else{
                // The user list has no extra row, so position is the collaborator index directly.
                if (AppGlobal.getInstance().getCollaborators().size() > position){
                    JSONObject collaborator = AppGlobal.getInstance().getCollaborators().get(position);
                    selectedUserId = collaborator.getInt("id");
                    passwordHash = collaborator.getString("password_hash");
                    userLevel = collaborator.getString("level");
                    userText.setText(userNames.get(position));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The popup closes even when the position was out of range or the JSON read failed.
        popup.dismiss();
    }

    @Override
    public void onResult(Object response, String type, Integer id) throws JSONException {
        // requestDialog is used without a null check, so whoever started the request must have set
        // it. closeRequestDialog is the null-checked variant.
        requestDialog.hide();
        requestDialog.cancel();
        requestDialog.dismiss();
        requestDialog = null;
        JSONObject jsonObject = (JSONObject) response;
        Log.e("teste", jsonObject.toString());
        if (jsonObject.getBoolean("success")) {
            if (id == 1){
                // selectedTable is null for the no-table row or when no table was picked. If no
                // table was picked, selectedTableId is still -1 and is passed with the current
                // table text.
                AppGlobal.getInstance().setTable(selectedTable);
                AppGlobal.getInstance().saveUserId(selectedUserId);
                if (selectedTableId != -1000)
                    listener.onTableSelected(selectedTableId, tableText.getText().toString());
                else
                    listener.onTableSelected(-1, "");
                listener.onSettingsSaved();
                dialog.dismiss();
            }else{
                // Every successful response other than id 1 ends the app in the same steps as the
                // start dialog's close button.
                context.getPackageManager().clearPackagePreferredActivities(context.getPackageName());
                ((Activity) context).finish();
                ((Activity) context).moveTaskToBack(true);
                System.exit(0);
            }
        } else {
            // On failure the dialog stays open and the server message is shown.
            new MessageDialog(null, context, 1, 1, jsonObject.getString("message"), "Erro", AppGlobal.getInstance().getString(R.string.close), "", "");
        }
    }

    /**
     * This can be called whether or not a request is pending, because it returns early when
     * requestDialog is null.
     */
    final void closeRequestDialog(){
        if (requestDialog == null)
            return;
        requestDialog.hide();
        requestDialog.cancel();
        requestDialog.dismiss();
        requestDialog = null;
    }
}
