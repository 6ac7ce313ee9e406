package com.eltevel.android.fw.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * a page of a screen; the pages that take msgs implement {@link com.eltevel.android.fw.msgdispatch.MsgHandler}
 */
public abstract class BaseComponent extends FrameLayout {

    public BaseComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected abstract String getLogTag();
}
