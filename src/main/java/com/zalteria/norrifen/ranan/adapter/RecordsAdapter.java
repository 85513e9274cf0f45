/*
 * Lists recorded tones, each row showing the name, status and date, with edit, status and delete
 * buttons. Edit opens BackgroundEffectsActivity for the record. The status button either opens a
 * preview for an UnSubmitted record or, for a setAsRbt record, runs setTone on a background task
 * against the portal service. Delete asks for confirmation, then removes the file, the database
 * row and the list entry. setTone reads the record picked by the status click from selectedRecord
 * and posts its UI updates back to the main thread.
 */
package com.zalteria.norrifen.ranan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalteria.norrifen.database.DatabaseHandler;
import com.zalteria.norrifen.ranan.App;
import com.zalteria.norrifen.ranan.BackgroundEffectsActivity;
import com.zalteria.norrifen.ranan.PreviewActivity;
import com.zalteria.norrifen.ranan.R;
import com.zalteria.norrifen.ranan.entity.Record;
import com.zalteria.norrifen.ranan.upload.UploadConfiguration;
import com.zalteria.norrifen.ranan.utils.AsyncTaskExecutor;
import com.zalteria.norrifen.ranan.xmlparser.XMLHandler;
import com.zalteria.norrifen.ranan.xmlparser.XMLObject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class RecordsAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<Record> itemsList;
	private LayoutInflater inflater;
	/**
	 * Points to the status button of the row getView built most recently and is overwritten on
	 * each call.
	 */
	private Button status;

	public RecordsAdapter(Activity act, ArrayList<Record> list) {
		this.itemsList = list;
		this.activity = act;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return itemsList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each row is inflated fresh, ignoring convertView, so its listeners capture only this
		// row's item and position.
		final Record item = itemsList.get(position);
		View recordView = inflater.inflate(R.layout.record_list_item, parent,
				false);
		TextView tvRecordName = (TextView) recordView
				.findViewById(R.id.tv_record_name);
		tvRecordName.setText(item.getToneName() + "");
		TextView tvRecordStatus = (TextView) recordView
				.findViewById(R.id.tv_record_status);
		tvRecordStatus.setText(item.getStatus() + "");
		TextView tvDate = (TextView) recordView.findViewById(R.id.tv_record_date);
		tvDate.setText(item.getRecordngDate());
		Button ivEdit = (Button) recordView.findViewById(R.id.iv_edit);
		// A record that does not allow editing gets a disabled button with the unedit drawable;
		// other rows keep the layout's default look.
		if (!item.isEnableEdit()) {
			ivEdit.setEnabled(false);
			ivEdit.setBackgroundResource(R.drawable.unedit);
		}
		ivEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tone path goes both to App and to the intent extras, together with the
				// record id and play time.
				App.setToneFullPath(item.getTonePath());
				Intent intent = new Intent(activity, BackgroundEffectsActivity.class);
				intent.putExtra("recordId", item.getRecordId());
				intent.putExtra("recordPath", item.getTonePath());
				intent.putExtra("recordTime", item.getPlayTime());
				activity.startActivity(intent);
			}
		});
		status = (Button) recordView.findViewById(R.id.iv_status);
		// The status string picks the label, drawable and clickability: UnSubmitted stays enabled;
		// Rejected, To Be Processed and setAsRbt are disabled; a null, empty or other value keeps
		// the layout defaults.
		if (item.getStatus() != null && !item.getStatus().equals("")) {
			if (item.getStatus().equals("UnSubmitted")) {
				status.setText(activity.getResources().getString(R.string.upload));
				status.setBackgroundResource(R.drawable.unuploaded);
			} else if (item.getStatus().equals("Rejected")) {
				status.setText(activity.getResources().getString(R.string.reject));
				status.setBackgroundResource(R.drawable.reject);
				status.setEnabled(false);
			} else if (item.getStatus().equals("To Be Processed")) {
				status.setText(activity.getResources().getString(R.string.to_be_proccessed));
				status.setBackgroundResource(R.drawable.unedit);
				status.setEnabled(false);
			} else if (item.getStatus().equals("setAsRbt")) {
				status.setText(activity.getResources().getString(R.string.set));
				status.setBackgroundResource(R.drawable.submit_now);
				status.setEnabled(false);
			}

		}
		Button ivDelete = (Button) recordView.findViewById(R.id.iv_delete);
		ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(activity);
				alert.setTitle(activity.getResources().getString(
						R.string.alert_delete));
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.setPositiveButton(activity.getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Uses the position captured when the row was built; the file is
								// deleted only if it exists.
								File file = new File(itemsList.get(position).getTonePath());
								if (file.exists())
									file.delete();

								DatabaseHandler db = DatabaseHandler
										.getInstance(activity);
								// The database row is removed only when the table has records, but
								// the list entry is removed either way and the list is redrawn.
								if (db.Get_Total_RECORDS() > 0) {
									db.Delete_Record(itemsList.get(position).getRecordId());
									db.close();
								}
								itemsList.remove(position);
								RecordsAdapter.this.notifyDataSetChanged();
							}
						});

				alert.setNegativeButton(activity.getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				alert.show();
			}
		});
		status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored in a field because setTone takes no arguments and reads the record from
				// there.
				selectedRecord = item;
				if (item.getStatus().equals("setAsRbt")) {
					// Runs setToneAsyn, whose background step calls setTone.
					AsyncTaskExecutor.executeConcurrently(new setToneAsyn());
				} else if (item.getStatus().equals("UnSubmitted")) {
					App.setToneFullPath(item.getTonePath());
					Intent i = new Intent(activity, PreviewActivity.class);
					i.putExtra("recordId", item.getRecordId());
					i.putExtra("recordPath", item.getTonePath());
					activity.startActivity(i);
				}
			}

		});
		return recordView;
	}

	/**
	 * Record chosen by the latest status click; it is set on the UI thread before the task starts.
	 */
	private Record selectedRecord = null;

	// setTone runs in setToneAsyn's background thread, so its failure toast is posted with this.
	private final Runnable failToast = new Runnable() {
		public void run() {
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.fail_settone),
					Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Sends a settone GET request with the session id and selectedRecord's tone id at the RBT
	 * service, then parses the XML reply. On resultcode 1 it marks the matching database record
	 * setAsRbt and redraws the list; any other code, or any exception, shows the failure toast. It
	 * blocks on network I/O, so it is called from setToneAsyn's background thread.
	 */
	public void setTone() {

		String callURL = "http://"
				+ UploadConfiguration.getInstance().getPORTAL_URL(activity)
				+ "/rbtservice/settone.do?" + "sid=" + App.getSid(activity)
				+ "&ccode=" + selectedRecord.getToneIdAtRBT()
				+ "&settype=2&boxflag=0&timetype=1";

		HttpClient httpClient = null;
		InputStream inputStream = null;
		XMLObject xMLHandler = null;
		DatabaseHandler db = null;
		try {
			httpClient = new DefaultHttpClient();
			// 30000 ms is a 30-second limit on opening the connection.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
					30000);
			inputStream = httpClient.execute(new HttpGet(callURL)).getEntity().getContent();
			if (inputStream != null) {
				xMLHandler = new XMLHandler(inputStream).getXMLResult();
				db = DatabaseHandler.getInstance(activity);
				if (db.Get_Total_RECORDS() > 0) {
					// Scans the stored records for the one whose id matches selectedRecord, and
					// updates only that one.
					for (int i = 0; i < db.Get_RECORDS().size(); i++) {
						if (db.Get_RECORDS().get(i).getRecordId() == selectedRecord
								.getRecordId()) {
							Record temp = new Record();
							temp = db.Get_RECORDS().get(i);
							// Example: a reply with resultcode 0 posts failToast and leaves the
							// database unchanged.
							if (xMLHandler.getChild("resultcode").getIntegerValue() == 1) {
								temp.setStatus("setAsRbt");
								db.Update_Status(temp);
								// setTone runs in setToneAsyn's background thread
								activity.runOnUiThread(new Runnable() {
									public void run() {
										RecordsAdapter.this.notifyDataSetChanged();
									}
								});
							} else {
								activity.runOnUiThread(failToast);
							}
						}
					}
					// The database is closed only on the path where records exist.
					db.close();
				}

			}
		} catch (Exception e) {
			activity.runOnUiThread(failToast);
		}
	}

	/**
	 * Wraps setTone so it runs on a worker thread; its "Added" result is not used by
	 * onPostExecute.
	 */
	private class setToneAsyn extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			setTone();
			return "Added";
		}

		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}
}
