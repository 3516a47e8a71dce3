/*
 * Checks that LoginService.authenticate accepts a staff password only when it matches the stored
 * MD5 hex hash, and refuses a different password against the same hash.
 */
package com.torbevik.oimenu.Base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

    @Test
    public void staffPasswordIsCheckedAgainstItsMd5() {
        String passwordHash = "91ad9efa8bf80016095c117df16d0268"; // MD5 of "9876"
        assertTrue(LoginService.authenticate("9876", passwordHash));
        assertFalse(LoginService.authenticate("1234", passwordHash));
    }
}
