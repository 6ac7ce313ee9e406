/*
 * Base activity for the app's pages, sitting between the framework's page activity and the
 * concrete screens. It turns local messages that nothing else consumed into navigation to the
 * playlist, player or history screens. It keeps a map of objects that survive configuration
 * changes, and it builds the quit, no-network and update dialogs. Each lifecycle step is mirrored
 * into the framework's message dispatch and into Flurry analytics: a session spans onStart to
 * onStop, a timed OPEN_ACTIVITY event spans onResume to onPause, and environment and CPU details
 * are logged when the app returns after a long enough pause. A network receiver is registered in
 * onResume and unregistered in onPause, so those two calls must stay paired.
 */
package com.eltevel.doubao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;
import com.eltevel.android.fw.activity.AbsPageActivity;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.android.mediaplayer.R;
import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.NonConfInstanceContainer;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.api.Protocol;
import com.eltevel.doubao.model.db.IProviderPolicy;
import com.eltevel.doubao.model.db.ProviderImpl;
import com.eltevel.doubao.network.NetWorkReceiver;
import com.eltevel.doubao.util.CPUFeature;

import java.util.HashMap;
import java.util.Map;

public abstract class PageActivity extends AbsPageActivity {
    /**
     * The update task in this package logs under this tag too.
     */
    static final String TAG = PageActivity.class.getSimpleName();

    private static final boolean DEBUG_RETAIN_NON_CONF = false;

    /**
     * Dialog ids passed to showDialog; onCreateDialog builds the quit, no-network and update
     * dialogs itself and hands every other id, including the clear-history and mobile-network
     * ones, to the superclass.
     */
    public static final int DIALOG_QUIT = 100001;
    public static final int DIALOG_NO_NETWORK = 100002;
    public static final int DIALOG_CLEAR_HISTORY = 100003;
    public static final int DIALOG_USE_MOBILE_NETWORK = 100004;
    public static final int DIALOG_UPDATE = 100005;

    /**
     * Time of the most recent onPause of any page, shared by all pages in the process; onStart
     * compares against it to decide whether the return counts as a new visit. It starts at 0, so
     * the first start in a process measures the gap from the epoch.
     */
    private static long sLastPauseTime;
    /**
     * Set once the environment maps below are filled; being static, the maps are built at most
     * once per process and reused by every page.
     */
    static boolean sParamInitiated = false;
    protected static HashMap<String,String> sKeyEnvParameters;
    protected static HashMap<String,String> sCpuEnvParameters;

    /**
     * Objects kept across a configuration change: onRetainNonConfigurationInstance hands this map
     * to the system, and the next onCreate receives it back. Entries come from
     * CODE_FW_RETAIN_NON_INS_STATE messages and from showDialog(int, IMsg).
     */
    protected Map<String,Object> mNonConfInstance;

    /**
     * One-shot supplier of the data for the dialog being shown; null when there is none.
     */
    private DialogDataHandler dlgDataHandler;

    private BroadcastReceiver netWorkReceiver;
    /**
     * Parameters for the OPEN_ACTIVITY timed event: the activity tag set in onCreate and the
     * resource configuration refreshed on each resume.
     */
    Map<String,String> mOpenActParameters;
    /**
     * Download address found by the update task; the update dialog's confirm button opens it.
     */
    protected Uri mUpdateUri;

    IProviderPolicy mDBProvider;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses choose the orientation by overriding onGetScreenOrientation; the default
        // leaves it to the system.
        setRequestedOrientation(onGetScreenOrientation());

        mDBProvider = ProviderImpl.getInstance(getApplicationContext());
        mOpenActParameters = new HashMap<String, String>();
        mOpenActParameters.put("KEY_ACTIVITY_TAG", getTag());

        // Non-null only when this instance replaces one destroyed by a configuration change. In
        // that case the saved map is republished to the components through a
        // CODE_FW_SAVE_NON_INS_STATE message, the dialog data handler is rebuilt if
        // showDialog(int, IMsg) stored a message earlier, and a CONF_CHANGE event is logged.
        mNonConfInstance = (Map<String,Object>) getLastNonConfigurationInstance();
        if(null == mNonConfInstance){
            mNonConfInstance = new HashMap<String, Object>();
        }else{
            dispatchMsg(new Msg(IMsg.CATEGORY_LOCAL, Msg.CODE_FW_SAVE_NON_INS_STATE, mNonConfInstance));

            if(mNonConfInstance.containsKey( DialogDataHandler.class.getSimpleName())){
                createDialogDataHandler((IMsg)mNonConfInstance.get( DialogDataHandler.class.getSimpleName()));
            }

            HashMap<String,String> parameters = new HashMap<String, String>();
            parameters.put("KEY_ACTIVITY_TAG", getTag());
            parameters.put("KEY_RES_CONF", getString(R.string.lib_res_conf));
            FlurryUtil.logEvent("CONF_CHANGE", parameters);
        }

        if(checkUpdate()){
        }
    }

    /**
     * Hook for subclasses; the base version reports no update.
     */
    protected boolean checkUpdate(){
        return false;
    }

    protected int onGetScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * Called by the system before a configuration change destroys the activity; the returned map
     * is what the next onCreate reads back.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return mNonConfInstance;
    }

    /**
     * Fallback for local messages that no component consumed. The three navigation codes only fill
     * the intent and break out to startActivity at the end. The other known codes return early,
     * and any unknown code throws IllegalStateException, so a new message code must be handled
     * here or earlier.
     */
    @Override
    protected void onUnHandleLocalMsg(IMsg msg) {
        int code = msg.getCode();
        Intent intent = new Intent();
        switch(code){
            case Msg.CODE_VIEW_VIDEOS_BY_ALBUM:{
                intent.setClass(PageActivity.this, PlaylistActivity.class);
                intent.putExtra(PlaylistActivity.EXTRA_ALBUM, (Parcelable)msg.getData());
                break;
            }
            case Msg.CODE_PLAY_BY_TS:{
                intent.setClass(PageActivity.this, PlayerActivity.class);
                intent.putExtra(PlayerActivity.EXTRA_VIDEO, (Parcelable)msg.getData());
                break;
            }
            case Msg.CODE_VIEW_WATCH_HISTORY:{
                intent.setClass(PageActivity.this, HistoryActivity.class);
                break;
            }
            case Msg.CODE_SORT_VIDEOS : {
                TudouLog.e(TAG, "unHandleed local msg CODE_SORT_VIDEOS, ignore this msg.");
                return;
            }
            case Msg.CODE_FW_FINISH_ACTIVITY: {
                finish();
                return;
            }
            // A component asks for an object to survive a configuration change: its key and data
            // go into mNonConfInstance, replacing any earlier value under the same key.
            case Msg.CODE_FW_RETAIN_NON_INS_STATE: {
                NonConfInstanceContainer data = (NonConfInstanceContainer)msg.getData();
                String key = data.getKey();
                Object instance = data.getData();

                mNonConfInstance.put(key, instance);
                return;
            }
            default:{
                String strErr = "onUnHandleLocalMsg. msg: " + msg;
                throw new IllegalStateException(strErr);
            }
        }

        startActivity(intent);
    }

    /**
     * Network responses are wrapped as network-category messages that reuse the response code and
     * carry the response itself as data.
     */
    @Override
    protected IMsg toMsg(final IResponse res) {
        return new Msg(IMsg.CATEGORY_NETWORK, res.getCode(), res);
    }

    /**
     * Only requests with the image code count as image requests; isImageRes applies the same test
     * to responses.
     */
    @Override
    protected boolean isImageReq(IRequest req) {
        int code = req.getCode();
        return (Protocol.CODE_GET_IMAGE == code);
    }

    @Override
    protected boolean isImageRes(IResponse res) {
        int code = res.getCode();
        return (Protocol.CODE_GET_IMAGE == code);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Starts the analytics session that onStop or close ends.
        FlurryAgent.onStartSession(this, FlurryUtil.KEY);

        long nowTime = System.currentTimeMillis();
        // Logs the environment only when the gap since the last pause exceeds two thirds of the
        // session threshold. For example, with a threshold of 30000 ms the cut-off is 20000 ms:
        // returning 25000 ms after a pause logs, while returning after 15000 ms does not.
        if ( (nowTime - sLastPauseTime) > FlurryUtil.SESSION_CONTINUS_THRESHOLD * 2.0/3.0 ) {
            // The maps are built on the first qualifying start of the process and reused
            // afterwards.
            if (! sParamInitiated) {
                sKeyEnvParameters = new HashMap<String, String>();
                sKeyEnvParameters.put("KEY_MODEL", Build.MODEL);
                sKeyEnvParameters.put("KEY_SDK_VERSION", "" + Build.VERSION.SDK_INT);
                sKeyEnvParameters.put("KEY_CHANNEL", getString(com.eltevel.android.fw.R.string.conf_channel));

                PackageInfo pkgInfo;
                // The placeholders stay if the package lookup fails, so every version key is still
                // present in the logged map.
                String versionName = "not found.";
                String versionCode = "not found.";
                String packageName = "not found.";
                try {
                    pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionName = pkgInfo.versionName;
                    versionCode = "" + pkgInfo.versionCode;
                    packageName = pkgInfo.packageName;
                } catch (PackageManager.NameNotFoundException e) {
                    TudouLog.e(TAG, "NameNotFoundException", e);
                }
                sKeyEnvParameters.put("KEY_VERSION_NAME", versionName);
                sKeyEnvParameters.put("KEY_VERSION_CODE", versionCode);
                sKeyEnvParameters.put("KEY_PACKAGE_NAME", packageName);
                sKeyEnvParameters.put("KEY_APPLICTION_NAME", getString(com.eltevel.android.fw.R.string.conf_app_name));


                sKeyEnvParameters.put("KEY_USE_SELF_PLAYER", String.valueOf(DouBaoApplication.USE_SELF_PLAYER));


                sCpuEnvParameters = new HashMap<String, String>();

                CPUFeature fetaure = new CPUFeature();
                sCpuEnvParameters.put("KEY_CPU_PROCESSOR", fetaure.getProcessor());
                sCpuEnvParameters.put("KEY_CPU_FAMILY", fetaure.getCpuFamily());
                sCpuEnvParameters.put("KEY_CPU_FEATURES", fetaure.getFeatures());
                // The remaining CPU fields are combined into one string value.
                String extra = "implementer:" + fetaure.getImplementer() + " architecture: "
                        + fetaure.getArchitecture() + " variant:" + fetaure.getVariant()
                        + " part:" + fetaure.getPat() + " revision:" + fetaure.getRevision();
                sCpuEnvParameters.put("KEY_CPU_EXTRA", extra);

                sParamInitiated = true;
            }

            FlurryUtil.logEvent("KEY_ENV", sKeyEnvParameters);
            FlurryUtil.logEvent("CPU_INFO", sCpuEnvParameters);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new receiver is created on each resume, and onPause unregisters that same instance.
        netWorkReceiver = new NetWorkReceiver();

        // Lets components react to the page coming to the foreground; onPause sends the matching
        // pause message.
        dispatchMsg(new Msg(IMsg.CATEGORY_LOCAL, Msg.CODE_FW_ACTIVITY_ON_RESUME, null));

        IntentFilter intentFilterNetWork = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netWorkReceiver, intentFilterNetWork);

        FlurryUtil.onPageView();
        // Refreshed on every resume because the resource configuration can differ after a change
        // such as rotation. Passing true makes OPEN_ACTIVITY a timed event, which onPause ends.
        mOpenActParameters.put("KEY_RES_CONF", getString(R.string.lib_res_conf));
        FlurryUtil.logEvent("OPEN_ACTIVITY", mOpenActParameters, true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        dispatchMsg( new Msg(IMsg.CATEGORY_LOCAL, Msg.CODE_FW_ACTIVITY_ON_PAUSE, null));

        unregisterReceiver(netWorkReceiver);

        // Recorded for the next onStart of any page, which measures its gap from here.
        sLastPauseTime = System.currentTimeMillis();

        FlurryUtil.endTimedEvent("OPEN_ACTIVITY");
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Ends the session opened in onStart.
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void close() {
        // Ends the analytics session before the framework closes the page.
        FlurryAgent.onEndSession(this);
        super.close();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(com.eltevel.android.fw.R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Release and monkey builds lose the logcat item; other builds get an about item added.
        if(sApplication.isReleaseMode() || sApplication.isMonkeyMode()){
            menu.removeItem(com.eltevel.android.fw.R.id.logcat);
        } else {
            menu.add(0, com.eltevel.android.fw.R.id.about, 0, "about");
        }

        menu.removeItem(com.eltevel.android.fw.R.id.about);    // the about item is not shown
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // Only the logcat branch returns true directly; the other items act and then fall through
        // to the superclass.
        if(id == com.eltevel.android.fw.R.id.logcat) {
            gotoLogActivity();
            return true;
        } else if(id == com.eltevel.android.fw.R.id.feedback) {
            final String uri = "http://weibo.com/sampleuser";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            FlurryUtil.logEvent("MENU_FEEDBACK_CLICK");
        } else if(id == com.eltevel.android.fw.R.id.quit) {
            confirmQuit();
            FlurryUtil.logEvent("MENU_EXIT_CLICK");
        } else if (id == com.eltevel.android.fw.R.id.about) {
            startActivity(new Intent(this, AboutActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void gotoInfoActivity() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    /**
     * Opens the quit dialog, which asks before closing the application.
     */
    protected void confirmQuit() {
        showDialog(DIALOG_QUIT);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        // The quit text depends on the package name, and either text is a format string filled
        // with the configured app name. Android creates a dialog once per id and reuses it, so
        // this message is fixed at the first showDialog.
        if(id == DIALOG_QUIT){
            final String pkgName = getPackageName();
            int quitRes = com.eltevel.android.fw.R.string.dia_quit_message;
            if("com.eltevel.doubao".equals(pkgName)){
                quitRes = com.eltevel.android.fw.R.string.dia_quit_message_from_offical_client;
            }
            String message = String.format(getString(quitRes),
                    getString(com.eltevel.android.fw.R.string.conf_app_name));
            dialog = new AlertDialog.Builder(this)
                                .setTitle(com.eltevel.android.fw.R.string.dia_quit_title)
                                .setMessage(message)
                                .setNegativeButton(com.eltevel.android.fw.R.string.cancel, null)
                                .setPositiveButton(com.eltevel.android.fw.R.string.confirm,
                                            new DialogInterface.OnClickListener(){

                                                @Override
                                                public void onClick(final DialogInterface dialog, final int which) {
                                                    FlurryUtil.logEvent("APP_CLOSE_BY_USER");
                                                    closeApplication();
                                                }
                                            })
                                .create();
        }else if(id == DIALOG_NO_NETWORK){
            // Not cancelable, so the user must choose between opening system settings and quitting
            // the application.
            dialog = new AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(com.eltevel.android.fw.R.string.dia_no_network_title)
            .setMessage(com.eltevel.android.fw.R.string.dia_no_network_message)
            .setNegativeButton(com.eltevel.android.fw.R.string.dia_set_network,
                               new DialogInterface.OnClickListener() {

                                   @Override
                                   public void onClick(DialogInterface dialog,
                                           int which) {
                                       PageActivity.this.startActivity(new Intent(
                                               Settings.ACTION_SETTINGS));
                                       dialog.dismiss();
                                   }
                               }).setPositiveButton(com.eltevel.android.fw.R.string.quit,
                                 new DialogInterface.OnClickListener() {

                                     @Override
                                     public void onClick(
                                             DialogInterface dialog,
                                             int which) {
                                         dialog.dismiss();
                                         PageActivity.this
                                                 .closeApplication();
                                     }
                                 }).create();
        }else if(id == DIALOG_UPDATE){
            // Not cancelable. The negative button, labelled confirm, opens mUpdateUri in a viewer,
            // while the positive button, labelled cancel, only dismisses. mUpdateUri is read at
            // click time, so it holds whatever the update task set last.
            dialog = new AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(com.eltevel.android.fw.R.string.dia_update_title)
            .setMessage(com.eltevel.android.fw.R.string.dia_update_message)
            .setNegativeButton(com.eltevel.android.fw.R.string.confirm,
                    new DialogInterface.OnClickListener() {

                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         Intent intent = new Intent(Intent.ACTION_VIEW);
                         intent.setData(mUpdateUri);
                         startActivity(intent);
                         dialog.dismiss();
                     }
                 }).setPositiveButton(com.eltevel.android.fw.R.string.cancel, new DialogInterface.OnClickListener() {

                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         dialog.dismiss();
                     }
                 }).create();
        }else{
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    /**
     * Supplies the data for a dialog opened with showDialog(int, IMsg).
     */
    protected interface DialogDataHandler{
        Object createDialogData();
    }

    /**
     * The handler returns the message's data once and then clears itself, so a later call to
     * getDialogDataHandler returns null.
     */
    private void createDialogDataHandler(final IMsg msg){
        dlgDataHandler = new DialogDataHandler(){

            @Override
            public Object createDialogData() {
                final Object ret = msg.getData();
                deleteDialogHandler();

                return ret;
            }

        };
    }

    private void deleteDialogHandler(){
        dlgDataHandler = null;
    }

    /**
     * The handler is set before showDialog so that the dialog code can read the data. The message
     * is stored under the handler's class name so that onCreate can rebuild the handler after a
     * configuration change.
     */
    protected void showDialog(final int code, final IMsg msg){
        createDialogDataHandler(msg);
        showDialog(code);

        final String key = DialogDataHandler.class.getSimpleName();
        mNonConfInstance.put(key, msg);
    }

    protected DialogDataHandler getDialogDataHandler(){
        return dlgDataHandler;
    }

    /**
     * Sends the user to the home screen without finishing this page; if no home activity is found,
     * it logs the error and returns false.
     */
    protected boolean gotoHome(){
        boolean ret;
        Intent intent= new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        try{
            startActivity(intent);
            ret = true;
        }catch(ActivityNotFoundException e){
            TudouLog.e(TAG, "ActivityNotFoundException", e);
            ret = false;
        }

        return ret;
    }
}
