/*
 * Background task that sends a GET to the update endpoint, reads the string field apkUpdateUrl
 * from the JSON body and returns it. onPostExecute then hands the result, which may be null, to
 * onUpdateReslut on the main thread, an empty hook for subclasses to override.
 */
package com.eltevel.doubao.update;

import android.os.AsyncTask;

import com.eltevel.android.fw.model.ambassador.impl.TudouHttpClient;
import com.eltevel.android.fw.util.TudouLog;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求apk更新
 */
public class UpdateTask extends AsyncTask<String, Void, String>{

    private final static String TAG = UpdateTask.class.getSimpleName();
    private static final boolean DEBUG = true;
    private static final String HOST_URI_TEST = "http://apitest.example";
    private static final String URI_STR = HOST_URI_TEST + "/doubao/apk_update";
    
    @Override
    protected String doInBackground(String... params) {

        // With no params the query is empty and the URL ends in a bare "?".
        String p = "";
        if(params != null && params.length > 0){
            p = params[0];
        }
        // The first param is appended as given, with no encoding, so callers pass a ready query
        // string: "a=1&b=2" gives ".../apk_update?a=1&b=2".
        final String url =  URI_STR + "?" + p;
        HttpClient httpclient = TudouHttpClient.getHttpClient();
        if (DEBUG) {
            TudouLog.d(TAG, "url: " + url);
        }
        // Prepare a request object
        HttpUriRequest request = new HttpGet(url);
        int statusCode;
        HttpResponse response = null;
        // Stays null for a non-200 status, a missing apkUpdateUrl key, or any caught network or
        // parse exception.
        String updateUrl = null; 
        try {
            // Execute the request
            response = httpclient.execute(request);

            statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                // The body is decoded as UTF-8 and trimmed, so surrounding whitespace does not
                // break the JSON parse.
                String result = EntityUtils.toString(entity, HTTP.UTF_8);
                result = result.trim();
                JSONObject json = new JSONObject(result);
                updateUrl = json.getString("apkUpdateUrl");
            }else{
                if (DEBUG) {
                    TudouLog.e(TAG, "statusCode: " + statusCode);
                }
            }
        }catch (ClientProtocolException e) {
            TudouLog.e(TAG, "ClientProtocolException", e);
        } catch (IOException e) {
            TudouLog.e(TAG, "IOException", e);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (DEBUG) {
            TudouLog.d(TAG, "update url: " + updateUrl);
        }
        return updateUrl;
    
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        onUpdateReslut(result);
    }
    
    /**
     * Runs on the main thread; a null url means the lookup failed.
     */
    protected void onUpdateReslut(String url){
        
    }

}
