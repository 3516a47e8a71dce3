/*
 * Posted by PromotionImageView after a bitmap is set: it resizes the image to a square as wide as
 * its parent and fades the parent in from the zero alpha set just before.
 */
package com.torbevik.oimenu.Promotion;

import android.view.ViewGroup;

class PromotionFadeInTask implements Runnable{

    final PromotionImageView imageView;

    PromotionFadeInTask(PromotionImageView imageView){
        this.imageView = imageView;
    }

    @Override
    public void run() {
        this.imageView.matchParentSize();
        ((ViewGroup)this.imageView.getParent()).animate().alpha(1);
    }
}
