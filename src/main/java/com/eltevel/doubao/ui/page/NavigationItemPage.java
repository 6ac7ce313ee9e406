/*
 * Navigation button that, when clicked, sends a local message whose code comes from the msgCode
 * XML attribute; it accepts no messages itself.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.vs_1_3_10000033.R;

public class NavigationItemPage extends NavigationItemComponent implements MsgHandler {

  private static final String TAG = NavigationItemPage.class.getSimpleName();

  private int mMsgCode;

  public interface OnNavItemClickListener {
    void onNavItemClick(int navIndex);
  }

  public NavigationItemPage(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavigationItemPage);
    // Set to -1 when the attribute is absent, which only logs a warning; a click then still sends
    // code -1.
    mMsgCode = ta.getInt(R.styleable.NavigationItemPage_msgCode, -1);
    if (-1 == mMsgCode) {
      TudouLog.w(TAG, "no msgCode specified.");
    }
    
    ta.recycle();
  }

  /**
   * Built this way, mMsgCode keeps its default of 0, and that is the code a click sends.
   */
  public NavigationItemPage(final Context context) {
    super(context);
  }

  @Override
  public boolean handle(final IMsg msg, final int direction) {
    return false;
  }

  @Override
  public void onError(IMsg errorMsg) {

  }

  @Override
  public boolean canHandle(final IMsg msg) {
    return false;
  }

  @Override
  protected String getLogTag() {
    return TAG;
  }

  @Override
  protected void onItemClick() {

    // The message carries no data. Whichever root handler accepts this code decides what the
    // navigation does.
    IMsg msg = new Msg(IMsg.CATEGORY_LOCAL, mMsgCode, null);
    MsgDispatcher.getInstance().rootHandle(this, msg);
  }
}
