/*
 * Base for fragments whose subclasses override prepare and cleanup; cleanup runs on each pause.
 */
package com.torbevik.oimenu.Base;

import android.app.Fragment;

public class BaseFragment extends Fragment {

    @Override
    public void onPause() {
        // Runs before the framework's onPause, so subclass cleanup sees the fragment still in its
        // resumed state.
        this.cleanup();
        super.onPause();
    }

    public void prepare(){


    }

    public void cleanup(){


    }

}
