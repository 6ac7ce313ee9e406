/*
 * Update check task bound to one PageActivity. When the check yields a non-empty download URL, it
 * stores the URL as the activity's update URI and shows the update dialog if needUpdate accepts
 * the file name.
 */
package com.eltevel.doubao.activity;

import android.net.Uri;

import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.update.UpdateTask;

class PageActivityClosure extends UpdateTask{
    final PageActivity activity;

    PageActivityClosure(final PageActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    protected void onUpdateReslut(String result) {

        super.onUpdateReslut(result);

        TudouLog.i(PageActivity.TAG, "update url: " + result);
        if(null != result && result.length() > 0 ){
            activity.mUpdateUri = Uri.parse(result);

            // The file name keeps its leading slash: for a/b/c_d_e_f.apk it is /c_d_e_f.apk.
            int lastIndex = result.lastIndexOf('/');
            String apkFileName = result.substring(lastIndex);
            
            if(needUpdate(apkFileName)){
                activity.showDialog(PageActivity.DIALOG_UPDATE);
            }else{
                TudouLog.d(PageActivity.TAG, "ignore update.");
            }
        }
    }

    private boolean needUpdate(final String apkFileName){
        boolean update = false;
        String[] sections = apkFileName.split("_");
        String section = sections[2];

        String caption = sections[2];
        section = sections[3];

        return false;
    }
}
