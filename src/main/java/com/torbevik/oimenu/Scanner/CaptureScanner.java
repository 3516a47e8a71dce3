package com.torbevik.oimenu.Scanner;

import android.content.Context;

import c.a.a.b.b_2;

class CaptureScanner extends b_2 {
    final ScannerFragment fragment;

    CaptureScanner(ScannerFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    /**
     * Supplies a ScannerFragment.CustomViewFinderView built with the context passed in.
     */
    @Override
    protected c.a.a.a.k a(Context context) {
        return new ScannerFragment.CustomViewFinderView(context);
    }
}
