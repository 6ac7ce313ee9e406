/*
 * Turns each keyword passed to onSearch into a search-album request and sends it as a local
 * message through the shared MsgDispatcher, with this page as the sender.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.model.entity.SearchAlbumReqEntity;

public class SearchPage extends SearchComponent {

	private static final String TAG = SearchPage.class.getSimpleName();

	public SearchPage(Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
	}

	public SearchPage( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}

	public SearchPage( Context context ) {
		super( context );
	}

	@Override
	public void onSearch( String keyword ) {
		// Always asks for the first page of up to 100 albums, and no later page is requested from
		// here.
		SearchAlbumReqEntity entity = new SearchAlbumReqEntity();
		entity.setKeyWord( keyword );
		entity.setPageSize( 100 );
		entity.setPageNumber( 1 );
		
		Msg msg = new Msg( IMsg.CATEGORY_LOCAL, Msg.CODE_SEARCH_ALBUM, entity );
		
		MsgDispatcher.getInstance().rootHandle( this, msg);
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

}
