package com.torbevik.oimenu;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.dialog.SettingsDialog;

/**
 * Touch listener that turns raw touches into taps on the activity's header controls by testing the
 * touch point against each control's visible rectangle. Every event first adjusts brightness and
 * stores its coordinates in the status-bar blocker's touchPosition array, which all later checks
 * read. Events are swallowed while the window lacks focus, the drawer is open or an overlay
 * container is visible. An UP over the search close icon closes search, and a visible search
 * background stops all further handling. Otherwise an UP over waiter, account, cart or search
 * fires that action. A press held past 700 ms on the reserve button opens settings. Every event
 * returns true.
 */
class TouchDispatchListener implements View.OnTouchListener {
    final MainActivity activity;

    TouchDispatchListener(MainActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (activity.getApplicationContext() != null) {
            AppGlobal.getInstance().adjustScreenBrightness();
        }

        // These coordinates are relative to the touched view. The checks below compare them with
        // global visible rectangles.
        activity.statusBarBlocker.touchPosition[0] = event.getX();
        activity.statusBarBlocker.touchPosition[1] = event.getY();

        // Returning true here still consumes the event, so nothing underneath reacts while the
        // drawer or one of these containers is up.
        if (!activity.hasWindowFocus() || activity.drawerLayout.isDrawerOpen(activity.drawerContent) || activity.addContainer.getVisibility() == View.VISIBLE || activity.accountContainer.getVisibility() == View.VISIBLE || activity.imageDetailContainer.getVisibility() == View.VISIBLE || activity.scannerContainer.getVisibility() == View.VISIBLE) {
            return true;
        }

        // The close icon is tested before the search-background check, so search can still be
        // closed while its background covers the screen.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Rect rect = new Rect();
            AppGlobal.getInstance().getMainActivity().searchCloseIcon.getGlobalVisibleRect(rect);

            // Bounds are strict, so a touch exactly on an edge misses, e.g. rect.left 100 with
            // width 50 accepts x only above 100 and below 150.
            if (activity.statusBarBlocker.touchPosition[0] > rect.left && activity.statusBarBlocker.touchPosition[0] < rect.left + rect.width()) {
                if (activity.statusBarBlocker.touchPosition[1] > rect.top && activity.statusBarBlocker.touchPosition[1] < rect.top + rect.height()) {
                    activity.touchSearchClose(activity.searchCloseIcon);
                }
            }
        }

        // While the search background shows, every later check is skipped.
        if (activity.searchBackground.getVisibility() == View.VISIBLE) {
            return true;
        }

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Press start time; the long-press check measures from here, and 0 means no press is
            // being tracked.
            activity.lastTouchTime = SystemClock.elapsedRealtime();
        }

        // A press held longer than 700 ms on the reserve button opens the settings dialog
        if ((event.getActionMasked() == MotionEvent.ACTION_UP ||
                event.getActionMasked() == MotionEvent.ACTION_MOVE) && activity.lastTouchTime != 0) {
            // For example, a DOWN at 10,000 ms and a MOVE at 10,750 ms give 750, which passes the
            // 700 ms test.
            long interval = SystemClock.elapsedRealtime() - activity.lastTouchTime;

            if (interval > 700) {
                Rect rect = new Rect();
                AppGlobal.getInstance().getMainActivity().reserveButton.getGlobalVisibleRect(rect);

                if (activity.statusBarBlocker.touchPosition[0] > rect.left && activity.statusBarBlocker.touchPosition[0] < rect.left + rect.width()) {
                    if (activity.statusBarBlocker.touchPosition[1] > rect.top && activity.statusBarBlocker.touchPosition[1] < rect.top + rect.height()) {
                        // Reset so the further MOVE and UP events of the same press don't open more dialogs.
                        activity.lastTouchTime = 0;
                        new SettingsDialog(activity, activity, false, false);
                    }
                }
            }
        }

        // Each area is tested on its own with the same point, so a touch inside overlapping
        // rectangles fires each matching action.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Rect rect = new Rect();
            AppGlobal.getInstance().getMainActivity().waiterLayout.getGlobalVisibleRect(rect);

            if (activity.statusBarBlocker.touchPosition[0] > rect.left && activity.statusBarBlocker.touchPosition[0] < rect.left + rect.width()) {
                if (activity.statusBarBlocker.touchPosition[1] > rect.top && activity.statusBarBlocker.touchPosition[1] < rect.top + rect.height()) {
                    activity.touchWaiter(null);
                }
            }

            // This call overwrites the shared rect, so no bounds carry over from the waiter check.
            AppGlobal.getInstance().getMainActivity().accountLayout.getGlobalVisibleRect(rect);

            if (activity.statusBarBlocker.touchPosition[0] > rect.left && activity.statusBarBlocker.touchPosition[0] < rect.left + rect.width()) {
                if (activity.statusBarBlocker.touchPosition[1] > rect.top && activity.statusBarBlocker.touchPosition[1] < rect.top + rect.height()) {
                    activity.touchAccount(null);
                }
            }

            AppGlobal.getInstance().getMainActivity().cartLayout.getGlobalVisibleRect(rect);

            if (activity.statusBarBlocker.touchPosition[0] > rect.left && activity.statusBarBlocker.touchPosition[0] < rect.left + rect.width()) {
                if (activity.statusBarBlocker.touchPosition[1] > rect.top && activity.statusBarBlocker.touchPosition[1] < rect.top + rect.height()) {
                    activity.touchCart(null);
                }
            }

            AppGlobal.getInstance().getMainActivity().searchLayout.getGlobalVisibleRect(rect);

            if (activity.statusBarBlocker.touchPosition[0] > rect.left && activity.statusBarBlocker.touchPosition[0] < rect.left + rect.width()) {
                if (activity.statusBarBlocker.touchPosition[1] > rect.top && activity.statusBarBlocker.touchPosition[1] < rect.top + rect.height()) {
                    activity.touchSearch(null);
                }
            }
        }

        return true;
    }
}
