/*
 * Accessibility service that records the package of incoming events and filters hardware keys
 * while the app's main activity is alive. On connection it requests the accessibility button and,
 * from API O on, registers a ServiceButtonCallback that keeps buttonAvailable current through the
 * package-visible fields below. The static isServiceEnabled reads the system's secure settings to
 * report whether this service is switched on.
 */
package com.torbevik.oimenu.Base;

import android.accessibilityservice.AccessibilityButtonController;
import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

public class ButtonsAccessibilityService extends AccessibilityService {
    /**
     * Package name of the latest accessibility event; empty until the first event arrives.
     */
    private String currentPackage = "";
    private AccessibilityButtonController.AccessibilityButtonCallback buttonCallback;
    /**
     * Package-visible so ServiceButtonCallback can check that an availability change comes from
     * this controller.
     */
    AccessibilityButtonController accessibilityButtonController;
    /**
     * Set once on connect, then updated by ServiceButtonCallback whenever availability changes.
     */
    boolean buttonAvailable;
    @Override
    @SuppressLint("NewApi")
    public void onAccessibilityEvent(AccessibilityEvent event) {
        Log.d("MyAccessibilityService", "onAccessibilityEvent");

        currentPackage = (String) event.getPackageName();
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        // While AppGlobal holds no main activity, or it is destroyed, keys are left unconsumed;
        // isDestroyed needs API 17, so below that only the null check applies.
        if(getApplicationContext() != null) {
            if (((AppGlobal) getApplicationContext()).getMainActivity() == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((AppGlobal) getApplicationContext()).getMainActivity().isDestroyed()) {
                    return false;
                }
            }
        }
        final int code = event.getKeyCode();
        Log.e("MyAccessibilityService", String.valueOf(code));

        // True consumes the key, so every key except volume up, volume down and back is swallowed;
        // e.g. KEYCODE_VOLUME_UP returns false and reaches the system.
        return (code != KeyEvent.KEYCODE_VOLUME_UP)
                && (code != KeyEvent.KEYCODE_VOLUME_DOWN)
                && (code != KeyEvent.KEYCODE_BACK);
    }

    @Override
    protected void onServiceConnected() {
        Log.e("SERVICE", "ACCESSIBILITY");
        AccessibilityServiceInfo info = null;

        // From API O on, the controller is read first. The button becomes available only once
        // the flag below is requested; the callback tracks that.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            accessibilityButtonController = getAccessibilityButtonController();
            buttonAvailable = accessibilityButtonController.isAccessibilityButtonAvailable();
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            info = getServiceInfo();
        }

        // Below API 16 info stays null, so the button is never requested and no callback is
        // registered.
        if (info == null)
            return;

        // OR keeps the flags already set in the service configuration.
        info.flags |= AccessibilityServiceInfo.FLAG_REQUEST_ACCESSIBILITY_BUTTON;

        setServiceInfo(info);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The callback holds this service so it can write buttonAvailable back.
            buttonCallback = new ServiceButtonCallback(this);
            if(null != buttonCallback)
                accessibilityButtonController.registerAccessibilityButtonCallback(buttonCallback);
        }
    }

    /**
     * Returns true only when accessibility is on and this service's component name appears in the
     * enabled list; a missing ACCESSIBILITY_ENABLED setting leaves the value 0, meaning off.
     */
    public static boolean isServiceEnabled(Context context) {
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException ignored) { }

        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
            );

            if (settingValue != null) {
                splitter.setString(settingValue);

                // The list is colon-separated and matched case-insensitively; e.g.
                // "a/b.C:com.torbevik.oimenu/com.torbevik.oimenu.Base.ButtonsAccessibilityService"
                // matches on its second token.
                while (splitter.hasNext()) {
                    String accessibilityService = splitter.next();
                    if (accessibilityService.equalsIgnoreCase(
                            "com.torbevik.oimenu/com.torbevik.oimenu.Base.ButtonsAccessibilityService")) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
