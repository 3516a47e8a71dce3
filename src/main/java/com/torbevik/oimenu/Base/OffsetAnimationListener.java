/*
 * Makes the pan animation of a CustomImageView loop back and forth. When each animation ends, it
 * swaps the from and to offsets on the axis in use, in the order fromX, toX, fromY, toY, and
 * starts the next animation on the same view with the same array.
 */
package com.torbevik.oimenu.Base;

import android.view.animation.Animation;

/**
 * Reverses the pan offsets when an animation ends and starts the next one
 */
class OffsetAnimationListener implements Animation.AnimationListener {
    final CustomImageView view;
    /**
     * Shared with the running animation and changed in place each time one ends.
     */
    final int[] offsets;

    OffsetAnimationListener(CustomImageView v, int[] o)
    {
        view = v;
        offsets = o;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Both X offsets zero means a vertical pan, so the Y pair swaps, e.g. {0,0,0,-120} becomes
        // {0,0,-120,0}.
        if(offsets[0] == 0 && offsets[1] == 0){

            if(offsets[2]==0){
                offsets[2] = offsets[3];
                offsets[3] = 0;
            }
            else {
                offsets[3] = offsets[2];
                offsets[2] = 0;
            }
        }
        else{
            if(offsets[0] == 0){
                offsets[0] = offsets[1];
                offsets[1] = 0;
            } else {

                offsets[1] = offsets[0];
                offsets[0] = 0;
            }
        }
        view.startOffsetAnimation(offsets);
    }
}
