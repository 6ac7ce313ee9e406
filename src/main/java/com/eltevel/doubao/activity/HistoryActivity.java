/*
 * Builds the watch history screen: onCreate inflates the layout and then asks the pages for the
 * history with a local msg. A page's local msg asking to clear all, when no page took it, opens a
 * confirm dialog whose positive button sends the clear msg back down to the pages. Any other
 * unhandled local msg or dialog id goes to the superclass.
 */
package com.eltevel.doubao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.eltevel.android.fw.R;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.doubao.Msg;

/**
 * Lists the watched videos (its WatchedVideosPage) and lets the user clear them.
 */
public class HistoryActivity extends PageActivity {
    private static final String TAG = HistoryActivity.class.getSimpleName();

    @Override
    protected View onCreateContentView(final LayoutInflater layoutInflator) {
        return layoutInflator.inflate(R.layout.watched_videos, null);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must follow super.onCreate, which sets the content view; dispatchMsg hands a local msg
        // to the pages only once a root exists and drops it otherwise.
        dispatchMsg(new Msg(IMsg.CATEGORY_LOCAL, Msg.CODE_VIEW_WATCH_HISTORY, null));
    }

    @Override
    protected void onUnHandleLocalMsg(IMsg msg) {
        if (Msg.CODE_QUERY_CLEAR_ALL_WATCH_HISTORY == msg.getCode()) {
            // Activity's managed dialogs build this one through onCreateDialog on the first call
            // only and reuse it on later calls.
            showDialog(DIALOG_CLEAR_HISTORY);
        } else {
            super.onUnHandleLocalMsg(msg);
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;
        if (id == DIALOG_CLEAR_HISTORY) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.dia_clear_history_title)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog only confirms; the clearing is left to whichever page
                            // takes this local msg, sent parent to child.
                            dispatchMsg(new Msg(IMsg.CATEGORY_LOCAL, Msg.CODE_CLEAR_ALL_WATCH_HISTORY, null));
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        } else {
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }
}
