/*
 * Each sort choice reported by the inner view is logged, then sent as a local sort-videos message
 * through MsgDispatcher with this page as the sender, then recorded as a SORT analytics event.
 * init runs after the parent constructor, so the inflated delegate already exists when the
 * listener is set on it. As a MsgHandler it claims no messages: canHandle and handle both return
 * false, and onError does nothing.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.ui.ISortComponent;

import java.util.HashMap;
import java.util.Map;

public class SortPage extends SortComponent implements MsgHandler {

	private static final String TAG = SortPage.class.getSimpleName();
	
	public SortPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public SortPage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SortPage(Context context) {
		this(context, null);
	}
	
	void init() {
		setOnSortListener(new ISortComponent.OnSortListener() {
			
			@Override
			public void onSort(ISortCriterion criterion) {
				TudouLog.d(TAG, "criterion: " + criterion);
				Msg msg = new Msg( IMsg.CATEGORY_LOCAL, Msg.CODE_SORT_VIDEOS, criterion );
				MsgDispatcher.getInstance().rootHandle(SortPage.this, msg);
				
				Map<String, String> parameters = new HashMap<String, String>();
				// Direction is reduced to one letter: a descending criterion ends in "orderby: D"
				// and an ascending one in "orderby: A".
				String value = "sortby: " + criterion.getSortBy() + "\t"
							+ "orderby: " + ( criterion.isDesc()? "D": "A" );
				parameters.put("KEY_TEXT", value );
				FlurryUtil.logEvent("SORT", parameters);
			}
		});
	}

	@Override
	public boolean canHandle(IMsg msg) {
		return false;
	}

	@Override
	public boolean handle(IMsg msg, int direction) {
		return false;
	}

	@Override
	public void onError(IMsg errorMsg) {
		
	}

}
