/*
 * Promotion image view that makes its parent transparent when a bitmap is set. On a later pass of
 * the message loop, PromotionFadeInTask sizes the view to a square as wide as the parent and fades
 * the parent back in.
 */
package com.torbevik.oimenu.Promotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class PromotionImageView extends AppCompatImageView {

    public PromotionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void matchParentSize() {
        // Without a drawable there is nothing to size, so the layout is left unchanged.
        if(getDrawable() == null)return;
        int pHeight = getDrawable().getIntrinsicHeight();
        int pWidth = ((ViewGroup)getParent()).getWidth();
        // Compares the parent's width with the drawable's intrinsic height. When they differ, both
        // layout dimensions are set to the parent width: a 300 px parent with a 200 px high
        // drawable gives 300 by 300. When they are equal, only a layout request is made.
        if(pWidth != pHeight){
            getLayoutParams().width = pWidth;
            getLayoutParams().height = pWidth;
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec); //or any specialised measuring you would like to make
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        ((ViewGroup)getParent()).setAlpha(0);
        super.setImageBitmap(bm);
        if(bm == null)return;
        // A zero delay still posts to the view's queue, so the fade task runs after this call
        // returns.
        this.postDelayed(new PromotionFadeInTask(this), 0);
    }
}
