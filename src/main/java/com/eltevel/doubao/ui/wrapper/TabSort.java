/*
 * Builds a horizontal row of equal-width sort buttons, one per sort item, inside a padded linear
 * layout. A click on a button first resets every other button to its normal look. It then shows
 * the clicked button's active look for the current direction and passes that item's criterion to
 * the sort listener. Last, it flips the criterion's direction, so the next click on the same
 * button sorts the other way.
 */
package com.eltevel.doubao.ui.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eltevel.doubao.ui.ISortComponent;

import java.util.List;

public class TabSort extends LinearLayout implements ISortComponent {

    private static final String TAG = TabSort.class.getSimpleName();
    
    private List<ISortItemDescription> mItems;
    private OnSortListener mListener;
    private OnClickListener mCliclListener;

    public TabSort(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    void init() {
        // Converts 5 density-independent pixels to pixels, rounding to nearest: density 2.0 gives
        // 5*2+0.5 = 10.5, cast to 10; density 1.5 gives 8.
        final float scale = getResources().getDisplayMetrics().density;
        int padding = (int) (5 * scale + 0.5);
        this.setPadding(padding, padding, padding, padding);
    }

    /**
     * Each call appends one button per item and does not remove buttons added by earlier calls.
     */
    protected void initWidget() {

        final int count = mItems.size();

        // Zero width with weight 1 splits the row equally, so three buttons in 300px of content
        // get 100px each; one params object is shared by all buttons.
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;

        mCliclListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every child is created in the loop below as a SortButton, so this cast holds as
                // long as nothing else is added to the layout.
                SortButton sort = (SortButton) v;
                deactivateOther(sort);
                final ISortItemDescription item = sort.getSortItem();
                final ISortCriterion sortCriterion = item.getSortCriterion();
                // The button is marked active with the direction the listener is about to receive;
                // updateState then shows the label and icon for the opposite flag. Example: isDesc
                // false gives getLable(true) and getIconRes(true).
                sort.setState(SortButton.STATE_ACTIVATE, sortCriterion.isDesc());
                if (mListener != null)
                    mListener.onSort(sortCriterion);

                // Toggling after the callback means the listener sees the current direction and
                // the next click sends the other one.
                sortCriterion.setDesc(!sortCriterion.isDesc());
            }
        };

        for (int i = 0; i < count; i++) {
            final SortButton sort = new SortButton(getContext());
            sort.setSortItem(mItems.get(i));
            sort.setSingleLine();
            sort.setOnClickListener(mCliclListener);
            addView(sort, params);
        }

    }

    public TabSort(Context context) {
        this(context, null);
    }

    private void deactivateOther(SortButton sort) {

        // Casts every child to SortButton, so a child of any other type would throw
        // ClassCastException.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (!child.equals(sort))
                ((SortButton) child).setState(SortButton.STATE_NORMAL, false);
        }
    }

    @Override
    public void setOnSortListener(OnSortListener listener) {
        mListener = listener;

    }

    @Override
    public void addSortItems(List<ISortItemDescription> items) {
        this.mItems = items;
        initWidget();
    }

    /**
     * The state defaults to 0, so the look only changes through setState; setSortItem shows the
     * item's default label and icon directly.
     */
    class SortButton extends Button {

        public static final int STATE_ACTIVATE = 1;
        public static final int STATE_NORMAL = 2;

        private ISortItemDescription mItem;
        private int mState;
        private boolean mDesc;

        public SortButton(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public SortButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SortButton(Context context) {
            super(context);
        }

        public void setSortItem(ISortItemDescription item) {
            this.mItem = item;
            setText(mItem.getLabel());
            setBackgroundResource(mItem.getIconRes());
        }

        public ISortItemDescription getSortItem() {
            return mItem;
        }

        public void setState(int state, boolean desc) {
            mState = state;
            mDesc = desc;
            updateState();
        }

        private void updateState() {
            String label;
            int icon;
            // Any state other than STATE_NORMAL counts as active and uses the direction-specific
            // label and icon.
            if (mState == STATE_NORMAL) {
                label = mItem.getLabel();
                icon = mItem.getIconRes();
            } else {
                label = mItem.getLable(!mDesc);
                icon = mItem.getIconRes(!mDesc);
            }

            setText(label);
            setBackgroundResource(icon);
        }

    }

}
