/*
 * Runs one HTTP POST on a background thread through the shared TudouHttpClient, adding the first
 * string passed to execute to a remote id list with op=add. The URL's pass value ends with the
 * current date. Only the response status is logged, and protocol or I/O errors are logged rather
 * than rethrown, so callers get no result back.
 */
package com.eltevel.doubao.ui.page;

import android.os.AsyncTask;
import android.text.format.DateFormat;

import com.eltevel.android.fw.model.ambassador.impl.TudouHttpClient;
import com.eltevel.android.fw.util.TudouLog;

import java.io.IOException;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public class TransferCodecAsyncTask extends AsyncTask<String, Void, Void>{
	
    private final static String TAG =  TransferCodecAsyncTask.class.getSimpleName();

    
	@Override
    protected Void doInBackground(String... list) {
		// Only list[0] is used, so execute needs at least one id.
		requestTransferCodec(list[0]);
        return null;
    }
	
	protected void requestTransferCodec(String id) {
		HttpClient client = TudouHttpClient.getHttpClient();
		// Formatted as yyyyMMdd in the device's default time zone and appended to the pass value,
		// so the URL changes daily.
		String date = (String)DateFormat.format("yyyyMMdd", new Date());
		String uri = "http://api.videoservice.example/v5/wireless.wlmp4/3/YOUR_APP_KEY/json/?"
				+ "idlist=" + id
				+ "&op=add"
				+ "&pass=YOUR_PASS" + date;
		// the pass parameter is left out of the log
		TudouLog.d( TAG, "Uri: " + uri.substring( 0, uri.indexOf( "&pass=" ) ) );
		
		HttpUriRequest req = new HttpPost(uri);
		try {
			HttpResponse res = client.execute(req);
			TudouLog.d( TAG, "statusCode: " + res.getStatusLine().getStatusCode() );
		} catch (ClientProtocolException e) {
			TudouLog.e( TAG, "ClientProtocolException", e );
		} catch (IOException e) {
			TudouLog.e( TAG, "ClientProtocolException", e );
		}
	}
}
