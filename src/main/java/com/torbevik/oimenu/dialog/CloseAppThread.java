package com.torbevik.oimenu.dialog;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.LoginService;

class CloseAppThread extends Thread {
    final CloseAppClickListener owner;

    CloseAppThread(CloseAppClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Authenticates off the UI thread. authenticated is written here and read by
            // CloseAppResultRunnable, which is posted to the UI thread afterwards.
            owner.owner.authenticated = LoginService.authenticate(owner.owner.passwordEdit.getText().toString(), owner.owner.passwordHash);
            AppGlobal.getInstance().getMainActivity().runOnUiThread(new CloseAppResultRunnable(this));
        } catch (Exception e) {
            AppGlobal.getInstance().getMainActivity().runOnUiThread(new CloseAppErrorRunnable(this));
            e.printStackTrace();
        }
    }
}
