/*
 * Wraps the layout named by the required pageLayout attribute, which must inflate to a view that
 * implements ISearchComponent. The view fills this frame, listener calls are passed to it, and its
 * search events go to this component's own onSearch.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.doubao.ui.ISearchComponent;
import com.eltevel.doubao.vs_1_3_10000033.R;

public abstract class SearchComponent extends BaseComponent implements ISearchComponent {
    private ISearchComponent mDelegateCom;

    public SearchComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must run before init, because init uses the delegate that parseAttr creates.
        parseAttr(context, attrs, defStyle);

        init();
    }

    public SearchComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchComponent(Context context) {
        this(context, null);
    }

    private void parseAttr(Context context, AttributeSet attrs, int defStyle) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.Page, defStyle, 0);

        // -1 marks a missing attribute and makes the constructor throw.
        int layoutResId = t.getResourceId(R.styleable.Page_pageLayout, -1);
        t.recycle();

        if (-1 == layoutResId) {
            String detailMessage = "you must specified pageLayout attr.";
            throw new IllegalArgumentException(detailMessage);
        }

        // Inflated with no parent; addView below then gives it MATCH_PARENT in both directions.
        View v = inflate(context, layoutResId, null);

        if (v == null) {
            String detailMessage = "can not infalte view.";
            throw new IllegalStateException(detailMessage);
        }
        if (!(v instanceof ISearchComponent)) {
            String detailMessage = "layout must be an instance of ISearchComponent. "
                    + "layout: " + v.getClass().getName();

            throw new IllegalArgumentException(detailMessage);
        }

        mDelegateCom = (ISearchComponent) v;
        addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void init() {
        mDelegateCom.setOnSearchListener(new OnSearchListener() {

            @Override
            public void onSearch(String keyword) {
                SearchComponent.this.onSearch(keyword);
            }
        });
    }

    @Override
    public void setOnSearchListener(OnSearchListener listener) {
        // Passed straight to the delegate, the same place where init registered its forwarding
        // listener.
        mDelegateCom.setOnSearchListener(listener);
    }
}
