package com.torbevik.oimenu.Base;

/**
 * Fade in task for loading/setting Bitmap into ImageView
 */
class BitmapFadeInTask implements Runnable {
    BitmapFadeInTask(CustomImageView v)
    {
        view = v;
    }
    final CustomImageView view;
    @Override
    public void run() {

        // Fits before fading, so the image appears already sized.
        view.fitToParent();
        view.animate().alpha(1.0f);


    }
}
