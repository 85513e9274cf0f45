/*
 * Backs a pinned-header list of saved recordings, where each section is a HeaderList whose Record
 * items become rows. Each row offers play/stop through one shared MediaPlayer, delete (file and
 * database row, then a restart of MyRecordsActivity), a status action that either calls the portal
 * over HTTP in the background and stores the new status or opens PreviewActivity, and share, which
 * merges the tone with a bundled video through ffmpeg and hands the mp4 to ShareActivity. Section
 * numbers 0, 1 and 2 decide which buttons are shown and which header title is used. Row views are
 * cached in a grid whose shape is fixed when the adapter is built.
 */
package com.zalteria.norrifen.ranan.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalteria.ffmpeg.Clip;
import com.zalteria.ffmpeg.FfmpegController;
import com.zalteria.ffmpeg.ShellUtils;
import com.zalteria.norrifen.database.DatabaseHandler;
import com.zalteria.norrifen.ranan.App;
import com.zalteria.norrifen.ranan.MyRecordsActivity;
import com.zalteria.norrifen.ranan.PreviewActivity;
import com.zalteria.norrifen.ranan.R;
import com.zalteria.norrifen.ranan.SessionExpiredAlert;
import com.zalteria.norrifen.ranan.SetToneErrorAlert;
import com.zalteria.norrifen.ranan.ShareActivity;
import com.zalteria.norrifen.ranan.entity.HeaderList;
import com.zalteria.norrifen.ranan.entity.Record;
import com.zalteria.norrifen.ranan.entity.RecordingSession;
import com.zalteria.norrifen.ranan.entity.ToneStatusChanged;
import com.zalteria.norrifen.ranan.entity.ToneStatusChangedList;
import com.zalteria.norrifen.ranan.services.SavePrefs;
import com.zalteria.norrifen.ranan.upload.UploadConfiguration;
import com.zalteria.norrifen.ranan.utils.AsyncTaskExecutor;
import com.zalteria.norrifen.ranan.utils.SingleMediaPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class MyRecordsSectionedAdapter extends SectionedBaseAdapter {

	private PinnedHeaderListView myRecordsHeadersList;
	private ArrayList<HeaderList> headList;
	private LayoutInflater inflator;
	private Activity activity;
	/**
	 * Set by the status button click and read later by setToneAsyn in the background and in
	 * onPostExecute, so if a second click comes before a task finishes, that task sees the newer
	 * record.
	 */
	private Record selectedRecord = null;
	private ProgressDialog dialog;
	private int selectedRecordId = -1;
	/**
	 * Holds one inflated row per section and position, filled lazily by getItemView. Its
	 * dimensions come from headList in the constructor, so positions past those sizes are out of
	 * bounds until a new adapter is built.
	 */
	private View[][] views;
	/**
	 * Play icon of the row that is currently playing, or null. The click handler compares it by
	 * reference to decide between toggling this row and switching to another.
	 */
	private ImageView playedRecordImageView;
	/**
	 * These button fields are reassigned on every getItemView call, so they point at whichever row
	 * was bound last. They are only used within that call.
	 */
	private Button editButton;
	private Button deleteButton;
	private Button statusButton;
	private Button shareButton;
	/**
	 * Its visibility decides whether the row buttons are enabled: all of them when it is GONE,
	 * only edit otherwise.
	 */
	private View progressBarLayout;
	/**
	 * The mp4 built by the last share. It is reused when the same record is shared again.
	 */
	private File outVideo;
	boolean shareWav = false;
	String outPath = "";
	/**
	 * Record id of the last share that was started, or -1 when there is none or after a failed
	 * build. Together with mixShare it decides whether share rebuilds the video.
	 */
	int lastShared = -1;
	/**
	 * Becomes true only after a build produced an output file. share clears it when a different
	 * record is shared.
	 */
	private boolean mixShare = false;

	/**
	 * Builds the view cache with exactly the shape of _headList and takes the player from
	 * SingleMediaPlayer instead of creating one, so stop and reset calls here act on that shared
	 * instance.
	 */
	public MyRecordsSectionedAdapter(Activity _activity,
			ArrayList<HeaderList> _headList,
			PinnedHeaderListView _myRecordsHeadersList,
			View _progressBarLayout) {
		activity = _activity;
		myRecordsHeadersList = _myRecordsHeadersList;
		headList = _headList;
		progressBarLayout = _progressBarLayout;
		views = new View[headList.size()][];
		for (int i = 0; i < views.length; i++) {
			views[i] = new View[headList.get(i).getRecordHeader().size()];
		}
		mp = SingleMediaPlayer.getInstance();
		inflator = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getSectionCount() {
		return headList.size();
	}

	@Override
	public int getCountForSection(int section) {
		return headList.get(section).getRecordHeader().size();
	}

	public MediaPlayer mp;

	/**
	 * Returns null here, and getItemId returns 0. getItemView reads records straight from headList
	 * by section and position instead of going through these methods.
	 */
	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}
	/**
	 * Copy of the tone at the fixed name share.wav. It is the audio input to the ffmpeg merge and
	 * is overwritten by each new share.
	 */
	File fileOut;
	/**
	 * Ignores convertView and keeps one view per slot in views, so each record keeps its own row.
	 * Listeners and texts are bound again on every call.
	 */
	@Override
	public View getItemView(final int section, final int position,
			View convertView, ViewGroup parent) {
		RelativeLayout singleLine;
		if (views[section][position] != null) {
			singleLine = (RelativeLayout) views[section][position];
		} else {
			singleLine = (RelativeLayout) inflator.inflate(
					R.layout.record_list_item, parent, false);
			views[section][position] = singleLine;
		}
		TextView recordName = (TextView) singleLine
				.findViewById(R.id.tv_record_name);
		final Record item = (Record) headList.get(section).getRecordHeader()
				.get(position);

		TextView recordStatus = (TextView) singleLine
				.findViewById(R.id.tv_record_status);
		TextView recordDate = (TextView) singleLine
				.findViewById(R.id.tv_record_date);
		playImageView = (ImageView) singleLine
				.findViewById(R.id.iv_play_record);
		editButton = (Button) singleLine.findViewById(R.id.iv_edit);
		deleteButton = (Button) singleLine.findViewById(R.id.iv_delete);
		statusButton = (Button) singleLine.findViewById(R.id.iv_status);
		shareButton = (Button) singleLine.findViewById(R.id.iv_share);
		// While the progress layout is visible, delete, status and play are disabled but edit
		// stays enabled. The status branches further down can enable some of them again.
		if (progressBarLayout.getVisibility() == View.GONE) {
			editButton.setEnabled(true);
			deleteButton.setEnabled(true);
			statusButton.setEnabled(true);
			playImageView.setEnabled(true);
		} else {
			editButton.setEnabled(true);
			statusButton.setEnabled(false);
			deleteButton.setEnabled(false);
			playImageView.setEnabled(false);
		}

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share(item, activity);

			}
		});

		// This runs after the enable block, so the play control ends up enabled whatever the
		// progress layout's state is.
		playImageView.setEnabled(true);

		// Tapping the row already playing toggles stop or replay. Tapping another row stops the
		// current playback first, then starts this record.
		playImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView iv = (ImageView) v;
				if (v == playedRecordImageView) {
					if (mp.isPlaying()) {
						stopPlayingRecord();
					} else {
						playRecord(item.getTonePath(), iv);
					}
				} else {
					if (mp.isPlaying()) {
						stopPlayingRecord();
					}
					playRecord(item.getTonePath(), iv);
				}

			}
		});
		// Section 0 shows share and hides edit. Section 1 hides edit, delete and status. Later
		// sections hide edit and status for Rejected records. Visibility is only ever set to GONE
		// here, apart from share, which relies on each slot keeping its own view.
		if (section == 0) {
			shareButton.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.GONE);
		} else {
			if (section == 1) {
				editButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				statusButton.setVisibility(View.GONE);
			} else {
				// Calls equals on the status directly, so records in sections past 1 need a
				// non-null status here.
				if (item.getStatus().equals("Rejected")) {
					editButton.setVisibility(View.GONE);
					statusButton.setVisibility(View.GONE);
				}
			}
		}
		recordName.setText(item.getToneName() + "");
		recordStatus.setText(item.getStatus() + "");
		recordDate.setText(item.getRecordngDate());
		// Music-mode records never show edit, whatever their section.
		if (item.getToneMode() != null) {
			if (item.getToneMode().equals("music")) {
				editButton.setVisibility(View.GONE);
			}
		}
		// Starts a fresh RecordingSession before loading the record into it, so state from an
		// earlier session is not carried over.
		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				App.recordingSession = new RecordingSession();
				App.setToneFullPath(item.getTonePath());
				App.loadRecordingSession(activity, item);
			}
		});

		// Maps each known status to a label, colour and button background. Only setAsRbt and
		// UnSubmitted leave the status button enabled. Any other status keeps the raw text set
		// above and the layout's default button look.
		if (item.getStatus() != null && !item.getStatus().equals("")) {
			if (item.getStatus().equals("setAsRbt")) {
				recordStatus
						.setTextColor(activity.getResources().getColor(
								R.color.white));
				statusButton.setText(activity.getResources().getString(
						R.string.set));
				recordStatus.setText(activity.getResources().getString(
						R.string.set));
				statusButton.setBackgroundResource(R.drawable.submit_now);
				statusButton.setEnabled(true);
			} else if (item.getStatus().equals("To Be Processed")) {
				recordStatus
						.setTextColor(activity.getResources().getColor(
								R.color.white));
				statusButton.setText(activity.getResources().getString(
						R.string.to_be_proccessed));
				recordStatus.setText(activity.getResources().getString(
						R.string.to_be_proccessed));
				 statusButton.setBackgroundResource(R.drawable.unedit);
				statusButton.setEnabled(false);
			} else if (item.getStatus().equals("Rejected")) {
				recordStatus
						.setTextColor(activity.getResources().getColor(
								R.color.red));
				statusButton.setText(activity.getResources().getString(
						R.string.reject));
				recordStatus.setText(activity.getResources().getString(
						R.string.reject));
				statusButton.setBackgroundResource(R.drawable.reject);
				statusButton.setEnabled(false);
			} else if (item.getStatus().equals("UnSubmitted")) {
				recordStatus
						.setTextColor(activity.getResources().getColor(
								R.color.white));
				statusButton.setText(activity.getResources().getString(
						R.string.upload));
				recordStatus.setText(activity.getResources().getString(
						R.string.upload));
				 statusButton.setBackgroundResource(R.drawable.unuploaded);
				editButton.setEnabled(true);
				deleteButton.setEnabled(true);
				statusButton.setEnabled(true);
			}
		}

		// Asks for confirmation. On OK it removes the tone file, the database row and the list
		// entry, then relaunches MyRecordsActivity and finishes this one instead of refreshing the
		// adapter in place.
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						activity);
				alertDialog.setTitle(activity.getResources().getString(
						R.string.alert_delete));
				alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
				alertDialog.setPositiveButton(
						activity.getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Reads the record again by section and position when OK is
								// pressed, instead of using the captured item.
								File file = new File(
										((Record) headList.get(section)
												.getRecordHeader().get(position))
												.getTonePath());
								if (file.exists()) {
									file.delete();
								}
								DatabaseHandler db = DatabaseHandler
										.getInstance(activity);
								// The delete and the close only happen when the table has at least
								// one record.
								if (db.Get_Total_RECORDS() > 0) {
									db.Delete_Record(((Record) headList.get(
											section).getRecordHeader().get(
											position)).getRecordId());
									db.close();
								}
								headList.get(section).getRecordHeader()
										.remove(position);
								Intent intent = new Intent(activity,
										MyRecordsActivity.class);
								activity.startActivity(intent);
								activity.finish();
							}
						});

				alertDialog
						.setNegativeButton(
								activity.getResources().getString(
										R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});

				alertDialog.show();
			}
		});

		// setAsRbt starts the portal call, and UnSubmitted opens the preview screen. Any other
		// status does nothing.
		statusButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				selectedRecord = item;
				if (item.getStatus().equals("setAsRbt")) {
					AsyncTaskExecutor.executeConcurrently(new setToneAsyn(),
							new String[] {});
				} else if (item.getStatus().equals("UnSubmitted")) {
					App.setToneFullPath(item.getTonePath());
					Intent intent = new Intent(activity, PreviewActivity.class);
					intent.putExtra("recordId", item.getRecordId());
					intent.putExtra(App.EFFECTED_RECORD_PATH,
							item.getTonePath());
					intent.putExtra("MyAlbums", true);
					// Maps the tone mode to the two flags: islamic gives true/true, entertainment
					// false/true, music false/false. Any other mode, including null, adds neither
					// extra.
					if ("islamic".equals(item.getToneMode())) {
						intent.putExtra("isIslamic", true);
						intent.putExtra("isNormal", true);
					} else if ("entertainment".equals(item.getToneMode())) {
						intent.putExtra("isIslamic", false);
						intent.putExtra("isNormal", true);
					} else if ("music".equals(item.getToneMode())) {
						intent.putExtra("isIslamic", false);
						intent.putExtra("isNormal", false);
					}
					activity.startActivity(intent);
				}
			}
		});
		return singleLine;
	}

	/**
	 * Plays a file through the shared player and swaps the row icon to stop. The stream is closed
	 * right after setDataSource, because the player does not depend on the caller's descriptor
	 * once that call returns.
	 */
	protected void playRecord(String file, final ImageView iv) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			this.playedRecordImageView = iv;
			this.playedRecordImageView.setImageResource(R.drawable.stop_small);
			// On natural completion this restores the play icon, clears the current row and resets
			// the player to idle, so the next setDataSource is allowed.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {					
					playedRecordImageView.setImageResource(R.drawable.play);	
					playedRecordImageView = null;
					mp.reset();
				}
			});
			mp.setDataSource(fis.getFD());
			fis.close();
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.prepare();
			mp.start();

		} catch (Exception e) {
			e.printStackTrace();
			iv.setImageResource(R.drawable.play);
			playedRecordImageView = null;
			mp.reset();
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Unlike rows, headers reuse convertView. Sections beyond 2 keep whatever title the recycled
	 * view already had.
	 */
	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		LinearLayout title;
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			title = (LinearLayout) li.inflate(
					R.layout.list_header_item_myrecords, parent, false);
		} else {
			title = (LinearLayout) convertView;
		}

		if (section == 0) {
			((TextView) title.findViewById(R.id.textItem)).setText(activity
					.getResources().getString(R.string.approved_tones));
			((TextView) title.findViewById(R.id.textItem))
					.setTypeface(App.getTypeface(activity));
		} else if (section == 1) {
			((TextView) title.findViewById(R.id.textItem)).setText(activity
					.getResources().getString(R.string.under_processing_tones));
			((TextView) title.findViewById(R.id.textItem))
					.setTypeface(App.getTypeface(activity));
		} else if (section == 2) {
			((TextView) title.findViewById(R.id.textItem)).setText(activity
					.getResources().getString(R.string.draft_tones));
			((TextView) title.findViewById(R.id.textItem))
					.setTypeface(App.getTypeface(activity));
		}

		return title;

	}

	/**
	 * Runs in this order: onPreExecute shows the activity's dialog, doInBackground calls the
	 * portal and updates the database, and onPostExecute rebuilds the list or shows an error
	 * screen.
	 */
	private class setToneAsyn extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPostExecute(Boolean isSet) {
			if (isSet) {
				DatabaseHandler db = DatabaseHandler.getInstance(activity);

				// On success the list is rebuilt from the database through arrange and
				// filterTones, and a new adapter is set. This also gives a view cache that fits
				// the new data.
				ArrayList<HeaderList> headList = ((MyRecordsActivity) activity)
						.filterTones(((MyRecordsActivity) activity).arrange(db.Get_RECORDS()));
				MyRecordsSectionedAdapter adapter = new MyRecordsSectionedAdapter(
						activity, headList, myRecordsHeadersList,
						progressBarLayout);
				myRecordsHeadersList.setAdapter(adapter);
				MyRecordsSectionedAdapter.this.notifyDataSetChanged();
				Toast.makeText(
						activity,
						activity.getResources().getString(
								R.string.success_settone), Toast.LENGTH_LONG)
						.show();
			} else {

				// When the session is not expired, the record's id is looked up in the
				// ToneStatusChangedList saved in preferences to pick an error_id.
				if (App.isSessionExpired) {
					activity.startActivity(new Intent(activity,
							SessionExpiredAlert.class));
				} else {
					if (!App.isSessionExpired) {
						@SuppressWarnings("unchecked")
						SavePrefs<ToneStatusChangedList> save = new SavePrefs<ToneStatusChangedList>(
								activity, ToneStatusChangedList.class);
						// create object to retrieve arrayList of
						// ToneStatusChangedList that
						// saved in shared preference
						ToneStatusChangedList toneStatusFromPref = save.load();
						boolean isFound = false;
						if (toneStatusFromPref != null
								&& toneStatusFromPref.getToneStatusList() != null
								&& toneStatusFromPref.getToneStatusList()
										.size() > 0) {
							for (int i = 0; i < toneStatusFromPref
									.getToneStatusList().size(); i++) {
								if (toneStatusFromPref.getToneStatusList()
										.get(i).getToneId() == selectedRecord
										.getRecordId()) {
									isFound = true;
									Calendar newDate = Calendar.getInstance();
									Calendar oldDate = toneStatusFromPref
											.getToneStatusList().get(i)
											.getCalendar();
									// Check how long ago the tone status changed
									long milliseconds1 = newDate.getTime()
											.getTime();
									long milliseconds2 = oldDate.getTime()
											.getTime();
									// Whole minutes since the saved change, truncated. For
									// example, 25 minutes gives diff 1,500,000 ms, then 25, which
									// is over 20 and gives error_id 2. Ten minutes gives error_id
									// 1. 20 minutes 59 seconds truncates to 20 and still gives 1.
									long diff = milliseconds1 - milliseconds2;

									long diffMinutes = diff / (60 * 1000);
									if (diffMinutes > 20) {
										Intent intent = new Intent(activity,
												SetToneErrorAlert.class);
										intent.putExtra("error_id", 2);
										activity.startActivity(intent);
									} else {
										Intent intent = new Intent(activity,
												SetToneErrorAlert.class);
										intent.putExtra("error_id", 1);
										activity.startActivity(intent);
									}
									break;
								}
							}
							// No matching entry, or a missing or empty list, falls back to
							// error_id 2.
							if (!isFound) {
								Intent intent = new Intent(activity,
										SetToneErrorAlert.class);
								intent.putExtra("error_id", 2);
								activity.startActivity(intent);

							}

						} else {
							Intent intent = new Intent(activity,
									SetToneErrorAlert.class);
							intent.putExtra("error_id", 2);
							activity.startActivity(intent);
						}

					}
				}
			}
			// The dialog is dismissed after both outcomes, but only when the host is a
			// MyRecordsActivity, which is the same check that showed it.
			if (activity instanceof MyRecordsActivity) {
				((MyRecordsActivity) activity).dismissDialogTone();
			}
		}

		@Override
		protected void onPreExecute() {
			if (activity instanceof MyRecordsActivity) {
				((MyRecordsActivity) activity).showDialogTone();
			}
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			// Request target is built from the portal host, the stored sid and the selected
			// record's getToneIdAtRBT, with fixed query parameters.
			String getUrl = "http://"
					+ UploadConfiguration.getInstance().getPORTAL_URL(activity)
					+ "/rbtservice/settone.do?sid=" + App.getSid(activity)
					+ "&ccode=" + selectedRecord.getToneIdAtRBT()
					+ "&settype=2&boxflag=0&timetype=1";
			HttpGet request = new HttpGet(getUrl);
			// Connection and socket timeouts are both 30 s. Either one ends in an IOException,
			// which is logged, and the task returns false.
			int timeoutConnection = 30000;
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			InputStream is = null;
			String result = null;

			try {
				HttpResponse response = httpclient.execute(request);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
				// Reads the whole body, then finds the selected record in the database by id. The
				// body decides the result only when that record is found.
				if (is != null) {
					// convert response to string
					result = convertStreamToString(is);
					DatabaseHandler db = DatabaseHandler
							.getInstance(activity);
					if (db.Get_Total_RECORDS() > 0) {
						for (int i = 0; i < db.Get_RECORDS().size(); i++) {
							if (db.Get_RECORDS().get(i).getRecordId() == selectedRecord
									.getRecordId()) {
								Record record = new Record();
								record = db.Get_RECORDS().get(i);
								// setid is checked first, so a body containing both markers counts
								// as success. A body with neither marker leaves the status
								// unchanged and ends in false.
								if (result.contains("setid")) {
									record.setStatus("setAsRbt");
									db.Update_Status(record);
									return true;
								} else if (result.contains("errcode")) {

									// The session flag is set from whether the body contains the
									// expiry code as text.
									if (result
											.contains(App.EXPIRE_SESSION_ERROR_CODE
													+ "")) {
										App.setSessionExpired(true);
									} else {
										App.setSessionExpired(false);
									}
									return false;
								}
							}
						}
						// Reached only when no branch returned, so the early returns skip this
						// close.
						db.close();
					}

				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();

			}
			return false;
		}

		@Override
		protected void onProgressUpdate(Void... voids) {
		}
	}

	/**
	 * Joins the lines with a newline after each, so "a\r\nb" becomes "a\nb\n". A read error keeps
	 * what was read so far, and the stream is always closed. Decoding uses the platform default
	 * charset.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Needs playedRecordImageView to be non-null. That holds while playback started through
	 * playRecord is running, because only completion or failure clears it.
	 */
	private void stopPlayingRecord() {
		mp.stop();
		mp.reset();
		playedRecordImageView.setImageResource(R.drawable.play);
	}
	private ImageView playImageView;
	/**
	 * Rebuilds only when the record differs from lastShared. For example, the first share of
	 * record 7 builds a new mp4, and a later share of 7 reopens ShareActivity with that same
	 * outVideo. Sharing 9 then clears mixShare and builds again, and a failed build resets
	 * lastShared so the next tap retries.
	 */
	private void share(Record item, Activity activity) {

		Calendar cal = Calendar.getInstance();
		if (lastShared != item.getRecordId() && mixShare) {
			mixShare = false;
		}
		if (!mixShare && lastShared != item.getRecordId()) {
			lastShared = item.getRecordId();
			// The timestamp gives each build its own mp4 name, for example share_<millis>.mp4,
			// while the wav keeps one fixed name.
			outVideo = new File(App.AUDIO_FILE_DIRECTORY_EXTERNAL_Data,
					"share_" + (cal.getTimeInMillis()) + ".mp4");
	
			fileOut = new File(App.AUDIO_FILE_DIRECTORY_EXTERNAL_Data,
					"share.wav");
			if (!fileOut.exists()) {
				try {
					fileOut.createNewFile();
				} catch (IOException e1) {
		
					e1.printStackTrace();
				}
	
			}
			if (outVideo.exists()) {
				outVideo.delete();
			}
			// copyFile deletes its output on any failure, so this exists check catches a failed
			// copy even though the file was created just above.
			copyFile(item.getTonePath(), fileOut.getAbsolutePath().toString());
			if (!fileOut.exists()) {
				lastShared = -1;
				return;
			}
			AsyncTaskExecutor.executeConcurrently(new AsyncTask<Object, Object, Object>() {
				ProgressDialog mProgressDialog;

				String inputVideo;
				File inputVideoFile;

				@Override
				protected void onPreExecute() {
					mProgressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_DARK);
					mProgressDialog.setMessage(activity.getResources().getString(R.string.loading_long_patient));
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();
				}

				@Override
				protected Object doInBackground(Object... params) {
					// The bundled video matching the tone mode is written to a fixed path under
					// external storage. Any mode other than music or islamic, including null, uses
					// entertainment.
					inputVideo = new StringBuilder()
							.append(Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()).append("/Ranan/Demo.ts")
							.toString();
					inputVideoFile = new File(inputVideo);
	
					if ("music".equals(item.getToneMode())) {
						try {
							CopyRAWtoSDCard(activity, R.raw.music, inputVideo);
						} catch (IOException e1) {
							e1.printStackTrace();
							return null;
						}
					} else if ("islamic".equals(item.getToneMode())) {
						try {
							CopyRAWtoSDCard(activity, R.raw.islamic, inputVideo);
						} catch (IOException e1) {
							e1.printStackTrace();
							return null;
						}
					} else {
						try {
							CopyRAWtoSDCard(activity, R.raw.entertainment,
									inputVideo);
						} catch (IOException e1) {
							e1.printStackTrace();
							return null;
						}
	
					}
	
					String Audio;
					Audio = fileOut.getAbsolutePath().toString();
					
					// Merges the video with share.wav into outVideo. Success is judged afterwards
					// by whether outVideo exists, not by the exit value the callback receives.
					Clip audioClip = new Clip(Audio);
					Clip videoClip = new Clip(inputVideo);
					Clip outputClip = new Clip(outVideo.getAbsolutePath()
							.toString());
	
					FfmpegController ffmpegController;
					try {
						ffmpegController = new FfmpegController(activity);
	
						ffmpegController.combineAudioAndVideo(videoClip,
								audioClip, outputClip, new ShellUtils.ShellCallback() {
	
									@Override
									public void shellOut(String shellLine) {
										System.out.println(shellLine);
									}
	
									@Override
									public void processComplete(int exitValue) {
										System.out.println(exitValue);
										File file3 = new File(
												App.AUDIO_FILE_DIRECTORY_EXTERNAL_Data,
												"repeated.mp4");
										if (file3.exists())
											file3.delete();
									}
								});
	
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
	

						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (outVideo.exists())
						return Boolean.TRUE;
	
					return null;
				}
	
				// deleteOnExit only schedules the copied video for removal when the VM exits. It
				// does not delete it now.
				protected void onPostExecute(Object result) {
					if (inputVideoFile.exists())
						inputVideoFile.deleteOnExit();
					
					mProgressDialog.dismiss();
					if (result == null) {
						lastShared = -1;
						return;
					}
					// Setting this marks the build as complete, so share reuses this file for the
					// same record.
					mixShare = true;
					Intent shareIntent = new Intent(activity, ShareActivity.class);
	
					shareIntent.putExtra("sharePath", outVideo
							.getAbsolutePath().toString());
					activity.startActivity(shareIntent);
					
				};
			});
		} else {
			Intent shareIntent = new Intent(activity, ShareActivity.class);

			shareIntent
					.putExtra("sharePath", outVideo.getAbsolutePath().toString());
			activity.startActivity(shareIntent);
		}
		shareWav = true;
	}

	/**
	 * Copies a raw resource to path in 32 KB chunks and overwrites any existing file. Both streams
	 * are closed in finally, and errors reach the caller.
	 */
	private void CopyRAWtoSDCard(Context context, int id, String path)
			throws IOException {

		InputStream in = context.getResources().openRawResource(id);
		FileOutputStream out = null;

		byte[] buff = new byte[1024 * 32];
		int read = 0;

		try {
			out = new FileOutputStream(path);
			while ((read = in.read(buff)) > 0) {
				out.write(buff, 0, read);
			}
		} finally {
			in.close();
			if (out != null)
				out.close();
		}

	}

	/**
	 * Creates missing parent directories, then copies in 1 KB chunks. Any exception deletes the
	 * output and is only logged, so callers detect failure by checking whether the file exists.
	 */
	private void copyFile(String inputPath, String outputPath) {

		InputStream in = null;
		OutputStream out = null;
		try {

			// create output directory if it doesn't exist
			File dir = new File(outputPath).getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}

			in = new FileInputStream(inputPath);
			out = new FileOutputStream(outputPath);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;

			// write the output file
			out.flush();
			out.close();
			out = null;

		}

		catch (FileNotFoundException fnfe1) {
			new File(outputPath).delete();
			Log.e("tag", fnfe1.getMessage());
		} catch (Exception e) {
			new File(outputPath).delete();
			Log.e("tag", e.getMessage());
		}

	}
}
