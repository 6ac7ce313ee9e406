package com.eltevel.android.fw.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.model.ambassador.AmbassadorFactory;
import com.eltevel.android.fw.model.ambassador.IAmbassador;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.msgdispatch.RootMsgHandler;
import com.eltevel.android.fw.util.TudouLog;

/**
 * a screen whose content is a {@link RootMsgHandler}: its pages talk to each other and to the activity by msgs;
 * the activity carries their requests to the model and hands the answers back to them
 */
public abstract class AbsPageActivity extends Activity implements RootMsgHandler.OnUnhandledListener {
    protected static App sApplication;

    private RootMsgHandler mRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static and set again on every create, so closeApplication() works only once some page
        // activity has been created.
        sApplication = (App) getApplication();

        View content = onCreateContentView(getLayoutInflater());
        setContentView(content);
        // A content view that is no RootMsgHandler leaves mRoot null: local msgs are then dropped
        // and answers ignored.
        if (content instanceof RootMsgHandler) {
            mRoot = (RootMsgHandler) content;
            mRoot.setOnUnhandledListener(this);
        }
    }

    protected abstract View onCreateContentView(LayoutInflater layoutInflater);

    protected abstract String getTag();

    /**
     * a local msg of a page that no page took
     */
    protected abstract void onUnHandleLocalMsg(IMsg msg);

    protected abstract IMsg toMsg(IResponse res);

    protected abstract boolean isImageReq(IRequest req);

    protected abstract boolean isImageRes(IResponse res);

    protected abstract void gotoInfoActivity();

    /**
     * a local msg goes to the pages (and is dropped when none takes it); any other is a request
     */
    public void dispatchMsg(IMsg msg) {
        // A non-local msg goes straight to the model; the pages never see it.
        if (IMsg.CATEGORY_LOCAL != msg.getCategory()) {
            sendRequest(msg);
        } else if (mRoot != null) {
            mRoot.handle(msg, MsgHandler.PARENT_2_CHILD);
        }
    }

    @Override
    public void onUnhandledMsg(IMsg msg) {
        // A non-local msg that the pages passed up still becomes a request.
        if (IMsg.CATEGORY_LOCAL == msg.getCategory()) {
            onUnHandleLocalMsg(msg);
        } else {
            sendRequest(msg);
        }
    }

    private void sendRequest(IMsg msg) {
        IRequest req = msg.toRequest();
        // Each request gets an ambassador of its own; image requests take the IMAGE policy.
        AmbassadorFactory.Policy policy = isImageReq(req) ? AmbassadorFactory.Policy.IMAGE
                : AmbassadorFactory.Policy.DEFAULT;
        AmbassadorFactory.getInstance().createAmbassador(policy).send(req, new IAmbassador.OnResponseListener() {
            @Override
            public void onResponse(IResponse res) {
                AbsPageActivity.this.onResponse(res);
            }
        });
    }

    /**
     * the answer to a request, on the main thread: to the pages that can handle it, or to their onError when
     * it failed; a failed image is only logged
     */
    protected void onResponse(IResponse res) {
        // The response is turned into a msg even when there are no pages to take it.
        IMsg msg = toMsg(res);
        if (mRoot == null) {
            return; // a content view that is no RootMsgHandler has no pages to hand the answer to
        }
        if (res.getError() == null) {
            mRoot.handle(msg, MsgHandler.PARENT_2_CHILD);
        } else if (isImageRes(res)) {
            TudouLog.w(getTag(), "image not loaded: " + res.getError().getDesc());
        } else {
            MsgDispatcher.getInstance().rootError(mRoot, msg);
        }
    }

    public void close() {
        finish();
    }

    public void closeApplication() {
        sApplication.closeApplication();
    }

    /**
     * shows the file the log is written to (debug only)
     */
    protected void gotoLogActivity() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // With no app that views text/plain, startActivity throws ActivityNotFoundException.
        intent.setDataAndType(Uri.fromFile(TudouLog.getLogFile()), "text/plain");
        startActivity(intent);
    }
}
