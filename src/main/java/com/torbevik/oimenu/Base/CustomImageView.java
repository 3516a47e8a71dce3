package com.torbevik.oimenu.Base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * ImageView that fits its drawable to the parent's dimensions and, when animated, pans back and forth across it
 */
public class CustomImageView extends AppCompatImageView {


    /**
     * Defaults to true, so a new view pans as soon as it is fitted.
     */
    private Boolean animated = true;
    int parentHeight = 0;
    int parentWidth = 0;
    int drawableHeight = 0;
    int drawableWidth = 0;

    float scale = 1.0f;

    /**
     * Class constructor that sets it's context to the given one
     * @param context Context from which this instance was instantiated
     * @param attrs Attributes of xml instance
     */
    public CustomImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }



    /**
     * Draws this view and it's Drawable
     * @param canvas Canvas for drawing deferral action
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }


    /**
     * Set animated flag on this View
     * @param a true if animated
     */
    public void setAnimated(Boolean a){
        this.animated = a;
    }

    /**
     * Sets this View's texture to the given bitmap, while setting it's Alpha to 0 and fading in
     * @param bm Bitmap to be set for CustomImageView's texture fading in
     */
    @Override
    public void setImageBitmap(Bitmap bm)
    {
        // The view stays invisible until BitmapFadeInTask fits it and fades it in. For a null
        // bitmap it stays at alpha 0.
        this.setAlpha(0f);
        super.setImageBitmap(bm);
        if(bm == null)
            return;
        // Defers fitting to a later message on the UI thread instead of running it inside the
        // setter, where the parent's size may not be set yet.
        this.postDelayed(new BitmapFadeInTask(CustomImageView.this), 0);
    }


    /**
     * Sets this View's texture to the given resource, while setting it's Alpha to 0 and fading in
     * @param resId Resource Id to be set for CustomImageView's texture fading in
     */
    @Override
    public void setImageResource(int resId){
        this.setAlpha(0f);
        super.setImageResource(resId);
        // Resource id 0 clears the image, so the view stays at alpha 0 and is never fitted.
        if(resId == 0)
            return;
        this.postDelayed(new ResourceFadeInTask(this), 0);

    }


    /**
     * Fits CustomImageView to it's parent's dimensions
     * Animates the transformation if this instance is animated
     */
    public void fitToParent()
    {

        DisplayMetrics metrics = new DisplayMetrics();
        AppGlobal.getInstance().getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        scale = 1.0f;

        if(getDrawable() == null)
            return;
        drawableHeight = getDrawable().getIntrinsicHeight();
        drawableWidth = getDrawable().getIntrinsicWidth();
        parentHeight = (((ViewGroup) getParent())).getHeight()+1;
        parentWidth = (((ViewGroup) getParent())).getWidth();

        int[] offset = {0,0,0,0};

        // A taller-than-wide drawable is first fitted to the parent width, and a wider or square
        // one to the parent height.
        if (drawableHeight > drawableWidth){

            offset = computeOffsets(true);
        }
        else
            offset = computeOffsets(false);

        // If the first fit leaves the scaled image narrower than the parent, the sizes are
        // recomputed fitting the width. If it is then shorter than the parent, they are recomputed
        // fitting the height.
        if (drawableWidth < parentWidth){
            drawableHeight = getDrawable().getIntrinsicHeight();
            drawableWidth = getDrawable().getIntrinsicWidth();
            offset = computeOffsets(true);
        }
        if (drawableHeight < parentHeight){
            drawableHeight = getDrawable().getIntrinsicHeight();
            drawableWidth = getDrawable().getIntrinsicWidth();
            offset = computeOffsets(false);
        }

        // If neither fit covers the parent, the view is stretched to the parent's size and no
        // panning is done.
        if(drawableHeight < parentHeight || drawableWidth < parentWidth){
            getLayoutParams().width = parentWidth;
            getLayoutParams().height = parentHeight;
            offset = new int[]{0,0,0,0};
        }

        setX(0);
        setY(0);
        setLeft(0);
        setTop(0);
        requestLayout();

        if (animated) {
            startOffsetAnimation(offset);
        }
    }

    /**
     * Resizes the layout to the drawable's proportions and computes the pan offsets
     * (fromX, toX, fromY, toY) for the TranslateAnimation
     */
    private int[] computeOffsets(Boolean prefWidth){

        int[] offset = {0,0,0,0};
        drawableHeight = getDrawable().getIntrinsicHeight();
        drawableWidth = getDrawable().getIntrinsicWidth();

        if (drawableWidth == drawableHeight)
        { /// proportion 1:1

            if (parentHeight > parentWidth)
            {
                getLayoutParams().height = parentHeight;
                getLayoutParams().width = getLayoutParams().height;
                drawableWidth = getLayoutParams().width;
                drawableHeight = drawableWidth;

                offset[1] = (parentWidth - drawableWidth);

                if(offset[1]>0)
                    offset[1] *= -1;
            }
            else
            {
                getLayoutParams().height = parentWidth;
                getLayoutParams().width = getLayoutParams().height ;
                drawableWidth = getLayoutParams().width;
                drawableHeight = drawableWidth;

                offset[3] = (drawableHeight - parentHeight);
                if(offset[3] > 0)
                    offset[3] *= -1;
            }
        }

        else // proportion 2:1
        {
            if (prefWidth)
            {
                // Integer percent, so the result truncates. Example: parent width 200 with
                // drawable 400x800 gives 50, height 400, and toY = 300 - 400, which is -100 for a
                // 300 px parent.
                int percentageW =  drawableWidth> 0? (parentWidth*100/ drawableWidth): 100;

                drawableHeight = (int)(drawableHeight*(percentageW/100.0));
                getLayoutParams().width = parentWidth;
                getLayoutParams().height = (int)(drawableHeight*scale);
                drawableWidth = getLayoutParams().width;
                offset[3] = (int)(drawableHeight*scale-parentHeight);

                if(offset[3] > 0)
                    offset[3] *= -1;
            }
            else
            {
                int percentageH =  drawableHeight> 0? (parentHeight*100/ drawableHeight): 100;

                drawableWidth = (int)(drawableWidth*(percentageH/100.0));
                getLayoutParams().width = (int)(drawableWidth*scale);
                getLayoutParams().height = drawableHeight = parentHeight;

                offset[1] = (int)(drawableWidth*scale-parentWidth);

                if(offset[1]>0)
                    offset[1] *= -1;
            }
        }

        return offset;

    }


    /**
     * Duration is the overflow in px, clamped to 30..100, times 100 ms. Example: 250 px of
     * overflow gives 10000 ms. Zero overflow gives a zero-length animation. Height overflow wins
     * over width.
     */
    void startOffsetAnimation(final int[] offsets){
        this.setAnimation(null);

        final TranslateAnimation anim = new TranslateAnimation(offsets[0], offsets[1], offsets[2], offsets[3]);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());

        int offsetMax = 0;
        if(drawableWidth>parentWidth){
            offsetMax = drawableWidth - parentWidth;
        }
        if(drawableHeight>parentHeight){
            offsetMax = drawableHeight - parentHeight;
        }

        int animDuration = offsetMax;
        if(offsetMax > 0){
            if(animDuration<30) animDuration = 30;
            if(animDuration>100) animDuration = 100;
        }

        anim.setDuration(animDuration*100);
        // Fill-after keeps the view at the end position until the listener starts the reverse pan.
        anim.setFillAfter(true);
        anim.setFillEnabled(true);

        anim.setAnimationListener(new OffsetAnimationListener(this, offsets));

        setAnimation(anim);

    }
}
