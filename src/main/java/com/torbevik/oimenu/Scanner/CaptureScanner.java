/*
 * A ZXing scanner view that keeps a reference to its ScannerFragment and replaces the default
 * viewfinder overlay with ScannerFragment.CustomViewFinderView.
 */
package com.torbevik.oimenu.Scanner;

import android.content.Context;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

class CaptureScanner extends ZXingScannerView {
    final ScannerFragment fragment;

    CaptureScanner(ScannerFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected me.dm7.barcodescanner.core.IViewFinder createViewFinderView(Context context) {
        return new ScannerFragment.CustomViewFinderView(context);
    }
}
