package com.torbevik.oimenu.dialog;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.LoginService;

class LoginThread extends Thread {
    final ChangeTableClickListener owner;

    LoginThread(ChangeTableClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Authenticates off the UI thread. authenticated is written here and read by
            // LoginResultRunnable, which is posted to the UI thread afterwards.
            owner.owner.authenticated = LoginService.authenticate(owner.owner.passwordEdit.getText().toString(), owner.owner.passwordHash);
            AppGlobal.getInstance().getMainActivity().runOnUiThread(new LoginResultRunnable(this));
        } catch (Exception e) {
            AppGlobal.getInstance().getMainActivity().runOnUiThread(new LoginErrorRunnable(this));
            e.printStackTrace();
        }
    }
}
