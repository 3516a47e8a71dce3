package com.torbevik.oimenu.Base;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * ImageView that scales itself proportionally to fit its parent's height
 */
public class ProportionalImageView extends AppCompatImageView {

    /**
     * Class constructor
     * @param context Context from which this instance was instantiated
     * @param attrs Attributes of xml instance
     */
    public ProportionalImageView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }


    /**
     * Function for fitting this view inside it's parent container, with proportional dynamic scaling
     */
    public void fitProportionally(){
        if(getDrawable() == null)
            return;
        int drawableHeight = getDrawable().getIntrinsicHeight();
        int drawableWidth = getDrawable().getIntrinsicWidth();

        // Throws a ClassCastException unless the layout params are MarginLayoutParams.
        int marginsH = ((ViewGroup.MarginLayoutParams)this.getLayoutParams()).topMargin +
                ((ViewGroup.MarginLayoutParams)this.getLayoutParams()).bottomMargin;
        int screenHeight = (((ViewGroup) getParent()).getHeight()) - marginsH;

        if(screenHeight < drawableHeight) {
            if (drawableHeight == drawableWidth)
                drawableWidth = screenHeight;
            else{
                float percentage =  drawableHeight> 0? (float)(screenHeight*100.0/drawableHeight): 100f;
                drawableWidth = (int)(drawableWidth*(percentage/100.0));
            }
        }
        getLayoutParams().width = drawableWidth;
        getLayoutParams().height = screenHeight;

        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Overriden function for setting bitmap to this View, hiding the parent until the view is fitted
     * @param bm Bitmap resource
     */
    @Override
    public void setImageBitmap(Bitmap bm)
    {
        ((ViewGroup) this.getParent()).setAlpha(0f);
        // The parent stays transparent until ProportionalFitTask fits this view and fades the
        // parent back in. A null bitmap leaves it hidden.
        super.setImageBitmap(bm);

        if(bm == null)
            return;

        this.postDelayed(new ProportionalFitTask(this), 0);

    }

}
