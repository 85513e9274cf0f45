/*
 * Sends a recorded file as the raw body of one POST and parses the XML reply. When the reply
 * reports success with a task id, it writes that id and a processing status into the local
 * database for the given record id. The two App flags are shared state: this method clears them on
 * entry and sets one of them for each of the two special result codes. Callers should read the
 * flags only after a false return.
 */
package com.zalteria.norrifen.ranan.upload;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.zalteria.norrifen.database.DatabaseHandler;
import com.zalteria.norrifen.ranan.App;
import com.zalteria.norrifen.ranan.entity.Record;
import com.zalteria.norrifen.ranan.xmlparser.XMLHandler;
import com.zalteria.norrifen.ranan.xmlparser.XMLObject;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Uploads a tone to the portal as a DIY tone:
 * POST http://PORTAL_URL/rbtservice/uploaddiytone.do?sid=&tonename=&playtime=&cyid= with the wav as
 * an octet-stream body. The reply is XML with resultcode and, on success, content/taskid.
 */
public class UploadUtility {

	/**
	 * 60 seconds for both connect and read, twice the limit APIConnection uses.
	 */
	private static final int TIMEOUT = 60000;

	/**
	 * On success the record gets the task id and the status "To Be Processed". On failure
	 * App.isSessionExpired or App.isUnsubscribedUser tells why.
	 */
	public static boolean uploadFile(Activity activity, int recordId, File file, String playtime, String toneName, String cyId) {
		// Cleared first so that a flag left over from an earlier call cannot be mistaken as the
		// reason for this call's failure.
		App.setSessionExpired(false);
		App.setUnsubscribedUser(false);
		// A null toneName or cyId is sent as an empty parameter; the sid and playtime are encoded
		// as they are passed.
		String url = "http://" + UploadConfiguration.getInstance().getPORTAL_URL(activity)
				+ "/rbtservice/uploaddiytone.do"
				+ "?sid=" + Uri.encode(App.getSid(activity))
				+ "&tonename=" + Uri.encode(toneName == null ? "" : toneName)
				+ "&playtime=" + Uri.encode(playtime)
				+ "&cyid=" + Uri.encode(cyId == null ? "" : cyId);
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(new FileEntity(file, "application/octet-stream"));

		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
		HttpClient client = new DefaultHttpClient(httpParameters);
		XMLObject responseXML;
		try {
			HttpResponse response = client.execute(httpPost);
			// The HTTP status is never checked; only the parsed resultcode decides the outcome.
			responseXML = new XMLHandler(response.getEntity().getContent()).getXMLResult();
		} catch (IOException e) {
			Log.e("UploadUtility", "upload failed", e);
			return false;
		} finally {
			client.getConnectionManager().shutdown();
		}
		// A missing reply or a missing resultcode is a plain failure with neither flag set.
		if (responseXML == null || responseXML.getChild("resultcode") == null)
			return false;

		int resultCode = responseXML.getChild("resultcode").getIntegerValue();
		if (resultCode == App.EXPIRE_SESSION_ERROR_CODE) {
			App.setSessionExpired(true);
			return false;
		}
		if (resultCode == App.UNSUBSCRIBE_ERROR_CODE) {
			App.setUnsubscribedUser(true);
			return false;
		}
		// Any other nonzero code, or a success reply without content/taskid, fails without
		// touching the database.
		if (resultCode != 0 || responseXML.getChild("content") == null
				|| responseXML.getChild("content").getChild("taskid") == null)
			return false;

		Record record = new Record();
		record.setRecordId(recordId);
		record.setTaskId(responseXML.getChild("content").getChild("taskid").getStringValue());
		record.setStatus(App.TO_BE_PROCESSED);
		DatabaseHandler db = DatabaseHandler.getInstance(activity);
		// Two separate updates on the same record id, the task id first and then the status.
		db.Update_TaskID(record);
		db.Update_Status(record);
		db.close();
		return true;
	}
}
