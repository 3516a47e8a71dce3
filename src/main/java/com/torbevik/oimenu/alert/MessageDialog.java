/*
 * Builds and immediately shows a non-cancelable, full-screen message dialog whose styling depends
 * on an integer type, and reports which button closed it. Both constructors store their arguments
 * and then call buildDialog, so creating an instance is what shows the dialog. The button
 * listeners in this package read the package-private listener, itemId and dialog fields. They
 * report the item id with button type 0 for confirm or 1 for any cancel button, and then dismiss.
 * After showing, the dialog's window is handed to AppGlobal.
 */
package com.torbevik.oimenu.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.LockDialog;
import com.torbevik.oimenu.R;

import java.io.Serializable;

public class MessageDialog implements Serializable{

    /**
     * Callback for the button that closed the dialog: buttonType is 0 for confirm and 1 for every
     * cancel variant, and itemId is the value passed to the constructor.
     */
    public interface MessageListener {
        void onResult(int itemId, int buttonType);
    }

    private String message;
    private String title;
    private String confirmText;
    private String cancelText;
    private String imageUrl;

    /**
     * The click listeners read this field directly; when it is null, a button tap only dismisses
     * the dialog.
     */
    MessageListener listener;
    private Context context;
    /**
     * Created by buildDialog; the listeners and dismiss() close the dialog through this field.
     */
    Dialog dialog;
    /**
     * Selects the styling branch in buildDialog; a value outside 0 to 4 keeps only the layout
     * defaults plus the generic cancel handling.
     */
    private int dialogType;
    /**
     * Echoed back unchanged in every onResult call.
     */
    int itemId;
    /**
     * Optional rich text; when set, it is shown in the sub-message view and an empty title or
     * message view is hidden.
     */
    private SpannableStringBuilder spannableMessage = null;

    public MessageDialog(MessageListener listener, Context context, int itemId, int type, String message,
    String title, String button1, String button2, String imageUrl) {
        this.listener = listener;
        this.context = context;
        this.itemId = itemId;
        this.dialogType = type;
        this.message = message;
        this.title = title;
        this.confirmText = button1;
        this.cancelText = button2;
        this.imageUrl = imageUrl;

        buildDialog();
    }

    /**
     * Variant with a spannable sub-message; title and message must be non-null here because
     * buildDialog checks their lengths when a spannable is present.
     */
    public MessageDialog(MessageListener listener, Context context, int itemId, int type, String message,
    SpannableStringBuilder spannable, String title, String button1, String button2, String imageUrl) {
        this.listener = listener;
        this.context = context;
        this.itemId = itemId;
        this.dialogType = type;
        this.message = message;
        this.spannableMessage = spannable;
        this.title = title;
        this.confirmText = button1;
        this.cancelText = button2;
        this.imageUrl = imageUrl;

        buildDialog();
    }

    /**
     * Inflates the layout, applies the type's styling, wires the buttons and shows the dialog; it
     * runs once per instance, from the constructor.
     */
    private void buildDialog() {

        // Turning null into an empty string lets the length checks below treat a missing cancel
        // label as no cancel button.
        if (cancelText == null) {
            cancelText = "";
        }

        dialog = new LockDialog(context, R.style.ThemeDialogCustom);

        Window window = dialog.getWindow();
        dialog.setContentView(R.layout.dialog_message);
        // With cancel disabled, the back key does not close the dialog; the buttons report through
        // onResult before dismissing, while dismiss() closes it without a callback.
        dialog.setCancelable(false);

        ImageView iv = (ImageView) dialog.findViewById(R.id.imageViewType);
        FrameLayout clImageView = (FrameLayout) dialog.findViewById(R.id.clImageView);
        ImageView ivCustom = (ImageView) dialog.findViewById(R.id.imageViewCustom);
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
        TextView tvSubMessage = (TextView) dialog.findViewById(R.id.tvSubMessage);
        carbon.widget.Button btnOk = (carbon.widget.Button) dialog.findViewById(R.id.btnOk);
        carbon.widget.Button btnCancel = (carbon.widget.Button) dialog.findViewById(R.id.btnCancel);
        TextView tvDivider = (TextView) dialog.findViewById(R.id.tvDivider);

        // The custom image frame and the sub-message start hidden; only type 4 or a spannable
        // message makes them visible.
        clImageView.setVisibility(View.GONE);
        tvSubMessage.setVisibility(View.GONE);

        switch (dialogType) {
            case 0: // success
                btnOk.setBackgroundColor(Color.rgb(96,191,113));
                iv.setImageResource(R.drawable.ic_message_ok);
                break;
            case 1: // error
                btnOk.setBackgroundColor(Color.rgb(239,91,91));
                iv.setImageResource(R.drawable.ic_message_error);
                break;
            case 2: // danger
                btnOk.setBackgroundColor(Color.rgb(96,191,113));
                iv.setImageResource(R.drawable.ic_danger);
                break;
            case 3: // confirm with outlined cancel button
                btnOk.setBackgroundColor(Color.rgb(96,191,113));
                btnCancel.setText(cancelText);
                btnCancel.setBackgroundColor(Color.WHITE);
                btnCancel.setTextColor(Color.rgb(96,191,113));
                GradientDrawable g = new GradientDrawable();
                g.setColor(Color.WHITE);
                g.setStroke(1,Color.rgb(96,191,113));
                g.setCornerRadius(5);
                // setBackground needs API 16, so older versions fall back to setBackgroundDrawable
                // with the same outlined drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btnCancel.setBackground(g);
                } else {
                    btnCancel.setBackgroundDrawable(g);
                }
                // Types 3 and 4 wire their own cancel listeners here because the generic cancel
                // setup below skips them.
                btnCancel.setOnClickListener(new OutlineCancelListener(this));

                iv.setImageResource(R.drawable.ic_box);
                break;
            case 4: // custom image
                btnCancel.setBackgroundColor(Color.rgb(155,155,155));
                btnOk.setTextColor(Color.WHITE);

                btnCancel.setText(cancelText);
                btnOk.setBackgroundColor(Color.rgb(96,191,113));
                btnOk.setTextColor(Color.WHITE);
                btnCancel.setOnClickListener(new SecondaryClickListener(this));

                if(spannableMessage != null) {
                    tvSubMessage.setText(spannableMessage, TextView.BufferType.SPANNABLE);
                    tvSubMessage.setVisibility(View.VISIBLE);
                }

                iv.setVisibility(View.GONE);
                // An empty URL leaves both the type icon and the image frame hidden; otherwise the
                // spinner is tinted with the theme color and the loader fills ivCustom.
                if(imageUrl.length() > 0) {
                    progressBar.getIndeterminateDrawable().setColorFilter(AppGlobal.getInstance().getThemeColor(), PorterDuff.Mode.SRC_IN);
                    AppGlobal.getInstance().getImageLoader().loadImage(imageUrl, ivCustom, null);
                    clImageView.setVisibility(View.VISIBLE);
                }
                break;
        }

        // With a spannable message, empty title or message views collapse so that the rich text
        // carries the content.
        if(spannableMessage != null) {
            if (title.length() == 0) {
                tvTitle.setVisibility(View.GONE);
            }

            if (message.length() == 0) {
                tvMessage.setVisibility(View.GONE);
            }

            tvSubMessage.setVisibility(View.VISIBLE);
            tvSubMessage.setText(spannableMessage, TextView.BufferType.SPANNABLE);
        }

        // Title, message and confirm label are set for every type, and the confirm button always
        // gets OkClickListener.
        tvTitle.setText(title);
        tvMessage.setText(message);
        btnOk.setText(confirmText);
        btnOk.setOnClickListener(new OkClickListener(this));

        // For the other types, the cancel button shows only with a non-empty label; for example, a
        // label of "" hides it together with the divider. Types 3 and 4 keep their button visible
        // even with an empty label.
        if (dialogType != 3 && dialogType != 4) {
            if (cancelText.length() == 0) {
                btnCancel.setVisibility(View.GONE);
                tvDivider.setVisibility(View.GONE);
            } else {
                btnCancel.setBackgroundColor(Color.rgb(239, 91, 91));
                btnCancel.setText(cancelText);
                btnCancel.setOnClickListener(new CancelClickListener(this));
            }
        }

        // The window is non-focusable while show() runs and the flag is cleared right after, so
        // the window takes focus only once it is displayed.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        dialog.show();

        int uiOptions = window.getDecorView().getSystemUiVisibility();
        window.getDecorView().setSystemUiVisibility(uiOptions);

        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // A full-screen size and a transparent window background leave the drawing to the layout
        // itself.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // AppGlobal is given this dialog's window and set enabled only after the dialog is shown.
        AppGlobal.getInstance().setWindow(dialog.getWindow());
        AppGlobal.getInstance().setEnabled(true);

    }

    /**
     * Closes the dialog without calling the listener, unlike the button handlers.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
