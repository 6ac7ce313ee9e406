/*
 * Defines the message codes the app dispatches, turns a message into a Request, and builds
 * readable descriptions for logging. toString finds names by reflection over the public fields.
 * For local messages it matches CODE_ constants. For other categories it asks a lazily created,
 * shared Protocol. For the category it matches CATEGORY_ fields.
 */
package com.eltevel.doubao;

import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.msgdispatch.AbsMsg;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.doubao.model.api.Protocol;
import com.eltevel.doubao.model.api.Request;

import java.lang.reflect.Field;

public class Msg extends AbsMsg {

	public static final int CODE_VIEW_VIDEOS_BY_ALBUM = 10;
	
	public static final int CODE_PLAY_BY_TS = 20;
	
	// --------------search category start---------------
	public static final int CODE_SEARCH_ALBUM = 30;
	// --------------search category end-----------------
	/*video category*/
	public static final int CODE_VIEW_WATCH_HISTORY = 40;
	public static final int CODE_CLEAR_ALL_WATCH_HISTORY = 41;
	public static final int CODE_QUERY_CLEAR_ALL_WATCH_HISTORY = 42;
	public static final int CODE_VIEW_VIDEO_DETAIL = 50;
	public static final int CODE_VIEW_LAST_VIDEO = 51;

	/* album category */
	public static final int CODE_VIEW_ALBUMES = 60;
	public static final int CODE_SORT_VIDEOS = 61;
	public static final int CODE_REFRESH_ALBUM = 62;
	public static final int CODE_REFRESH_VIDOES = 63;

	protected static Protocol sProcotol;

	public Msg(final int category, final int code, final Object data) {
		super(category, code, data);
	}

	@Override
	public IRequest toRequest() {
		// Wraps the code and payload in a Request. The other conversions return null.
		return new Request(getCode(), getData());
	}

	@Override
	public IRequest toRequest(final int noNeedpreparePath) {
		return null;
	}

	@Override
	public IMsg fromResponse(final IResponse response) {
		return null;
	}

	@Override
	public String toString() {
		String codeDesc = "unknown code.";
		if (CATEGORY_LOCAL == getCategory()) { // for msg category
			// getFields also returns inherited public fields. The first CODE_ field whose value
			// equals the code wins. For example, a local message with code 41 gives the
			// description CODE_CLEAR_ALL_WATCH_HISTORY.
			for (Field f : this.getClass().getFields()) {
				try {
					if (f.getName().startsWith("CODE_")) {
						int fv = ((Integer) f.get(null)).intValue();
						if (getCode() == fv) {
							codeDesc = f.getName();
							break;
						}
					}

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Created on first use and shared by all messages.
			if (sProcotol == null) {
				sProcotol = new Protocol();
			}
			codeDesc = sProcotol.getCodeDesc(getCode());
		}

		String categoryDesc = "unknown category.";
		for (Field f : this.getClass().getFields()) {
			try {
				if (f.getName().startsWith("CATEGORY_")) {
					int fv = ((Integer) f.get(null)).intValue();
					if (getCategory() == fv) {
						categoryDesc = f.getName();
						break;
					}
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		// The result has the form code(codeName, categoryName), with the unknown texts kept when
		// nothing matches.
		return getCode() + "(" + codeDesc + ", " + categoryDesc + ")";
	}

	public static final int CODE_FW_SAVE_NON_INS_STATE = 2000;
	public static final int CODE_FW_RETAIN_NON_INS_STATE = 2001;

	public static final int CODE_FW_ACTIVITY_ON_RESUME = 1000;
	public static final int CODE_FW_ACTIVITY_ON_PAUSE = 1001;
	public static final int CODE_FW_FINISH_ACTIVITY = 1003;
}
