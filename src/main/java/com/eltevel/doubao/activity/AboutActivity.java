/*
 * Page activity whose content view is the about layout, inflated without a parent view; getTag
 * returns the simple class name kept in TAG.
 */
package com.eltevel.doubao.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.eltevel.android.fw.R;

/**
 * Shows the about screen.
 */
public class AboutActivity extends PageActivity {
    private static final String TAG = AboutActivity.class.getSimpleName();

    @Override
    protected View onCreateContentView(final LayoutInflater layoutInflator) {
        return layoutInflator.inflate(R.layout.about, null);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
