package com.acs.smartcard;

/** Stand-in for the ACS smart-card reader library's ReaderException (not served). */
public class ReaderException extends Exception {
}
