/*
 * Finds the user-agent string of the platform media player. The player is pointed at a server URL
 * that carries a random key, and once it reports an error, an HTTP GET asks the server which user
 * agent it recorded for that key. run only starts this work, and the answer reaches the caller
 * later from the timer, player or lookup thread. A kill timer reports an error if no answer
 * arrives within both HTTP timeouts plus one second. TrackerCallBack passes on only the first
 * answer, logs an event with the elapsed time and cancels the timer.
 */
package com.eltevel.doubao.ui.page;

import android.media.MediaPlayer;

import com.eltevel.android.fw.model.ambassador.impl.TudouHttpClient;
import com.eltevel.android.fw.util.Digest;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.flurry.FlurryUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class PlayUAGetThread extends Thread {
  private static final String TAG = PlayUAGetThread.class.getSimpleName();

  private static final boolean DEBUG = false;

  private static final String HOST_URL = "http://ua.example";

  private static final String TEST_URL = "http://log-test.example";

  String mUrl;

  /**
   * Random key for each instance, passed through a digest, that ties the player's set request to
   * the later query.
   */
  String mKeyStr = Digest.digest(UUID.randomUUID().toString());

  String mRoutine = "";

  /**
   * Static, so all instances share one HTTP client.
   */
  static HttpClient sClient = TudouHttpClient.getHttpClient();

  private int mConnTimeOut, mSOTimeOut;

  /**
   * Time after which the kill timer reports an error if no answer has come.
   */
  private int mKillTimeOut;

  public String mUA;

  private TrackerCallBack mCallback;

  private Timer mKillTimer;

  private long mTimeTick;

  public interface Callback {

    void onUAResult(String ua);

    void onUAError(int errorId, String desc);
  }

  class TrackerCallBack implements Callback {

    private Callback mCallBack;

    // the kill timer and the lookup may both answer: the first answer is the one delivered
    private final AtomicBoolean mAnswered = new AtomicBoolean(false);

    public TrackerCallBack(Callback callBack) {
      mCallBack = callBack;
    }

    @Override
    public void onUAResult(final String ua) {
      // getAndSet lets the first call win; any later result or error, including the timer's, is
      // dropped.
      if (mAnswered.getAndSet(true)) {
        return;
      }
      mCallBack.onUAResult(ua);

      Map<String, String> para = genPara();
      para.put("KEY_TEXT", ua);
      FlurryUtil.logEvent("UA_FETCH_OK", para);
      cancelTimer();
    }

    @Override
    public void onUAError(final int errorId, final String desc) {
      if (mAnswered.getAndSet(true)) {
        return;
      }
      mCallBack.onUAError(errorId, desc);

      Map<String, String> para = genPara();
      para.put("KEY_TEXT", errorId + "\t" + desc);
      FlurryUtil.logEvent("UA_FETCH_ERROR", para);
      cancelTimer();
    }
  }

  public PlayUAGetThread(final Callback callback, int connTimeOut, int SOTimeOut) {
    super(TAG);
    mCallback = new TrackerCallBack(callback);
    mConnTimeOut = connTimeOut;
    mSOTimeOut = SOTimeOut;
    // Example: a 5000 ms connect timeout and a 10000 ms socket timeout give a kill timeout of
    // 16000 ms, one second more than both added up.
    mKillTimeOut = mConnTimeOut + mSOTimeOut + 1000;
    mKillTimer = new Timer("Kill " + TAG);
  }

  /**
   * Only schedules the timer and starts the player's asynchronous prepare; the answer comes later
   * from other threads.
   */
  @Override
  public synchronized void run() {
    // 开启获取UA的计时器
    mKillTimer.schedule(new TimerTask() {

      @Override
      public void run() {

        // Goes through TrackerCallBack, so it is dropped if a result or error has already been
        // delivered.
        mCallback.onUAError(-7777, "timer timeout");
      }
    }, mKillTimeOut);

    mUrl = DEBUG ? TEST_URL : HOST_URL;
    mRoutine = "wl_helper";

    setUA();

  }

  protected void kill() {
    interrupt();
    // Cancelling the timer drops the pending timeout report.
    cancelTimer();

    TudouLog.d(TAG, "kill myself");
  }

  protected void cancelTimer() {
    if (mKillTimer != null) {
      mKillTimer.cancel();
      TudouLog.d(TAG, "cancel timer");
    }
  }

  /** 设置当前的UA值：由MediaPlayer请求服务器，出错回调时再查询UA */
  protected void setUA() {
    final MediaPlayer mediaPlayer = new MediaPlayer();
    try {
      // Start time for the elapsed time logged with the result or the error.
      mTimeTick = System.currentTimeMillis();

      mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(final MediaPlayer mp, final int what, final int extra) {
          // the player reports on the main thread: the lookup goes on a thread of its own
          new Thread(new Runnable() {

            @Override
            public void run() {
              fetchUA();
            }
          }, TAG).start();

          // The player is released once it reports an error, and returning true marks the error as
          // handled.
          mp.release();
          return true;
        }
      });

      // The set request carries the key so that fetchUA can query the same key afterwards.
      final String path = mUrl + "/" + mRoutine + "/ua?action=set&key=" + mKeyStr;
      FlurryUtil.logEvent("UA_FETCH");
      mediaPlayer.setDataSource(path);
      // prepareAsync returns at once, and the outcome arrives through the error listener.
      mediaPlayer.prepareAsync();
    } catch (IOException e) {
      TudouLog.d(TAG, "IOException", e);
      // When the data source fails, the player is released and error 0 is reported at once; no
      // lookup follows.
      mediaPlayer.release();
      final int errorId = 0;
      final String desc = "IOException in get UA";
      mCallback.onUAError(errorId, desc);
    }
  }

  /** 通过http GET向服务器查询，从而获得UA */
  protected void fetchUA() {
    try {
      final String url = mUrl + "/" + mRoutine + "/ua?action=query&key=" + mKeyStr;
      HttpGet get = new HttpGet(url);

      // Connect and read timeouts are the constructor's values, and the kill timer allows one
      // second more than their sum.
      get.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, mConnTimeOut);
      get.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, mSOTimeOut);

      final HttpResponse response = sClient.execute(get);
      HttpEntity entity = response.getEntity();
      String ua = EntityUtils.toString(entity, "utf-8");
      // Surrounding whitespace is trimmed before the check and before the value is reported.
      ua = ua.trim();

      /** 如果返回的信息中不包含"not exist key"，则说明获得有效的UA */
      if (!ua.contains("not exist key")) {
        TudouLog.d(TAG, "fetched ua: " + ua);

        mCallback.onUAResult(ua);
      }
      /** 如果返回的包含"not exist key"，则说明无有效的UA获得 */
      else {
        final String desc = "invalid ua: " + ua;

        final int errorId = -1;

        TudouLog.e(TAG, "fetch ua error. ua: " + ua);
        Map<String, String> para = new HashMap<String, String>();
        para.put("KEY_TEXT", ua);
        FlurryUtil.logEvent("UA_FETCH_INVALID", para);

        // Error -1 marks a reply that holds no recorded user agent; the transport failures below
        // report 0.
        mCallback.onUAError(errorId, desc);
      }

    } catch (ClientProtocolException e) {
      TudouLog.e(TAG, "ClientProtocolException", e);

      final int errorId = 0;
      final String desc = "ClientProtocolException in get UA";
      mCallback.onUAError(errorId, desc);
    } catch (IOException e) {
      TudouLog.e(TAG, "IOException", e);

      final int errorId = 0;
      final String desc = "IOException in get UA";
      mCallback.onUAError(errorId, desc);
    }
  }

  /**
   * Time elapsed since setUA started, added to each logged result or error.
   */
  protected Map<String, String> genPara() {
    long elapseTime = System.currentTimeMillis() - mTimeTick;

    Map<String, String> para = new HashMap<String, String>();
    para.put("KEY_UA_FETCH_ELAPSE_TIME", elapseTime + "");

    return para;
  }
}
