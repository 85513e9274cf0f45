/*
 * Polls the server for the processing state of stored records one at a time and walks through them
 * by chaining a new task for the next index after each one finishes. onPreExecute shows the
 * progress layout. doInBackground reloads the records from the database, finds the task id of the
 * record whose id equals currentIndex and sends an HTTP GET. onPostExecute parses the XML reply,
 * turns diystatus into a status string, writes it to the database and rebuilds the sectioned
 * adapter. Each chained task receives the current record list, adapter, list view and progress
 * layout, and the chain stops once currentIndex reaches the list size.
 */
package com.zalteria.norrifen.ranan.asynctasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.zalteria.norrifen.database.DatabaseHandler;
import com.zalteria.norrifen.ranan.App;
import com.zalteria.norrifen.ranan.R;
import com.zalteria.norrifen.ranan.adapter.MyRecordsSectionedAdapter;
import com.zalteria.norrifen.ranan.entity.HeaderList;
import com.zalteria.norrifen.ranan.entity.Record;
import com.zalteria.norrifen.ranan.upload.UploadConfiguration;
import com.zalteria.norrifen.ranan.utils.AsyncTaskExecutor;
import com.zalteria.norrifen.ranan.xmlparser.XMLHandler;
import com.zalteria.norrifen.ranan.xmlparser.XMLObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class GetRecordStateAsyncTask extends AsyncTask<String, Void, InputStream> {
    public Activity activity;
    private ArrayList<Record> myRecordsList;
    private MyRecordsSectionedAdapter sectionedAdapter;
    private PinnedHeaderListView myRecordsHeadersList;
    private View progressBarLayout;
    /**
     * Used both as the record id to look up and as the position the chain advances by one per
     * task, compared against the list size to decide when to stop.
     */
    private int currentIndex;

    // 1 for setAsRbt, 0 for to be processed and 3  for rejected.
    public GetRecordStateAsyncTask(Activity activity,
                                   ArrayList<Record> records,
                                   MyRecordsSectionedAdapter sectionedAdapter,
                                   PinnedHeaderListView myRecordsHeadersList,
                                   View progressBarLayout,
                                   int currentRecord) {
        this.activity = activity;
        this.myRecordsList = records;
        this.sectionedAdapter = sectionedAdapter;
        this.myRecordsHeadersList = myRecordsHeadersList;
        this.progressBarLayout = progressBarLayout;
        this.currentIndex = currentRecord;
    }

    /**
     * A null result means there was no task id or the request failed; onPostExecute then updates
     * nothing but still advances the chain.
     */
    @Override
    protected InputStream doInBackground(String... voids) {
        // Query the server state of the record at the current index
        return getStatusServiceRequest();
    }

    protected void onProgressUpdate(Void... voids) {
    }

    protected void onPostExecute(InputStream is) {
        getStatusResponse(is);
        // Hidden only after the response has been handled and any next task has been launched.
        progressBarLayout.setVisibility(View.GONE);
    }

    protected void onPreExecute() {
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the list passed to the constructor with a fresh database read, so the lookup always
     * uses stored data. If several records share the id, the task id of the last match wins.
     */
    private InputStream getStatusServiceRequest() {
        DatabaseHandler databaseHandler = DatabaseHandler.getInstance(activity);
        myRecordsList = databaseHandler.Get_RECORDS();
        String taskID = "";
        InputStream inputStream = null;
        if (myRecordsList != null && myRecordsList.size() > 0) {
            for (int i = 0; i < myRecordsList.size(); i++) {
                if (myRecordsList.get(i).getRecordId() == currentIndex) {
                    taskID = myRecordsList.get(i).getTaskId();
                }
            }
        }

        // An empty id or the literal text "null" counts the same as a missing one: nothing is
        // queried and null is returned.
        if (taskID == null || (taskID != null && (taskID.equals("") || taskID.equals("null")))) {
            return inputStream;
        }

        String url = "http://" + UploadConfiguration.getInstance().getPORTAL_URL(activity) + "/rbtservice/querydiytonestatus.do?sid=" + App.getSid(activity) + "&taskid=" + taskID;
        HttpGet request = new HttpGet(url);
        HttpParams httpParameters = new BasicHttpParams();
        // Connect and read each time out after 30000 ms, which is 30 seconds.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);
        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpResponse response = null;
        try {
            response = client.execute(request);
            final HttpEntity responseHttpEntity = response.getEntity();
            // Returned still open; XMLHandler reads it later on the UI thread in onPostExecute.
            inputStream = responseHttpEntity.getContent();
            return inputStream;

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A protocol or I/O failure is only logged and is treated like a missing task id.
        return null;
    }

    /**
     * Writes the cached status of the matching record back to the database without contacting the
     * server, then advances the chain exactly as getStatusResponse does.
     */
    private void testgetStatusResponse() {
        DatabaseHandler db = DatabaseHandler.getInstance(activity);
        if (myRecordsList != null && myRecordsList.size() > 0) {
            for (int i = 0; i < myRecordsList.size(); i++) {
                if (myRecordsList.get(i).getRecordId() == currentIndex) {
                    db = DatabaseHandler.getInstance(activity);
                    db.Update_Status(myRecordsList.get(i));
                    db.close();
                }
            }
        }

        if (currentIndex >= myRecordsList.size()) {
            db = DatabaseHandler.getInstance(activity);
            sectionedAdapter.notifyDataSetChanged();
            db.close();
        } else {
            ++currentIndex;
            AsyncTaskExecutor.executeConcurrently(new GetRecordStateAsyncTask(activity,
                    myRecordsList,
                    sectionedAdapter,
                    myRecordsHeadersList,
                    progressBarLayout,
                    currentIndex), new String[0]);
        }
    }

    /**
     * Applies the reply to the record whose id equals currentIndex. resultcode 0 means the content
     * is valid. diystatus 1 stores the returned ccode as the tone id and marks the record
     * setAsRbt, 0 marks it To Be Processed and 3 marks it Rejected. Any other value, or a non-zero
     * resultcode, leaves the status as it was.
     */
    private void getStatusResponse(InputStream in) {
        // Update status in database to be shown in my files screen
        // Update the listview of my files screen
        String recordToneID = null;
        int diystatus = -1;
        boolean statusUpdated = false;
        DatabaseHandler db = DatabaseHandler.getInstance(activity);
        XMLHandler xmlHandler;
        XMLObject xmlResult;
        if (in != null) {
            xmlHandler = new XMLHandler(in);
            xmlResult = xmlHandler.getXMLResult();
            if (myRecordsList != null && myRecordsList.size() > 0) {
                for (int i = 0; i < myRecordsList.size(); i++) {
                    if (myRecordsList.get(i).getRecordId() == currentIndex) {
                        // Read only for a matching record, so a reply for an id with no record is
                        // ignored.
                        int resultCode = xmlResult.getChild("resultcode").getIntegerValue();
                        if (resultCode == 0) {
                            diystatus = xmlResult.getChild("content").getChild("diystatus").getIntegerValue();
                            // Check on diystatus cases
                            if (diystatus == 1) {
                                myRecordsList.get(i).setStatus("setAsRbt");
                                recordToneID = xmlResult.getChild("content").getChild("ccode").getStringValue();
                               myRecordsList.get(i).setToneIdAtRBT(recordToneID);
                                db.Update_Ccode(myRecordsList.get(i));
                                statusUpdated = true;
                            } else if (diystatus == 0) {
                                // The toast is shown only when the status actually changes, so
                                // repeated polls of an unchanged record stay silent.
                                if(!myRecordsList.get(i).getStatus().equals("To Be Processed")) {
                                    statusChanged(myRecordsList.get(i),myRecordsList.get(i).getStatus(),"To Be Processed");
                                }
                                myRecordsList.get(i).setStatus("To Be Processed");
                                statusUpdated = true;
                            } else if (diystatus == 3) {
                                if(!myRecordsList.get(i).getStatus().equals("Rejected")) {
                                    statusChanged(myRecordsList.get(i),myRecordsList.get(i).getStatus(),"Rejected");
                                }
                                myRecordsList.get(i).setStatus("Rejected");
                                statusUpdated = true;
                            } else {
                                statusUpdated = false;
                            }
                        } else {
                            statusUpdated = false;
                        }
                        // The status is written back even when the reply left it unchanged.
                        db = DatabaseHandler.getInstance(activity);
                        db.Update_Status(myRecordsList.get(i));
                        db.close();
                        if(statusUpdated){
                            // Built from reloaded records, newest first and split into two
                            // sections. It replaces the field and is handed to the next chained
                            // task.
                            sectionedAdapter = new MyRecordsSectionedAdapter(activity,
                                    filterTones(arrange(db.Get_RECORDS())),
                                    myRecordsHeadersList,
                                    progressBarLayout);
                            sectionedAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        }

        // Stop check, for example with 5 records: at currentIndex 4 the index becomes 5 and a new
        // task starts; that task sees 5 >= 5, refreshes the adapter and launches nothing. The
        // chain advances even when this record had no task id or its request failed.
        if (currentIndex >= myRecordsList.size()) {
            db = DatabaseHandler.getInstance(activity);
            sectionedAdapter.notifyDataSetChanged();
            db.close();
        } else {
            ++currentIndex;
            AsyncTaskExecutor.executeConcurrently(new GetRecordStateAsyncTask(activity,
                    myRecordsList,
                    sectionedAdapter,
                    myRecordsHeadersList,
                    progressBarLayout,
                    currentIndex), new String[0]);
        }
    }

    /**
     * Builds the message from three string resources, the tone name and both statuses. When the
     * default locale's display language is English, the tone name follows status_one; otherwise it
     * follows the old status.
     */
    private void statusChanged(Record record,String oldStatus,String newStatus){
        if (Locale.getDefault().getDisplayLanguage().equals("English")) {
            Toast.makeText(activity, activity.getResources().getString(R.string.status_one)
                            + " " + record.getToneName() + " " + activity.getResources().getString(R.string.status_two) + " "
                            + oldStatus + " " + activity.getResources().getString(R.string.status_three) + " " + newStatus,
                    Toast.LENGTH_LONG).show();
            sectionedAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.status_one)
                            + " " + activity.getResources().getString(R.string.status_two) + " "
                            + oldStatus + " " + record.getToneName() + " "
                            + activity.getResources().getString(R.string.status_three) + " " + newStatus,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns a new list in reverse order, so [a, b, c] becomes [c, b, a]; the input list is left
     * as it is.
     */
    public ArrayList<Record> arrange(ArrayList<Record> input) {
        ArrayList<Record> output = new ArrayList<Record>();
        for (int i = input.size() - 1; i > -1; i--) {
            output.add(input.get(i));
        }
        return output;
    }
    /**
     * Always yields exactly two sections. The first holds the records whose status is setAsRbt,
     * the second holds all others, including those with a null status. Each section keeps the
     * input order.
     */
    public ArrayList<HeaderList> filterTones(ArrayList<Record> records) {
        ArrayList<HeaderList> rHeader = new ArrayList<>();

        ArrayList<Record> headerContentFirst = new ArrayList<>();
        ArrayList<Record> headerContentSecond = new ArrayList<>();

        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getStatus() != null && records.get(i).getStatus().equals("setAsRbt")) {
                headerContentFirst.add(records.get(i));
            } else {
                headerContentSecond.add(records.get(i));
            }
        }
        HeaderList headerOne = new HeaderList();
        headerOne = new HeaderList();
        headerOne.setRecordHeader(headerContentFirst);
        rHeader.add(headerOne);

        headerOne = new HeaderList();
        headerOne.setRecordHeader(headerContentSecond);
        rHeader.add(headerOne);
        return rHeader;
    }
}
