/*
 * Callback registered by ButtonsAccessibilityService that keeps the service's buttonAvailable flag
 * in step with its own button controller and logs clicks.
 */
package com.torbevik.oimenu.Base;

import android.accessibilityservice.AccessibilityButtonController;
import android.util.Log;

class ServiceButtonCallback extends AccessibilityButtonController.AccessibilityButtonCallback {
    final ButtonsAccessibilityService service;

    ServiceButtonCallback(ButtonsAccessibilityService _service) {
        service = _service;
    }
    @Override
    public void onAvailabilityChanged (AccessibilityButtonController controller, boolean available) {
        // Changes reported by any other controller are ignored.
        if (controller.equals(service.accessibilityButtonController))
            service.buttonAvailable = available;
    }

    @Override
    public void onClicked(AccessibilityButtonController controller) {
        Log.d("MY_APP_TAG", "Accessibility button pressed!");
    }
}
