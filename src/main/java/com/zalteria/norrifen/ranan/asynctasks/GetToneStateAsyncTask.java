/*
 * Asks the server once for the processing state of one record, chosen by record id, stores the
 * outcome in the database, then reopens the records screen. onPreExecute shows a non-cancellable
 * progress dialog. doInBackground looks up the task id, sends the HTTP GET, parses the XML reply
 * and saves status, tone id and task id, all off the UI thread. onPostExecute shows a toast on
 * failure, dismisses the dialog and replaces the current activity with MyRecordsActivity. The
 * isError flag carries failure from the background thread to onPostExecute.
 */
package com.zalteria.norrifen.ranan.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zalteria.norrifen.database.DatabaseHandler;
import com.zalteria.norrifen.ranan.App;
import com.zalteria.norrifen.ranan.MyRecordsActivity;
import com.zalteria.norrifen.ranan.R;
import com.zalteria.norrifen.ranan.entity.Record;
import com.zalteria.norrifen.ranan.upload.UploadConfiguration;
import com.zalteria.norrifen.ranan.xmlparser.XMLHandler;
import com.zalteria.norrifen.ranan.xmlparser.XMLObject;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GetToneStateAsyncTask extends AsyncTask<String, Void, InputStream> {
    private int currentRecord;
    private ProgressDialog dialog;
    /**
     * Stays empty when no record matches, and the request is then still sent with an empty taskid.
     */
    private String taskId = "";
    private boolean isError;
    private Activity activity;
    public GetToneStateAsyncTask (Activity activity, int currentRecord) {
        this.activity = activity;
        this.currentRecord = currentRecord;
    }

    @Override
    protected InputStream doInBackground(String... arg0) {
        DatabaseHandler dbHandler = DatabaseHandler.getInstance(activity);
        if (dbHandler.Get_Total_RECORDS() > 0) {

            // The last record whose id matches sets taskId.
            for (int i = 0; i < dbHandler.Get_RECORDS().size(); i++) {
                if (dbHandler.Get_RECORDS().get(i).getRecordId() == currentRecord) {
                    taskId = dbHandler.Get_RECORDS().get(i).getTaskId();
                }
            }
        }
        dbHandler.close();
        String url = "http://" + UploadConfiguration.getInstance().getPORTAL_URL(activity) + "/rbtservice/querydiytonestatus.do?sid=" + App.getSid(activity) + "&taskid=" + taskId;
        Log.d("ranan", "taskId:-" + taskId);
        HttpGet request = new HttpGet(url);
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);
        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpResponse response = null;
        try {
            response = client.execute(request);
            final HttpEntity responseHttpEntity = response.getEntity();
            InputStream in = responseHttpEntity.getContent();
            if (in != null) {
                XMLHandler xmlHandler = new XMLHandler(in);
                XMLObject xmlResult = xmlHandler.getXMLResult();
                DatabaseHandler db = DatabaseHandler.getInstance(activity);

                if (db.Get_Total_RECORDS() > 0) {
                    Record record = new Record();
                    record = db.Get_Track(currentRecord);
                    if (record != null) {
                        int resultCode = xmlResult.getChild("resultcode").getIntegerValue();

                        if (resultCode == 0) {
                            // diystatus 1 saves the ccode and marks setAsRbt, 0 marks To Be
                            // Processed, 3 marks Rejected and 2 flags an error without changing
                            // the status. Other values leave the status unchanged.
                            int diystatus = xmlResult.getChild("content").getChild("diystatus").getIntegerValue();
                            if (diystatus == 1) {
                                record.setStatus("setAsRbt");
                                String recordToneID = xmlResult.getChild("content").getChild("ccode").getStringValue();

                                record.setToneIdAtRBT(recordToneID);
                                db.Update_Ccode(record);
                            } else if (diystatus == 0) {
                                record.setStatus("To Be Processed");
                                // Unlike the Rejected case, this branch also calls Update_Ccode.
                                db.Update_Ccode(record);
                            }else if (diystatus == 3) {
                                record.setStatus("Rejected");
                            }else if (diystatus == 2) {
                                isError = true;
                            }
                        } else {
                            isError = true;
                        }
                        // Task id and status are saved whatever the resultcode, so a failed query
                        // still rewrites the stored values.
                        record.setTaskId(taskId);
                        db.Update_TaskID(record);
                        db.Update_Status(record);
                    }
                }
                db.close();
                in.close();
            }
        } catch (ClientProtocolException e) {
            isError = true;
            e.printStackTrace();
        } catch (IOException e) {
            isError = true;
            e.printStackTrace();
        } finally {
            // Releases the client's connections on success and on failure alike.
            client.getConnectionManager().shutdown();
        }
        // Always null; results reach the UI only through the database and isError.
        return null;
    }

    protected void onProgressUpdate(Void... params) {

    }

    protected void onPostExecute(InputStream is) {

        // isError stays false when the reply stream was null or no matching record existed, so
        // those cases show no toast.
        if(isError){
            Toast.makeText(activity, activity.getResources().getString(R.string.upload_failed), Toast.LENGTH_LONG).show();
        }
        if(dialog.isShowing()){
            dialog.dismiss();
        }
        // The records screen is restarted in every case so it reloads from the database.
        activity.startActivity(new Intent(activity, MyRecordsActivity.class));
        activity.finish();
    }

    protected void onPreExecute() {
        dialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_DARK);
        dialog.setMessage(activity.getResources().getString(R.string.loading_long_patient));
        dialog.setCancelable(false);
        dialog.show();
    }

}
