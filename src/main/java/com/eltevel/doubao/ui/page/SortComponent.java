/*
 * Wraps an inflated layout view that does the real sorting UI and feeds it sort options read from
 * XML resources. On construction, parseAttr inflates the view named by the pageLayout attribute,
 * adds it so it fills and centres in this frame, and keeps it as the delegate. It then reads the
 * array named by entries_ref in groups of seven values, builds one SortItem per group and hands
 * the list to the delegate. Later ISortComponent calls are forwarded to that delegate. SortItem
 * holds default, ascending and descending labels and icons, plus a SortCriterion that records the
 * sort key and direction.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.doubao.ui.ISortComponent;
import com.eltevel.doubao.vs_1_3_10000033.R;

import java.util.ArrayList;
import java.util.List;

public class SortComponent extends BaseComponent implements ISortComponent {

	private static final String TAG = SortComponent.class.getSimpleName();

	private ISortComponent mDelegateCom;
	private List<ISortItemDescription> mItems;

	public SortComponent(Context context, AttributeSet attrs, int defStyle ) {
		super(context, attrs, defStyle );
		parseAttr( context, attrs, defStyle );
	}

	public SortComponent( Context context, AttributeSet attrs ) {
		this( context, attrs, 0 );
	}

	public SortComponent( Context context ) {
		this( context, null );
	}

	private void parseAttr(Context context, AttributeSet attrs, int defStyle ) {
		TypedArray t = context.obtainStyledAttributes( attrs,
				R.styleable.Page, defStyle, 0 );
		// inflate layout
		int layoutResId = t.getResourceId( R.styleable.Page_pageLayout, -1 );
		// Recycled right after the read, so t can be reused below for the SortComponent
		// attributes.
		t.recycle();
		// -1 was passed as the default, so an absent pageLayout is told apart from a real resource
		// id.
		if( -1 == layoutResId ) {
			String detailMessage = "you must specified pageLayout attr.";
			throw new IllegalArgumentException( detailMessage );
		}
		View v = inflate( context, layoutResId, null );
		if( v == null ) {
			String detailMessage = "can not infalte view.";
			throw new IllegalStateException( detailMessage );
		}
		// The delegate is the inflated root view itself, so that root, not one of its children,
		// must implement ISortComponent.
		if( !( v instanceof ISortComponent ) ) {
			String detailMessage = "layout must be an instance of ISortComponent. layout: "
					+ v.getClass().getName();
			throw new IllegalArgumentException( detailMessage );
		}
		mDelegateCom = (ISortComponent) v;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		addView( v, layoutParams);
		
		// SortItems: each entry is a group of 7 values
		mItems = new ArrayList<ISortItemDescription>();
		t = context.obtainStyledAttributes( attrs, R.styleable.SortComponent, 0, 0 );
		{
			int ref = t.getResourceId( R.styleable.SortComponent_entries_ref, -1 );
			
			if( -1 == ref ) {
				String detailMessage = "no entries_ref specified in layout.";
				throw new IllegalArgumentException( detailMessage );
			}
			TypedArray entries = getResources().obtainTypedArray( ref );
			int count = entries.length();
			
			// A length that is not a multiple of seven means a group is cut short: 10 entries fail
			// here, while 14 give two items. The array is recycled before throwing.
			if( 0 != count % 7 ) {
				entries.recycle();
				String detailMessage = "entries_ref count must base on 7.";
				throw new IllegalArgumentException( detailMessage );
			}
			count = count / 7;
			
			// Group offsets are 0 sort key, 1 default label, 2 default icon, 3 and 4 ascending
			// label and icon, 5 and 6 descending label and icon, so item 1 reads indexes 7 to 13.
			for( int i = 0; i < count; ++i ) {
				SortItem item = new SortItem();
				String criterion = entries.getString( i * 7 + 0 );
				item.setSortBy( criterion );
				String label = entries.getString( i * 7 + 1 );
				int res = entries.getResourceId( i * 7 + 2, -1 );
				item.setLable( label );
				item.setIconRes( res );

				label = entries.getString( i * 7 + 3 );
				// A missing direction icon reads as -1, which is not above zero, so
				// getIconRes(boolean) falls back to the default icon.
				res = entries.getResourceId( i * 7 + 4, -1 );
				// false selects the ascending slot and true the descending one.
				item.setLabel(false, label);
				item.setIconRes(false, res);
				
				label = entries.getString( i * 7 + 5 );
				res = entries.getResourceId( i * 7 + 6, -1 );
				item.setLabel(true, label);
				item.setIconRes(true, res);
				
				mItems.add(item);
			}
			
			entries.recycle();
			
			// Items reach the delegate only after every group has parsed, so a miscounted array
			// hands it none.
			addSortItems( mItems );
		}
		t.recycle();
	}

	@Override
	public void setOnSortListener(OnSortListener listener) {
		mDelegateCom.setOnSortListener( listener );
	}

	@Override
	public void addSortItems(List<ISortItemDescription> items) {
		mDelegateCom.addSortItems( items );
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	/**
	 * One sort option: a default label and icon, optional overrides per direction, and the
	 * criterion that goes with it.
	 */
	public static class SortItem implements ISortComponent.ISortItemDescription {
		private SortCriterion mCriterion;
		private String mLabel;
		private int mIconRes;

		private String mAscLabel;
		private String mDescLabel;
		private int mAscIconRes;
		private int mDescIconRes;

		public SortItem() {
			mCriterion = new SortCriterion();
		}
		
		public void setSortBy( String sortBy ) {
			mCriterion.mSortBy = sortBy;
		}

		public void setLable( String label ) {
			this.mLabel = label;
		}

		public void setIconRes( int res ) {
			this.mIconRes = res;
		}

		public void setLabel(boolean desc, String label ) {
			if( desc ) {
				mDescLabel = label;
			} else {
				mAscLabel = label;
			}
		}

		public void setIconRes(boolean desc, int res ) {
			if( desc ) {
				mDescIconRes = res;
			} else {
				mAscIconRes = res;
			}
		}

		/**
		 * Returns the item's own criterion object, so a later setDesc or setSortBy on it stays
		 * with this item.
		 */
		@Override
		public ISortComponent.ISortCriterion getSortCriterion() {
			return mCriterion;
		}

		@Override
		public String getLabel() {
			return mLabel;
		}

		@Override
		public int getIconRes() {
			return mIconRes;
		}

		/**
		 * Picks the label for a direction and falls back to the default label when that
		 * direction's label is null; for example, desc with no descending label returns mLabel.
		 */
		@Override
		public String getLable( boolean desc ) {
			String resolveLabel = mLabel;
			if( desc ) {
				if( mDescLabel != null ) {
					resolveLabel = mDescLabel;
				}
			} else {
				if( mAscLabel != null ) {
					resolveLabel = mAscLabel;
				}
			}
			return resolveLabel;
		}

		/**
		 * Same fallback for icons, but an id counts as set only when above zero, so both 0 (never
		 * set) and -1 (missing from the array) use mIconRes.
		 */
		@Override
		public int getIconRes( boolean desc ) {
			int resolveIconRes = mIconRes;
			if( desc ) {
				if( mDescIconRes > 0 ) {
					resolveIconRes = mDescIconRes;
				}
			} else {
				if( mAscIconRes > 0 ) {
					resolveIconRes = mAscIconRes;
				}
			}
			return resolveIconRes;
		}

		/**
		 * Sort key plus direction; a new criterion starts out descending.
		 */
		public static class SortCriterion implements ISortComponent.ISortCriterion {
			public String mSortBy;
			public boolean mDesc;
			public SortCriterion() {
				mSortBy = "";
				mDesc = true;
			}
			
			@Override
			public String getSortBy() {
				return mSortBy;
			}

			@Override
			public boolean isDesc() {
				return mDesc;
			}
			
			@Override
			public String toString() {
				return "code: " + mSortBy + "\t" + "Desc: " + mDesc;
			}

			@Override
			public void setSortBy(String sortBy) {
				mSortBy = sortBy;
			}

			@Override
			public void setDesc(boolean desc) {
				mDesc = desc;
			}
		}
	}

}
