/*
 * Lists the voice effects as tappable rows and, when shown inside SoundEffectsActivity, renders a
 * tapped effect onto the current tone by running SoX commands on background AsyncTasks. A tap
 * either clears the voice effect or launches AddVoiceEffect; if a sound effect is also selected,
 * it first runs AddSoundEffect, which then chains AddVoiceEffect. Both tasks share the progress
 * dialog, the addVoice flag and currentPosition, and they pass intermediate WAV paths and "added"
 * flags through static App state. addVoiceEffect and applyEffect both write fixed or timestamped
 * files under the Ranan folder of external storage, and later steps read what earlier ones wrote.
 */
package com.zalteria.norrifen.ranan.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalteria.norrifen.ranan.App;
import com.zalteria.norrifen.ranan.R;
import com.zalteria.norrifen.ranan.SoundEffectsActivity;
import com.zalteria.norrifen.ranan.entity.Effect;
import com.zalteria.norrifen.ranan.utils.AsyncTaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import net.sourceforge.sox.ShellUtils;
import net.sourceforge.sox.Sox;

public class VoiceEffectsListAdapter extends ArrayAdapter<Effect>
{

	/**
	 * Kept as an Activity so click handlers are only attached when hosted by SoundEffectsActivity,
	 * and used to build each Sox instance and read raw resources.
	 */
	Activity context;

	private ArrayList<Effect> list;
	int layoutId;
	private String soundEffectPath;
	private String outputEffectPath;
	private Sox sox;
	/**
	 * Used only by applyEffect, while sox is rebuilt for each step of addVoiceEffect.
	 */
	private Sox effectSox;
	private MediaPlayer mp;
	/**
	 * Gets its preview drawable restored whenever a row click stops playback of mp.
	 */
	private Button playButton;
	private String soxBin;
	/**
	 * Assigned only when getView receives a recycled convertView, not on first inflation.
	 */
	public View view;
	/**
	 * Set only by the second constructor and not read in this class.
	 */
	SoundEffectsListAdapter soundListAdapter;
	
	private SeekBar effectVolumeSeekBar;
	/**
	 * Only returned by getCurrentPosition; this class never changes it from 0.
	 */
	public int currPosition = 0;

	/**
	 * Index of the row last tapped; its image is re-applied and the voice-effect flag cleared on
	 * the next tap or volume-slider release.
	 */
	private int lastSelectedPosition=0;
	/**
	 * Row whose raw resource addVoiceEffect reads; it must be set before AddVoiceEffect is
	 * launched.
	 */
	private int currentPosition=0;
	private ImageView lastSelectedImageView;


	/**
	 * Shared by both tasks: AddSoundEffect shows it, and when it chains AddVoiceEffect, that task
	 * skips showing it again and dismisses it at the end.
	 */
	private ProgressDialog dialog;
	/**
	 * Set on a tap when a sound effect must be applied first; applyEffect,
	 * AddSoundEffect.onPostExecute and AddVoiceEffect.onPreExecute all read it, and the last one
	 * clears it.
	 */
	boolean addVoice = false;

	/**
	 * Builds the adapter without a sound-effect list adapter; otherwise it matches the other
	 * constructor.
	 */
	public VoiceEffectsListAdapter(Activity cont, int layoutId, ArrayList<Effect> list, String outputEffectPath, String soundEffectPath, SeekBar effectVolumeSeekBar, Button play, MediaPlayer mp)
	{
		super(cont, android.R.layout.simple_list_item_1, list);
		this.context = cont;
		this.list = list;
		dialog = new ProgressDialog(cont, ProgressDialog.THEME_HOLO_DARK);
		this.layoutId = layoutId;
		this.playButton = play;
		this.mp = mp;
		
		this.outputEffectPath = outputEffectPath;

		setSoundEffectPath(soundEffectPath);
		setEffectVolumeSeekBar(effectVolumeSeekBar);

		// On release, stores the slider value as the App effect volume and marks the voice effect
		// as not added, so the new volume is only rendered when a row is tapped again.
		effectVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				App.setEffectVolume(seekBar.getProgress());
				notifyDataSetChanged();
				
				if(lastSelectedPosition != -1){
					lastSelectedImageView.setBackgroundResource(getItem(lastSelectedPosition).getEffectImage());
					App.setVoiceEffectAdded(false);
				}
			}
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				
			}

		});

		// Done after the listener is attached; a programmatic setProgress does not fire
		// onStopTrackingTouch, so App's stored volume is not changed here.
		effectVolumeSeekBar.setProgress(0);

	}

	/**
	 * Same wiring as the first constructor, and it also keeps the sound-effect list adapter.
	 */
	public VoiceEffectsListAdapter(Activity cont, int layoutId, ArrayList<Effect> list, String outputEffectPath, String soundEffectPath, SoundEffectsListAdapter soundListAdapter, SeekBar effectVolumeSeekBar, Button play, MediaPlayer mp)
	{
		super(cont, android.R.layout.simple_list_item_1, list);
		this.context = cont;
		this.list = list;
		dialog = new ProgressDialog(cont, ProgressDialog.THEME_HOLO_DARK);
		this.layoutId = layoutId;
		this.playButton = play;
		this.mp = mp;
		this.soundListAdapter = soundListAdapter;
		
		this.outputEffectPath = outputEffectPath;

		setSoundEffectPath(soundEffectPath);
		setEffectVolumeSeekBar(effectVolumeSeekBar);

		effectVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				App.setEffectVolume(seekBar.getProgress());
				notifyDataSetChanged();
				
				if(lastSelectedPosition != -1){
					lastSelectedImageView.setBackgroundResource(getItem(lastSelectedPosition).getEffectImage());
					App.setVoiceEffectAdded(false);
				}
			}
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				
			}

		});

		effectVolumeSeekBar.setProgress(0);

	}


	@Override
	public int getCount()
	{
		// Reads the list field directly, so count and items follow that list rather than
		// ArrayAdapter's own copy.
		return list.size();
	}

	@Override
	public Effect getItem(int index)
	{
		return list.get(index);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		RelativeLayout layout;
		if (convertView == null)
		{
			// Inflated without a parent, so the root must be a RelativeLayout for the cast.
			layout = (RelativeLayout) View.inflate(context, layoutId, null);
		}
		else
		{
			layout = (RelativeLayout) convertView;
			this.view = layout;
		}

		TextView effectName = (TextView) layout.findViewById(R.id.effectTextView);
		final ImageView effectImage = (ImageView) layout.findViewById(R.id.effectImageView);
		
		// Rows only respond to taps inside SoundEffectsActivity; elsewhere they just display name
		// and image.
		if (context instanceof SoundEffectsActivity)
		{
			layout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Stops any preview before re-rendering, so playback never runs on a file that
					// is being rewritten.
					if (mp != null && mp.isPlaying()){
						mp.stop();
						playButton.setBackgroundResource(R.drawable.preveiw);
					}
					
					if(lastSelectedPosition != -1){
						lastSelectedImageView.setBackgroundResource(getItem(lastSelectedPosition).getEffectImage());
						App.setVoiceEffectAdded(false);
					}
					
					// Records the tapped row and its ImageView, and publishes the effect to App,
					// before any task starts.
					lastSelectedPosition=position;
					lastSelectedImageView=effectImage;
					App.setLastSelectedVoiceEffect(getItem(lastSelectedPosition));
					
					effectImage.setBackgroundResource(getItem(position).getEffectImage());
					
					// getEffectName holds a string resource id, so the "none" row is found by
					// comparing ids.
					if (getItem(position).getEffectName() == R.string.none)	
					{						
						
						App.setVoiceEffectAdded(false);
						
						// With no sound effect applied, the sound-effect output path falls back to
						// the plain converted tone.
						if(!App.isSoundEffectAdded()){
							App.setAudioWithSoundEffectsFullpath(App.getToneConvertWavFullPath());
						}
						
						// addVoice stays false here, so only the sound effect is re-applied and no
						// voice effect is mixed in.
						if(App.getLastSelectedSoundEffect() != null && App.getLastSelectedSoundEffect().getEffectName() != R.string.none){
							AsyncTaskExecutor.executeConcurrently(new AddSoundEffect(), new String[0]);
						}
						
					}					
					else
					{						
						currentPosition = position;
						
						// For example, with echo selected as the sound effect, AddSoundEffect
						// renders echo first, then its onPostExecute runs AddVoiceEffect on that
						// result.
						if(App.getLastSelectedSoundEffect() != null && App.getLastSelectedSoundEffect().getEffectName() != R.string.none){
							addVoice = true;
							AsyncTaskExecutor.executeConcurrently(new AddSoundEffect(), new String[0]);
						}else{
							AsyncTaskExecutor.executeConcurrently(new AddVoiceEffect(), new String[0]);
						}
					}
				}

			});
		}

		effectName.setText(getItem(position).getEffectName());
		effectName.setTypeface(App.getTypeface(context));
		
		// The "none" row's image becomes the last-selected view each time it is bound; both
		// branches set the same background.
		if(getItem(position).getEffectName() == R.string.none){
			lastSelectedImageView=effectImage;
			effectImage.setBackgroundResource(getItem(position).getEffectImage());
		}else{
			effectImage.setBackgroundResource(getItem(position).getEffectImage());
		}

		return layout;
	}

	/**
	 * Runs three SoX steps in order: render the effect clip at the chosen volume, mix it with the
	 * tone, then trim the mix to the tone length. Each step reads the previous step's file.
	 */
	private void addVoiceEffect()
	{	
		sox = new Sox(context);
		soxBin = sox.SoxBin();

		ArrayList<String> cmdin = new ArrayList<String>();

		// Copies the effect's raw resource to a real file, because SoX needs a path and cannot
		// read an app resource.
		File input = createFileFromInputStream(context.getResources().openRawResource(getItem(currentPosition).getEffectId()));
		if (input == null)
		{
			App.setVoiceEffectAdded(false);
			return;
		}
		// Fixed file name, so each run overwrites the previous effect clip.
		String outVoicefullPath = Environment.getExternalStorageDirectory() + "/Ranan/effect2.wav";
		File outputVoiceEffect = new File(outVoicefullPath);

		cmdin.add(soxBin);
		// Maps slider values 0 to 5 to SoX -v factors from -0.3 to -2.0, for example 3 gives "-v
		// -1.0"; any other value adds no -v.
		if(App.getEffectVolume() == 0){
			cmdin.add("-v");
			cmdin.add("-0.3");			
		}else if(App.getEffectVolume() == 1){
			cmdin.add("-v");
			cmdin.add("-0.5");
		}else if(App.getEffectVolume() == 2){
			cmdin.add("-v");
			cmdin.add("-0.7");
		}else if(App.getEffectVolume() == 3){
			cmdin.add("-v");
			cmdin.add("-1.0");
		}else if(App.getEffectVolume() == 4){
			cmdin.add("-v");
			cmdin.add("-1.5");
		}else if(App.getEffectVolume() == 5){
			cmdin.add("-v");
			cmdin.add("-2.0");
		}
		cmdin.add(input.getAbsolutePath().toString());
		cmdin.add(outputVoiceEffect.getAbsolutePath());
		// Resamples the clip to 4 kHz, the same rate applyEffect gives the converted tone, so the
		// later mix combines inputs of one rate.
		cmdin.add("rate");
		cmdin.add("4k");

		LengthParser cb = new LengthParser();
		try
		{
			sox.execSox(cmdin, cb);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		App.setVoiceEffectAdded(true);
		
		
		//Mix With Tone
		sox = new Sox(context);
		soxBin = sox.SoxBin();
		
		ArrayList<String> cmdin1 = new ArrayList<String>();		
		LengthParser effectLengthParser = null;				
		
		cmdin1.add(soxBin);
		// SoX -m mixes all input files into the last path; the base is the sound-effected audio if
		// present, else the converted tone.
		cmdin1.add("-m");
		
		if(App.isSoundEffectAdded()){
			cmdin1.add(App.getAudioWithSoundEffectsFullpath());
		}else{
			cmdin1.add(App.getToneConvertWavFullPath());
		}		
		
		cmdin1.add(outputVoiceEffect.getAbsolutePath());
		cmdin1.add(outputEffectPath);
		
		effectLengthParser = new LengthParser();
		
		try
		{
			sox.execSox(cmdin1, effectLengthParser);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		//Trim File AFter Add Effect
		String trimVoicefullPath = Environment.getExternalStorageDirectory() + "/Ranan/trim.wav";
		// Also a fixed name, overwritten on every run.
		File trimVoiceEffect = new File(trimVoicefullPath);
		
		App.setVoiceEffectAdded(true);

		//Trim wav to tone time		
		sox = new Sox(context);
		soxBin = sox.SoxBin();

		ArrayList<String> cmdin2 = new ArrayList<String>();

		cmdin2.add(soxBin);
		// Boosts input by 4.0 and a further 3 dB, then keeps from 0 to tone time plus 2; SoX reads
		// a plain number as seconds, so a tone time of 10 keeps the first 12 seconds.
		cmdin2.add("-v");
		cmdin2.add("4.0");
		cmdin2.add(outputEffectPath);		
		cmdin2.add(trimVoiceEffect.getAbsolutePath());		
		cmdin2.add("vol");
		cmdin2.add("3");
		cmdin2.add("dB");
		cmdin2.add("trim");
		cmdin2.add("0");
		int duration = App.getOriginalToneTime()+2;
		cmdin2.add(duration+"");

		LengthParser trimParser = new LengthParser();

		try
		{
			// A non-zero exit deletes the partial trim file and leaves the previous voice-effect
			// path in App; only exit 0 publishes the new path.
			int ret = sox.execSox(cmdin2, trimParser);
			//Error
			if(ret != 0){
				trimVoiceEffect.delete();
			}//Ok
			else{
				App.setAudioWithVoiceEffectsFullpath(trimVoiceEffect.getAbsolutePath());
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Streams the resource into effect.wav in 1 KB chunks and returns that file, or null on
	 * IOException; the input stream is closed on every path.
	 */
	private File createFileFromInputStream(InputStream inputStream)
	{

		try
		{
			File f = new File(Environment.getExternalStorageDirectory() + "/Ranan/effect.wav");
			OutputStream outputStream = new FileOutputStream(f);
			try
			{
				byte buffer[] = new byte[1024];
				int length = 0;

				// read returns -1 at end of stream, so the loop ends there.
				while ((length = inputStream.read(buffer)) > 0)
				{
					outputStream.write(buffer, 0, length);
				}
			}
			finally
			{
				outputStream.close();
			}

			return f;
		}
		catch (IOException e)
		{
		}
		finally
		{
			try
			{
				inputStream.close();
			}
			catch (IOException e)
			{
			}
		}

		return null;
	}

	public int getCurrentPosition()
	{
		return currPosition;
	}

	/**
	 * Wraps addVoiceEffect so SoX runs off the UI thread, with the dialog covering the work.
	 */
	private class AddVoiceEffect extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			addVoiceEffect();
			return "Added";
		}

		@Override
		protected void onPreExecute()
		{
			// When chained from AddSoundEffect the dialog is already showing, so this only clears
			// the flag for the next tap.
			if(addVoice){
				addVoice = false;
			}else{
				dialog.setMessage(context.getResources().getString(R.string.loading_long_patient));
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{

		}

		@Override
		protected void onPostExecute(String result)
		{
			dialog.dismiss();
		}
	}

	public String getSoundEffectPath()
	{
		return soundEffectPath;
	}

	public void setSoundEffectPath(String soundEffectPath)
	{
		this.soundEffectPath = soundEffectPath;
	}

	public SeekBar getEffectVolumeSeekBar()
	{
		return effectVolumeSeekBar;
	}

	public void setEffectVolumeSeekBar(SeekBar effectVolumeSeekBar)
	{
		this.effectVolumeSeekBar = effectVolumeSeekBar;
	}

	/**
	 * Receives SoX shell output: it keeps a parsed "Length" value and the exit code, which stays
	 * -1 until processComplete is called.
	 */
	public class LengthParser implements ShellUtils.ShellCallback
	{

		public double length;
		public int retValue = -1;

		public void shellOut(String shellOut)
		{
			String v = shellOut;

			if (v.startsWith("Length"))
			{
				// For example "Length: 12.5" splits into two parts and stores 12.5; a line with
				// more than one colon is ignored.
				String[] entry = v.split(":");
				if (entry.length != 2)
					return;

				String sv = entry[1].trim();
				try
				{
					this.length = Double.parseDouble(sv);
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}

		}

		public void processComplete(int exitValue)
		{
			this.retValue = exitValue;
		}

	}
	
	

	//Applies the last selected sound effect to the tone, then the voice effect if requested
	private class AddSoundEffect extends AsyncTask<String, Void, String>
	{

		/**
		 * Shows the dialog before the sound effect is rendered; it stays up if AddVoiceEffect
		 * follows.
		 */
		@Override
		protected String doInBackground(String... params)
		{
			// withVoice is false, so the source is always the split tone.
			applyEffect(App.getLastSelectedSoundEffect().getEffectName(), false);

			return "Added";
		}

		@Override
		protected void onPreExecute()
		{
			dialog.setMessage(context.getResources().getString(R.string.loading_long_patient));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{

		}

		@Override
		protected void onPostExecute(String result)
		{
			// Marks the sound effect as added so addVoiceEffect mixes onto the sound-effected
			// audio, then hands the open dialog to AddVoiceEffect.
			if(addVoice){
				App.setSoundEffectAdded(true);
				AsyncTaskExecutor.executeConcurrently(new AddVoiceEffect(), new String[0]);
			}else{
				dialog.dismiss();
			}
		}
	}
	
	/**
	 * Converts the source to a 4 kHz WAV at the tone-convert path, then applies the effect chosen
	 * by its string id into a timestamped file; only on success does it publish that file and the
	 * sound-added flag.
	 */
	private void applyEffect(int id, boolean withVoice){
		
		// The millisecond timestamp gives each run a new file, so earlier results are not
		// overwritten.
		String effectOutput = Environment.getExternalStorageDirectory() + "/Ranan/out"+Calendar.getInstance().getTimeInMillis()+".wav";
		
		//Convert To Wav
		effectSox = new Sox(context);
		soxBin = effectSox.SoxBin();

		ArrayList<String> cmdin = new ArrayList<String>();

		cmdin.add(soxBin);
		// The 4.0 input boost is skipped when a voice effect will follow, since addVoiceEffect's
		// trim step boosts the mix itself.
		if(!addVoice){
			cmdin.add("-v");
			cmdin.add("4.0");
		}
		if(withVoice){
			cmdin.add(App.getAudioWithVoiceEffectsFullpath());
		}else{
			cmdin.add(App.getToneSplitFullPath());
		}		
		// Overwrites the converted-tone file that addVoiceEffect also falls back to when no sound
		// effect is added.
		cmdin.add(App.getToneConvertWavFullPath());
		cmdin.add("rate");
		cmdin.add("4k");

		LengthParser convertParser = null;
		convertParser = new LengthParser();
		
		try
		{
			effectSox.execSox(cmdin, convertParser);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		//Apply Effect
		String toneName = App.getToneConvertWavFullPath();			
		
		ArrayList<String> cmdin1 = new ArrayList<String>();		
		LengthParser effectLengthParser = null;		
			
		if(id == R.string.echo){
			//apply echo
			cmdin1.add(soxBin);
			cmdin1.add(toneName);
			cmdin1.add(effectOutput);
			// SoX echo takes gain-in, gain-out, delay in ms and decay; amounts 1 to 4 give delays
			// 40, 45, 50, 55, amount 5 gives 45, and 0 gives 35.
			cmdin1.add("echo");
			if(App.getEffectAmount() != 0){
				if(App.getEffectAmount() == 1){
					cmdin1.add("0.8");
					cmdin1.add("0.88");
					cmdin1.add("40");
					cmdin1.add("0.4");
				}else if(App.getEffectAmount() == 2){
					cmdin1.add("0.8");
					cmdin1.add("0.88");
					cmdin1.add("45");
					cmdin1.add("0.4");						
				}else if(App.getEffectAmount() == 3){
					cmdin1.add("0.8");
					cmdin1.add("0.88");
					cmdin1.add("50");
					cmdin1.add("0.4");						
				}else if(App.getEffectAmount() == 4){
					cmdin1.add("0.8");
					cmdin1.add("0.88");
					cmdin1.add("55");
					cmdin1.add("0.4");						
				}else if(App.getEffectAmount() == 5){
					cmdin1.add("0.8");
					cmdin1.add("0.88");
					cmdin1.add("45");
					cmdin1.add("0.4");						
				}					
			}else{
				cmdin1.add("0.8");
				cmdin1.add("0.88");
				cmdin1.add("35");
				cmdin1.add("0.4");					
			}					
		}else if(id == R.string.delay){
			//apply delay
			cmdin1.add(soxBin);
			cmdin1.add(toneName);
			cmdin1.add(effectOutput);
			// Amounts 1 to 5 give delays of 1.1 to 1.5 seconds in steps of 0.1, and 0 gives 1.1;
			// each amount matches exactly one branch.
			cmdin1.add("delay");
			if(App.getEffectAmount() != 0){
				if(App.getEffectAmount() == 5){
					cmdin1.add("1.5");
				}else if(App.getEffectAmount() == 4){
					cmdin1.add("1.4");
				}
				
				if(App.getEffectAmount() == 3){
					cmdin1.add("1.3");						
				}
				
				if(App.getEffectAmount() == 2){
					cmdin1.add("1.2");						
				}
				
				if(App.getEffectAmount() == 1){
					cmdin1.add("1.1");						
				}					
			}else{
				cmdin1.add("1.1");					
			}
			
		}else if(id == R.string.speed){
			//apply speed
			cmdin1.add(soxBin);
			cmdin1.add(toneName);
			cmdin1.add(effectOutput);
			// Amounts 1 to 5 give speed factors 2.2, 2.4, 2.6, 2.8 and 3, and 0 gives 2.1.
			cmdin1.add("speed");
			if(App.getEffectAmount() != 0){
				if(App.getEffectAmount() == 5){
					cmdin1.add("3");
				}else if(App.getEffectAmount() == 4){
					cmdin1.add("2.8");
				}
				if(App.getEffectAmount() == 3){
					cmdin1.add("2.6");						
				}
				if(App.getEffectAmount() == 2){
					cmdin1.add("2.4");						
				}
				if(App.getEffectAmount() == 1){
					cmdin1.add("2.2");						
				}					
			}else{
				cmdin1.add("2.1");					
			}
			
		}else if(id == R.string.tempo){
			//apply tempo
			cmdin1.add(soxBin);
			cmdin1.add(toneName);
			cmdin1.add(effectOutput);
			cmdin1.add("tempo");
			// SoX tempo -m tunes the stretch for music; amounts 1 to 5 give factors 1.1 to 1.5,
			// and 0 gives 1.1.
			cmdin1.add("-m");
			if(App.getEffectAmount() != 0){
				if(App.getEffectAmount() == 5){
					cmdin1.add("1.5");
				}else if(App.getEffectAmount() == 4){
					cmdin1.add("1.4");
				}
				if(App.getEffectAmount() == 3){
					cmdin1.add("1.3");						
				}
				if(App.getEffectAmount() == 2){
					cmdin1.add("1.2");						
				}
				if(App.getEffectAmount() == 1){
					cmdin1.add("1.1");						
				}					
			}else{
				cmdin1.add("1.1");					
			}
			
		}else if(id == R.string.highpass){
			//apply highpass
			cmdin1.add(soxBin);
			cmdin1.add(toneName);
			cmdin1.add(effectOutput);
			// Cutoff in Hz: amounts 1 and 2 give 20, 3 and 4 give 21, 5 gives 22, and 0 gives 20.
			cmdin1.add("highpass");
			if(App.getEffectAmount() != 0){
				if(App.getEffectAmount() == 5){
					cmdin1.add("22");
				}else if(App.getEffectAmount() == 4){
					cmdin1.add("21");
				}

				if(App.getEffectAmount() == 3){
					cmdin1.add("21");						
				}

				if(App.getEffectAmount() == 2){
					cmdin1.add("20");						
				}

				if(App.getEffectAmount() == 1){
					cmdin1.add("20");						
				}					
			}else{
				cmdin1.add("20");					
			}
			
		}					

		effectLengthParser = new LengthParser();
		
		try
		{
			// Only exit code 0 makes later steps use the new file; on failure App keeps the
			// previous sound-effect path and flag.
			int ret = effectSox.execSox(cmdin1, effectLengthParser);
			if(ret == 0){
				App.setAudioWithSoundEffectsFullpath(effectOutput);
				App.setSoundEffectAdded(true);				
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

}
