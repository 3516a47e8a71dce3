package com.torbevik.oimenu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startLoadsTheDataAfterTheLogin() throws Exception {
        launchLoggedIn();
        assertFalse(app().getActiveMenuItems().isEmpty());
    }
}
