/*
 * Inflates a text field and a search button. On each press it reads the field's text and passes it
 * to the OnSearchListener, or to this class's own empty onSearch when no listener is set.
 */
package com.eltevel.doubao.ui.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eltevel.android.fw.R;
import com.eltevel.doubao.ui.ISearchComponent;

/**
 * A text field and a search button; the button hands the typed text to the
 * search listener.
 */
public class SimpleSearch extends LinearLayout implements ISearchComponent {
    private static final String TAG = SimpleSearch.class.getSimpleName();

    private EditText mSearchText;
    private Button mSearch;

    private ISearchComponent.OnSearchListener mListener;

    public SimpleSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init();
    }

    public SimpleSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleSearch(Context context) {
        this(context, null);
    }

    private void init() {
        // Inflated without a parent, then added at full width and wrapped height.
        View v = inflate(getContext(), R.layout.simple_search_content, null);
        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        this.addView(v, p);

        mSearchText = (EditText) this.findViewById(R.id.search_text);
        mSearch = (Button) this.findViewById(R.id.search);
        mSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performSearch();
            }
        });
    }

    /**
     * Protected, so a subclass can start a search without a button press.
     */
    protected void performSearch() {
        // Passed exactly as typed: no trimming, and an empty field gives an empty string.
        String content = mSearchText.getText().toString();
        if (mListener != null) {
            mListener.onSearch(content);
        } else {
            onSearch(content);
        }
    }

    @Override
    public void setOnSearchListener(ISearchComponent.OnSearchListener listener) {
        mListener = listener;
    }

    @Override
    public void onSearch(String content) {
    }
}
