/*
 * Image view whose measured height comes from its width at a fixed 50:320 ratio, so a banner keeps
 * its shape at any width.
 */
package com.eltevel.doubao.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.eltevel.android.fw.util.TudouLog;

public class ScaleImageView extends ImageView {
    private static final String TAG = ScaleImageView.class.getSimpleName();
    private static final boolean DEBUG = true;
    
    
    /**
     * 50/320 is 0.15625; the float literals prevent integer division, which would give 0.
     */
    private static final float RATION = 50F/320F;
    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context) {
        super(context);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        int w;
        int h;
        int mode;
        int size;
        
        mode = MeasureSpec.getMode(widthMeasureSpec);
        // The width size is used whatever the mode, and the height spec is ignored entirely; under
        // UNSPECIFIED the size may be 0, which gives 0 by 0.
        size = MeasureSpec.getSize(widthMeasureSpec);
        
        if(DEBUG) {
            TudouLog.d(TAG, MeasureSpec.toString(widthMeasureSpec));
            TudouLog.d(TAG, MeasureSpec.toString(heightMeasureSpec));
        }
        
        w = size;
        // The cast truncates: a width of 640 gives a height of 100, and a width of 500 gives
        // 78.125, so 78.
        h = (int)(w * RATION);
        
        if(DEBUG) {
            TudouLog.e(TAG, "w: " + w + "\th: " + h);
        }
        
        
        setMeasuredDimension(w, h);
         
    }
}
