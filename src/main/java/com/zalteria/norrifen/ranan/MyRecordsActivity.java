/*
 * Shows the user's saved recordings as a pinned-header list in three status sections, and asks a
 * remote service for each record's processing status one record at a time. onResume loads records
 * through DatabaseHandler, reverses them with arrange, and groups them with filterTones. When a
 * connection is available, it starts a GetRecordStateAsyncTask chain from record id 1. Each task
 * fetches a status over HTTP and parses the XML reply on the UI thread. It then writes the new
 * status to the database, rebuilds the adapter, advances currentIndex and starts the next task,
 * until the last record's id is reached. The tasks share myRecordsList, currentIndex, stateTask
 * and sectionedAdapter with the activity.
 */
package com.zalteria.norrifen.ranan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zalteria.norrifen.database.DatabaseHandler;
import com.zalteria.norrifen.ranan.adapter.MyRecordsSectionedAdapter;
import com.zalteria.norrifen.ranan.entity.HeaderList;
import com.zalteria.norrifen.ranan.entity.Record;
import com.zalteria.norrifen.ranan.entity.ToneStatusChanged;
import com.zalteria.norrifen.ranan.entity.ToneStatusChangedList;
import com.zalteria.norrifen.ranan.services.SavePrefs;
import com.zalteria.norrifen.ranan.upload.UploadConfiguration;
import com.zalteria.norrifen.ranan.utils.AsyncTaskExecutor;
import com.zalteria.norrifen.ranan.utils.ConnectionUtil;
import com.zalteria.norrifen.ranan.utils.SingleMediaPlayer;
import com.zalteria.norrifen.ranan.xmlparser.XMLHandler;
import com.zalteria.norrifen.ranan.xmlparser.XMLObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * Also serves as the click listener for the back and home buttons.
 */
public class MyRecordsActivity extends BaseActivity implements View.OnClickListener{


	private PinnedHeaderListView myRecordsHeadersList;
	/**
	 * Kept in database order, not reversed, and reloaded before each query; the poll chain changes
	 * statuses in it and reads its last element's record id to decide when to stop.
	 */
	private ArrayList<Record> myRecordsList;
	private ProgressDialog dialog;
	private MyRecordsSectionedAdapter sectionedAdapter;
	/**
	 * Advanced by one after each reply, not by list position, so ids absent from the database are
	 * still visited; they find no task id and send no request.
	 */
	private int currentIndex = 1;//record id whose status is queried next, starts from 1
	/**
	 * The most recently started poll task; replies from any other instance are ignored, so a new
	 * chain started in onResume silently ends an older one.
	 */
	private GetRecordStateAsyncTask stateTask;
	/**
	 * Shown while a poll request runs and hidden when its reply has been handled; the adapter also
	 * receives it.
	 */
	private View progressBarLayout;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_records);
		App.setFont(R.id.tv_title, this);
		progressBarLayout = findViewById(R.id.myRecordsProgressBarLayout);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_home).setOnClickListener(this);
		myRecordsHeadersList = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
		App.sendScreenName(this, "My Records");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so both the list and the polling chain restart
		// each time.
		DatabaseHandler db = DatabaseHandler.getInstance(this);
		File audioFileDirectory = new File(App.AUDIO_FILE_DIRECTORY_EXTERNAL_Data);
		File DBfileDirectory = new File(App.AUDIO_FILE_DIRECTORY_EXTERNAL_Data+"/Database");
		// The list is shown only when the audio directory and its Database subdirectory exist and
		// the table holds at least one record; otherwise the empty-state text is shown instead.
		if(audioFileDirectory.exists() && DBfileDirectory.exists() && db.Get_Total_RECORDS()>0){

			// Reversed so the last row returned by Get_RECORDS is shown first within its section.
			ArrayList<Record> tempArrangedList= arrange(db.Get_RECORDS());	

			sectionedAdapter = new MyRecordsSectionedAdapter(this, filterTones(tempArrangedList), myRecordsHeadersList, progressBarLayout);
			sectionedAdapter.notifyDataSetChanged();
			// Offline, the list is shown from local data only and no status polling starts.
			if(!ConnectionUtil.hasConnection(this)){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection),Toast.LENGTH_LONG).show();
				myRecordsHeadersList.setAdapter(sectionedAdapter);

			}
			else{
				// Not reversed, because the end-of-chain check reads the id of this list's last
				// element.
				myRecordsList= db.Get_RECORDS();

				myRecordsHeadersList.setAdapter(sectionedAdapter);
				db.close();
				// Reset so that each resume polls again from record id 1.
				currentIndex = 1;
				stateTask = new GetRecordStateAsyncTask();
				// doInBackground ignores its arguments, so an empty array is passed.
				AsyncTaskExecutor.executeConcurrently(stateTask, new String[0]);
			}
		}
		else{
			App.setFont(R.id.tv_no_records, this);
			findViewById(R.id.tv_no_records).setVisibility(View.VISIBLE);
			myRecordsHeadersList.setVisibility(View.GONE);
			ArrayList<HeaderList> headersList = new ArrayList<HeaderList>();
			sectionedAdapter = new MyRecordsSectionedAdapter(this, headersList, myRecordsHeadersList, progressBarLayout);
			sectionedAdapter.notifyDataSetChanged();
		}

	}
	/**
	 * Returns a new list holding the same records in reverse order and leaves the input unchanged;
	 * for example, ids [1,2,3] become [3,2,1], and an empty list gives an empty list.
	 */
	public ArrayList<Record>  arrange(ArrayList<Record> recordList){
		ArrayList<Record> sortedrecordList= new ArrayList<Record>();

		for(int i=recordList.size()-1; i>-1;i--){
			sortedrecordList.add(recordList.get(i));
		}
		return sortedrecordList;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(SingleMediaPlayer.getInstance().isPlaying())
			SingleMediaPlayer.getInstance().stop();
		Intent i = new Intent(MyRecordsActivity.this,
				MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		this.finish();
	}

	/**
	 * Splits records by their status string into exactly three sections, always in this order:
	 * "setAsRbt", "To Be Processed", and everything else, which includes a null status. Empty
	 * sections are still added, so null or empty input yields three empty sections. Within each
	 * section the input order is kept, so the reversal from arrange carries through.
	 */
	public ArrayList<HeaderList> filterTones(ArrayList<Record> records ){
		ArrayList<HeaderList> recordsSectionsList= new ArrayList<HeaderList>();
		ArrayList<Record> setAsRbtList= new ArrayList<Record>();
		ArrayList<Record> toBeProcessedList= new ArrayList<Record>();
		ArrayList<Record> otherRbtList= new ArrayList<Record>();

		if(records!= null && records.size() > 0){
			for(int i=0; i<records.size(); i++){
				Record record= records.get(i);

				if(record.getStatus()!= null && record.getStatus().equals("setAsRbt")){
					setAsRbtList.add(record);					
				}
				else if(record.getStatus()!= null && record.getStatus().equals("To Be Processed")){
					toBeProcessedList.add(record);
				}
				else{
					otherRbtList.add(record);
				}
			}
		}
		HeaderList headerListRBT= new HeaderList();
		headerListRBT.setRecordHeader(setAsRbtList);
		recordsSectionsList.add(headerListRBT);
		
		HeaderList headerListprocess= new HeaderList();
		headerListprocess.setRecordHeader(toBeProcessedList);
		recordsSectionsList.add(headerListprocess);
		
		HeaderList headerListother= new HeaderList();
		headerListother.setRecordHeader(otherRbtList);
		recordsSectionsList.add(headerListother);
		
		return recordsSectionsList;
	}

	/**
	 * One status query for the record whose id equals currentIndex; each completed task starts the
	 * next one, forming a sequential chain over ids.
	 */
	class GetRecordStateAsyncTask extends AsyncTask<String, Void, InputStream>
	{

		public GetRecordStateAsyncTask() {
		}

		@Override
		protected InputStream doInBackground(String... arg0) {

			// Runs off the UI thread; the result is null when there is no task id or the request
			// fails.
			return getStatusServiceRequest();
		}

		@Override
		protected void onPreExecute() {
			progressBarLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(InputStream result) {
			// A newer task has replaced this one, for example after onResume, so this reply is
			// dropped and the chain stops here.
			if (this != stateTask) {
				return;
			}
			// The stream is read and parsed here, on the UI thread.
			getStatusResponse(result);
			progressBarLayout.setVisibility(View.GONE);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		/**
		 * Reloads the records and picks the task id of the record whose id equals currentIndex; if
		 * ids repeat, the last match wins. It then sends a GET carrying the session id and that
		 * task id, and returns the response body stream or null.
		 */
		private InputStream getStatusServiceRequest(){
			DatabaseHandler db = DatabaseHandler.getInstance(MyRecordsActivity.this);
			myRecordsList= db.Get_RECORDS();		
			// Stays empty when no record has id currentIndex, which skips the request.
			String taskId = "";
			if(myRecordsList != null && myRecordsList.size() > 0){

				for(int i=0 ; i < myRecordsList.size() ; i++){

					if(myRecordsList.get(i).getRecordId()==currentIndex){
						taskId = myRecordsList.get(i).getTaskId();
					}

				}
			}

			InputStream inputStream = null;
			// The request is sent only when the task id is neither empty nor the text "null".
			if (taskId != null && (taskId == null || (!taskId.equals("")
					&& !taskId.equals("null")))) {
				String url = "http://"+UploadConfiguration.getInstance().getPORTAL_URL(MyRecordsActivity.this)+
						"/rbtservice/querydiytonestatus.do" +
						"?sid=" + App.getSid(MyRecordsActivity.this) +
						"&taskid=" + taskId;
				HttpGet httpRequest = new HttpGet(url);

				BasicHttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is established.
				int timeoutConnection = 30000;

				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				HttpClient client = new DefaultHttpClient(httpParameters);

				// Protocol and I/O failures are printed and leave inputStream null;
				// getStatusResponse then skips the update and moves on to the next id.
				try {
					HttpResponse httpResponse = client.execute(httpRequest);
					HttpEntity httpEntity = httpResponse.getEntity();
					inputStream = httpEntity.getContent();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return inputStream;
		}
		/**
		 * Applies the server reply to the record with id currentIndex and writes its status back
		 * to the database. It rebuilds the list when a status was set, then either starts the next
		 * poll, opens the session-expired screen, or stops.
		 */
		private void getStatusResponse(InputStream result){
			DatabaseHandler db= DatabaseHandler.getInstance(MyRecordsActivity.this);
			if (result != null) {

				XMLObject responseXML = new XMLHandler(result).getXMLResult();

				if(myRecordsList != null && myRecordsList.size() > 0){
					for(int i=0 ; i < myRecordsList.size() ; i++){
						if(myRecordsList.get(i).getRecordId()==currentIndex){
							boolean isStatusChanged=false;

							//Case 1: all is well :)
							if (responseXML.getChild("resultcode").getIntegerValue() == 0) {
								int status;
								status =responseXML.getChild("content").getChild("diystatus").getIntegerValue();

								//1 means that the task completed successfully
								if (status==1) {
									// On completion the returned ccode is stored as the tone id
									// through Update_Ccode, and the record id is logged with a
									// timestamp in preferences.
									myRecordsList.get(i).setStatus("setAsRbt");
									String ccode= responseXML.getChild("content").getChild("ccode").getStringValue();
									myRecordsList.get(i).setToneIdAtRBT(ccode);
									db.Update_Ccode(myRecordsList.get(i));
									isStatusChanged=true;
									saveToneStatusSetAsRBT(myRecordsList.get(i).getRecordId());

								}
								//0 means that the task is not completed yet
								else if (status==0) {
									isStatusChanged=true;

									// The toast appears only on a real transition, so repeated
									// polls of a record that is already pending stay silent.
									if(! myRecordsList.get(i).getStatus().equals("To Be Processed")){
										statusChanged(myRecordsList.get(i),myRecordsList.get(i).getStatus(),"To Be Processed");
									} 
									myRecordsList.get(i).setStatus("To Be Processed");

								}
								//3 means that the task failed
								else if (status==3) {
									isStatusChanged=true;
									// The rejection alert opens only on the first move to
									// Rejected, not on every later poll of that record.
									if(! myRecordsList.get(i).getStatus().equals("Rejected")){
										statusChanged(myRecordsList.get(i), myRecordsList.get(i).getStatus(),	"Rejected");
										Intent showRejectReminder = new Intent(MyRecordsActivity.this,SetToneErrorAlert.class);
										showRejectReminder.putExtra("reject_reminder", true);
										startActivity(showRejectReminder);
									}

									myRecordsList.get(i).setStatus("Rejected");		

								}

							}

							//Case 2: the session has expired
							else if (responseXML.getChild("resultcode").getIntegerValue() ==
									App.EXPIRE_SESSION_ERROR_CODE) {
								App.setSessionExpired(true);
								// break skips the database write and the rest of the scan; the
								// session-expired screen is opened below instead of continuing the
								// chain.
								break;
							}
							else {
								// Any other non-zero code clears the session-expired flag before
								// the unchanged status is saved.
								App.setSessionExpired(false);
							}
							db = DatabaseHandler.getInstance(MyRecordsActivity.this);
							db.Update_Status(myRecordsList.get(i));
							db.close();
							//If one of the states is changed we need to update the UI
							if(isStatusChanged){
								// isStatusChanged is set for statuses 1, 0 and 3 even when the
								// value did not change, so the adapter is rebuilt from a fresh
								// reversed read on each of those replies.
								sectionedAdapter = new MyRecordsSectionedAdapter(MyRecordsActivity.this, filterTones(arrange(db.Get_RECORDS())), myRecordsHeadersList,progressBarLayout);
								sectionedAdapter.notifyDataSetChanged();
								myRecordsHeadersList.setAdapter(sectionedAdapter);
							}
						}
					}
				}
			}
			// On session expiry no further task is started, so the chain ends here.
			if (result != null && App.isSessionExpired) {
				startActivity(new Intent(MyRecordsActivity.this, SessionExpiredAlert.class));
			}
			else {

				// Polling continues only when there are two or more records; with a single record
				// the chain ends after its first query.
				if(myRecordsList != null && myRecordsList.size() > 1 ){
					// Stops once currentIndex reaches the id of the last element in database
					// order. For example, with ids 1, 2 and 5, the queries run for 1, 2, 3, 4 and
					// 5 and then stop; ids 3 and 4 send no request.
					if(currentIndex >= myRecordsList.get(myRecordsList.size() - 1).getRecordId()){
						db= DatabaseHandler.getInstance(MyRecordsActivity.this);
						sectionedAdapter.notifyDataSetChanged();
						db.close();
					}
					else{
						currentIndex++;
						stateTask = new GetRecordStateAsyncTask();
						AsyncTaskExecutor.executeConcurrently(stateTask, new String[0]);
					}
				}

			}
		}
		
		/**
		 * Saves to preferences, with the current time, each record id that reached setAsRbt, and
		 * stores each id at most once, so an existing entry keeps its first timestamp. If nothing
		 * is saved yet, a new list is created. A non-empty list gets the id appended only when it
		 * is absent. A saved object with a null or empty list gets a fresh one-element list.
		 */
		private void saveToneStatusSetAsRBT(int recordId){
			ToneStatusChangedList toneStatusChangedList = (ToneStatusChangedList) new SavePrefs<ToneStatusChangedList>(MyRecordsActivity.this, ToneStatusChangedList.class).load();
			if(toneStatusChangedList == null) {
				ArrayList<ToneStatusChanged> tonesStatusChanged = new ArrayList<ToneStatusChanged>();
				ToneStatusChanged toneStatusChanged = new ToneStatusChanged();
				toneStatusChanged.setCalendar(Calendar.getInstance());//currentTime
				toneStatusChanged.setToneId(recordId);
				tonesStatusChanged.add(toneStatusChanged);

				ToneStatusChangedList newToneStatusChangedList = new ToneStatusChangedList();
				newToneStatusChangedList.setToneStatusList(tonesStatusChanged);
				new SavePrefs<ToneStatusChangedList>(MyRecordsActivity.this, ToneStatusChangedList.class).save(newToneStatusChangedList);
			}
			else {
				if(toneStatusChangedList.getToneStatusList() != null &&
						toneStatusChangedList.getToneStatusList().size() > 0){

					boolean isFound = false;
					// A linear scan by tone id; the first match ends it.
					for(int i=0 ; i < toneStatusChangedList.getToneStatusList().size() ; i++){
						if(toneStatusChangedList.getToneStatusList().get(i).getToneId()==recordId)
						{
							isFound = true;
							break;
						}
					}
					//Case 3: no find, add a new element of the list
					if(!isFound) {
						ToneStatusChangedList newToneStatusChangedList = null;
						//addToList
						ArrayList<ToneStatusChanged> tonesStatusChanged = toneStatusChangedList.getToneStatusList();
						ToneStatusChanged toneStatusChanged = new ToneStatusChanged();
						toneStatusChanged.setCalendar(Calendar.getInstance());//currentTime
						toneStatusChanged.setToneId(recordId);
						tonesStatusChanged.add(toneStatusChanged);

						newToneStatusChangedList = toneStatusChangedList;
						newToneStatusChangedList.setToneStatusList(tonesStatusChanged);
						new SavePrefs<ToneStatusChangedList>(MyRecordsActivity.this, ToneStatusChangedList.class).save(newToneStatusChangedList);
					}
				}
				//Case 4: list is null or just has zero elements
				else {
					ArrayList<ToneStatusChanged> tonesStatusChanged = new ArrayList<ToneStatusChanged>();
					ToneStatusChanged toneStatusChanged = new ToneStatusChanged();
					toneStatusChanged.setCalendar(Calendar.getInstance());//currentTime
					toneStatusChanged.setToneId(recordId);
					tonesStatusChanged.add(toneStatusChanged);

					ToneStatusChangedList newToneStatusChangedList = toneStatusChangedList;
					newToneStatusChangedList.setToneStatusList(tonesStatusChanged);
					new SavePrefs<ToneStatusChangedList>(MyRecordsActivity.this, ToneStatusChangedList.class).save(newToneStatusChangedList);
				}
			}
		}

		private void testgetStatusResponse(){
			DatabaseHandler db= DatabaseHandler.getInstance(MyRecordsActivity.this);
			if(myRecordsList != null && myRecordsList.size() > 0){
				for(int i=0 ; i < myRecordsList.size() ; i++){
					if(myRecordsList.get(i).getRecordId()==currentIndex){
						if (myRecordsList.get(i).getTaskId()!=null) {
							myRecordsList.get(i).getTaskId().equals("222");
						}
						myRecordsList.get(i).setStatus("setAsRbt");
						myRecordsList.get(i).setToneIdAtRBT("");
						db.Update_Ccode(myRecordsList.get(i));

						db = DatabaseHandler.getInstance(MyRecordsActivity.this);
						db.Update_Status(myRecordsList.get(i));
						db.close();
						sectionedAdapter = new MyRecordsSectionedAdapter(MyRecordsActivity.this, filterTones(arrange(db.Get_RECORDS())), myRecordsHeadersList, progressBarLayout);
						sectionedAdapter.notifyDataSetChanged();
						myRecordsHeadersList.setAdapter(sectionedAdapter);
					}

				}
			}
			if(myRecordsList != null && myRecordsList.size() > 1 ){
				if(currentIndex >= myRecordsList.get(myRecordsList.size() - 1).getRecordId()){
					db= DatabaseHandler.getInstance(MyRecordsActivity.this);
					sectionedAdapter.notifyDataSetChanged();
					db.close();
				}
				else{
					currentIndex++;
					AsyncTaskExecutor.executeConcurrently(new GetRecordStateAsyncTask(), new String[0]);
				}
			}
		}
	}


	/**
	 * Non-cancelable, so the screen stays blocked until dismissDialogTone runs; that method
	 * dismisses the dialog stored here, so this must be called first.
	 */
	public void showDialogTone(){
		dialog= new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK);
		dialog.setMessage(getResources().getString(R.string.setting_tone));	
		dialog.setCancelable(false);
		dialog.show();
	}
	public void dismissDialogTone(){
		dialog.dismiss();	
		DatabaseHandler db= DatabaseHandler.getInstance(MyRecordsActivity.this);
		// The adapter is rebuilt from a fresh reversed database read so it reflects any status set
		// while the dialog was showing.
		sectionedAdapter = new MyRecordsSectionedAdapter(this, filterTones(arrange(db.Get_RECORDS())),myRecordsHeadersList, progressBarLayout);
		sectionedAdapter.notifyDataSetChanged();
		db.close();
	}

	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.back){
			onBackPressed();
		}
		else if(view.getId()==R.id.btn_home){
			// Playback is stopped before leaving, so audio does not keep running after this screen
			// closes.
			if(SingleMediaPlayer.getInstance().isPlaying())
				SingleMediaPlayer.getInstance().stop();
			Intent i = new Intent(MyRecordsActivity.this,
					MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			this.finish();
		}
	}
	/**
	 * Builds a toast from three string resources around the tone name and the old and new status;
	 * the word order depends on whether the default locale's display language is English. Only the
	 * English branch refreshes the adapter.
	 */
	private void statusChanged(Record record,String fromStatuts,String toStatus){
		if (Locale.getDefault().getDisplayLanguage().equals("English")) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.status_one)+" "+record.getToneName()+" "+getResources().getString(R.string.status_two)+" "
					+fromStatuts+ " "+getResources().getString(R.string.status_three)+" "+toStatus, Toast.LENGTH_LONG).show();
			sectionedAdapter.notifyDataSetChanged();
		}else{
			// non-English word order
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.status_one)+" "+getResources().getString(R.string.status_two)+" "
					+fromStatuts+
					" "+record.getToneName()+" "+getResources().getString(R.string.status_three)+" "+toStatus, Toast.LENGTH_LONG).show();
		}
	}
}
