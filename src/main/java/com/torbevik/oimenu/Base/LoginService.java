/*
 * Checks a typed staff password on the device by hashing it through AppGlobal and comparing the
 * hex digest, case ignored, with the stored hash.
 */
package com.torbevik.oimenu.Base;

/**
 * Local staff-password check against a collaborator's password_hash.
 */
public class LoginService {

    /**
     * True when the MD5 of password (as AppGlobal.md5Hex writes it) equals passwordHash.
     */
    public static boolean authenticate(String password, String passwordHash) {
        // A missing or empty stored hash always fails, whatever password is typed.
        if (passwordHash == null || passwordHash.length() == 0)
            return false;
        return AppGlobal.getInstance().md5Hex(password).equalsIgnoreCase(passwordHash);
    }
}
