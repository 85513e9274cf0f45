/*
 * Shows a list of sound effects and, when a row is tapped, renders the user's recorded tone
 * through the SoX command-line tool on a background AsyncTask, storing result paths and flags in
 * App's static state. A tap in getView stops the preview player, moves the highlight and records
 * the selection, then starts AddVoiceEffect for the "none" row or AddSoundVoiceEffect otherwise.
 * AddSoundVoiceEffect runs applyEffect, which builds a SoX argument list from the effect and
 * App.getEffectAmount, then addVoiceEffect mixes any chosen voice effect over that result. The
 * adapter fields lastSelectedPosition, lastSelectedImageView, currentPosition, outputEffectPath
 * and addSoundANDVoice carry state between the UI thread and these tasks.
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

public class SoundEffectsListAdapter extends ArrayAdapter<Effect> 
{

	Activity context;
	private ArrayList<Effect> list;
	/**
	 * File that applyEffect writes and that addVoiceEffect mixes when no resampling is requested;
	 * a tap on "none" while the voice effect is also "none" resets it to
	 * App.getToneSplitFullPath().
	 */
	private String outputEffectPath ;
	
	/**
	 * Row image that currently shows the selected drawable, so the next tap or seek-bar release
	 * can restore its normal drawable.
	 */
	private ImageView lastSelectedImageView ;
	private int lastSelectedPosition =0;
	/**
	 * Position handed from the click listener to AddSoundVoiceEffect, which reads it on the
	 * background thread.
	 */
	private int currentPosition =0;
	private Button playButton ;
	private MediaPlayer mp ;
	private SeekBar effectAmountSeekBar ;
	int layoutId ;
	/**
	 * One progress dialog shared by both tasks; each task shows it before running and dismisses it
	 * when done.
	 */
	ProgressDialog dialog ;
	/**
	 * Set by AddSoundVoiceEffect around applyEffect; while true, applyEffect leaves out the "-v
	 * 4.0" input gain.
	 */
	boolean addSoundANDVoice = false;
	public View view ;
	public int currPosition =0 ;
	
	private Sox sox ;
	private String soxBin ;
	private String voiceEffectPath ;

	
	public SoundEffectsListAdapter(	Activity context, 
			int layoutId,
			ArrayList<Effect> list,
			String path,
			String toneSplitFullPath,
			SeekBar bar,
			Button button,
			MediaPlayer mp)
	{
		// The row layout given here is not used for drawing, because getView inflates layoutId
		// itself.
		super(context, android.R.layout.simple_list_item_1, list);
		this.context = context;
		this.list = list;
		this.playButton = button;
		this.mp = mp ;
		this.layoutId = layoutId;
		this.outputEffectPath = path;
		this.setVoiceEffectPath(toneSplitFullPath);
		// The SoX wrapper supplies the binary path that every argument list starts with.
		this.sox = new Sox(context);
		this.soxBin = sox.SoxBin();
		this.dialog =  new ProgressDialog(context, ProgressDialog.THEME_HOLO_DARK);
		this.setEffectAmountSeekBar(bar) ;
		bar.setProgress(0);
		// The amount only takes effect on release; the list is refreshed, and the last row's
		// normal image and the "not added" flag are restored so the sound effect has to be applied
		// again.
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{				
				App.setEffectAmount(seekBar.getProgress()) ;
				notifyDataSetChanged();
				if(lastSelectedPosition!=-1)
				{
					//Reset Background for last added effect 
					lastSelectedImageView.setBackgroundResource(getItem(lastSelectedPosition).getEffectImage());
					App.setSoundEffectAdded(false);
				}
			}		
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{				
			}			
			@Override			
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
			{				
			}
		});

	}


	@Override 
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Effect getItem(int i) 
	{
		return list.get(i);
	}

	/**
	 * Binds a row and gives it a fresh click listener that captures this position and this row's
	 * image view, so a recycled view always acts for the item it currently shows.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent_) 
	{
		RelativeLayout view = null;
		// A new row is inflated from layoutId; a recycled row is reused and also kept in the
		// public view field.
		if (convertView == null)
		{
			view = (RelativeLayout) View.inflate(context, layoutId, null);
		}
		else
		{
			view = (RelativeLayout)convertView;
			this.view=view;
		}

		final TextView nameTextView = (TextView) view.findViewById(R.id.effectTextView);
		final ImageView effectImage = (ImageView) view.findViewById(R.id.effectImageView);

		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A running preview is stopped and its button reset before new audio is rendered,
				// so the preview never plays a file that is being rewritten.
				if(mp!=null)
				{
					if(mp.isPlaying())
					{
						mp.stop();
						playButton.setBackgroundResource(R.drawable.preveiw);
					}
				}//End of if mp!= null

				// Restores the normal drawable of the previous selection before the new row gets
				// the selected drawable.
				if(lastSelectedPosition!=-1)
				{
					//Reset Background for last added effect 
					lastSelectedImageView.setBackgroundResource(getItem(lastSelectedPosition).getEffectImage());
				}

				lastSelectedPosition = position;
				App.setLastSelectedSoundEffect(getItem(lastSelectedPosition));
				lastSelectedImageView = effectImage ;
				effectImage.setBackgroundResource(getItem(position).getEffectImageSelected());
				App.setVoiceEffectAdded(false);
				// Effects are identified by their string resource id, so "none" is matched by
				// comparing against R.string.none.
				if(getItem(position).getEffectName()==R.string.none)
				{
					App.setSoundEffectAdded(false);
					// With both the sound and the voice effect set to "none", the plain split tone
					// becomes the base file again.
					if(App.getLastSelectedVoiceEffect()!=null)
					{
						if(App.getLastSelectedVoiceEffect().getEffectName()==R.string.none)
						{
							outputEffectPath  = App.getToneSplitFullPath() ;
						}						
					}
					// AddVoiceEffect calls addVoiceEffect(true), which resamples the split tone
					// itself instead of using a sound-effect file.
					AsyncTaskExecutor.executeConcurrently(new AddVoiceEffect(), new String[0]);		
				}
				else
				{
					// Stored before the task starts, because doInBackground reads currentPosition
					// rather than the captured position.
					currentPosition  = position;
					AsyncTaskExecutor.executeConcurrently(new AddSoundVoiceEffect(), new String[0]);
				}
			}
		});	
		nameTextView.setText(getItem(position).getEffectName());
		nameTextView.setTypeface(App.getTypeface(context));
		// Every bind of the "none" row draws it as selected and makes it the last selected image,
		// so a list refresh shows "none" highlighted again.
		if(getItem(position).getEffectName() == R.string.none )
		{
			lastSelectedImageView =  effectImage ;
			effectImage.setBackgroundResource(getItem(position).getEffectImageSelected());
		}
		else
		{
			effectImage.setBackgroundResource(getItem(position).getEffectImage());
		}
		return view;
	}//End of getView
	public int getCurrentPosition()
	{
		return currPosition;
	}
	/**
	 * Applies the tapped sound effect, then overlays the last chosen voice effect on that output,
	 * while a non-cancelable dialog blocks the UI.
	 */
	private class AddSoundVoiceEffect extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... arg0)
		{


			addSoundANDVoice = true;
			applyEffect(getItem(currentPosition).getEffectName());
			// Without a voice-effect choice only the sound effect is rendered;
			// addVoiceEffect(false) mixes into outputEffectPath.
			if(App.getLastSelectedVoiceEffect()!=null)
			{
				addVoiceEffect(false);
			}
			return "Added";
		}
		@Override
		protected void onProgressUpdate(Void... values) 
		{
		}

		@Override
		protected void onPreExecute() 
		{
			dialog.setMessage(context.getResources().getString(R.string.loading_long_patient));
			dialog.setCancelable(false);
			dialog.show();
		}
		@Override
		protected void onPostExecute(String result) 
		{	
			// Cleared on the UI thread once the work ends, so a later applyEffect call without the
			// flag adds the input gain again.
			addSoundANDVoice = false;
			dialog.dismiss();
		}

	}//End of AddSoundVoiceEffect

	private class AddVoiceEffect extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... arg0)
		{
			// Passing true makes addVoiceEffect resample the split tone as the mix base, as no
			// sound-effect file is in use.
			addVoiceEffect(true);
			return "Added";
		}
		@Override
		protected void onProgressUpdate(Void... values) 
		{
		}

		@Override
		protected void onPreExecute() 
		{
			dialog.setMessage(context.getResources().getString(R.string.loading_long_patient));
			dialog.setCancelable(false);
			dialog.show();
		}
		@Override
		protected void onPostExecute(String result) 
		{	
			dialog.dismiss();
		}

	}//End of AddVoiceEffect
	/**
	 * Shell callback for SoX runs: collects the exit code and reads a number from a "Length"
	 * output line.
	 */
	public class LengthParser implements ShellUtils.ShellCallback 
	{
		public double length =0;
		public int retValue = -1;
		@Override
		public void shellOut(String shellOut) 
		{
			{
				// Only lines starting with "Length" and holding exactly one colon count; for
				// "Length: 3.5" the text after the colon is trimmed and parsed to 3.5, and a bad
				// number is printed and length stays unchanged.
				if(!shellOut.startsWith("Length"))
					return;
				String[] bits = shellOut.split(":");
				if(bits.length != 2)
					return;
				String time = bits[1].trim();
				try
				{
					length = Double.parseDouble(time);
				} catch(NumberFormatException e) 
				{
					e.printStackTrace();
				}
			}
		}

		@Override
		public void processComplete(int code) {

			// Holds the process exit code; it stays -1 until the process completes.
			this.retValue = code;
		}
	}//End of LengthParser

	/**
	 * Runs "sox [-v 4.0] toneOut audioIN effect params", so the converted wav is the input and the
	 * rendered file is written to outputEffectPath.
	 */
	private void applyEffect(int effectName)
	{
		String audioIN  = outputEffectPath ;
		String toneOut = App.getToneConvertWavFullPath();
		ArrayList<String> argv = new ArrayList<String>();
		if(!addSoundANDVoice)
		{
			argv.add(soxBin); 
			argv.add("-v"); //Volume Of input
			argv.add("4.0");			
		}
		else
		{
			argv.add(soxBin); 
		}

		if (effectName == R.string.echo) 
		{
			argv.add(toneOut) ; 
			argv.add(audioIN) ;
			argv.add("echo") ;
			// Amounts 1 to 4 raise the third echo value (the delay in milliseconds) from 40 to 55
			// in steps of 5, level 5 uses 45, and 0 uses 35; any other amount adds no echo values.
			if(App.getEffectAmount()!=0)
			{
				if(App.getEffectAmount()==1)
				{
					argv.add("0.8") ;
					argv.add("0.88") ;
					argv.add("40") ;
					argv.add("0.4") ;
				}
				else if(App.getEffectAmount()==2)
				{
					argv.add("0.8") ;
					argv.add("0.88") ;
					argv.add("45") ;
					argv.add("0.4") ;
				}
				else if(App.getEffectAmount()==3)
				{
					argv.add("0.8") ;
					argv.add("0.88") ;
					argv.add("50") ;
					argv.add("0.4") ;
				}
				else if(App.getEffectAmount()==4)
				{
					argv.add("0.8") ;
					argv.add("0.88") ;
					argv.add("55") ;
					argv.add("0.4") ;
				}
				else if(App.getEffectAmount()==5)
				{
					argv.add("0.8") ;
					argv.add("0.88") ;
					argv.add("45") ;
					argv.add("0.4") ;
				}
			}
			else
			{
				argv.add("0.8") ;
				argv.add("0.88") ;	
				argv.add("35") ;
				argv.add("0.4") ;
			}
			
		}//End of Echo
		else if (effectName == R.string.delay)
		{
			argv.add(toneOut) ;
			argv.add(audioIN) ;
			argv.add("delay") ;
			 // Exactly one branch matches for amounts 1 to 5, giving a delay of 1.1 to 1.5 seconds
			 // in steps of 0.1; amount 0 also gives 1.1.
			 if(App.getEffectAmount()!=0)
			 {
				 if(App.getEffectAmount()==5)
				 {
					 argv.add("1.5") ;
				 }
				 else if(App.getEffectAmount()==4)
				 {
					 argv.add("1.4") ;
				 }
					if(App.getEffectAmount()==3)
					 {
						 argv.add("1.3") ;
					 }
					 if(App.getEffectAmount()==2)
					 {
						 argv.add("1.2") ;
					 }
					 if(App.getEffectAmount()==1)
					 {
						 argv.add("1.1") ;
					 }
			 }
			 else
			 {
				 argv.add("1.1") ;
			 }			
		}//End of Delay
		else if (effectName == R.string.speed)
		{
			// The speed factor runs from 2.2 at amount 1 to 3 at amount 5, with 2.1 for amount 0;
			// speed changes pitch along with tempo.
			argv.add(toneOut) ;
			argv.add(audioIN) ;
			argv.add("speed") ;
			 if(App.getEffectAmount()!=0)
			 {
				 if(App.getEffectAmount()==5)
				 {
					 argv.add("3") ;
				 }
				 else if(App.getEffectAmount()==4)
				 {
					 argv.add("2.8") ;
				 }
					if(App.getEffectAmount()==3)
					 {
						 argv.add("2.6") ;
					 }
					 if(App.getEffectAmount()==2)
					 {
						 argv.add("2.4") ;
					 }
					 if(App.getEffectAmount()==1)
					 {
						 argv.add("2.2") ;
					 }
			 }
			 else
			 {
				 argv.add("2.1") ;
			 }		
		}//End of Speed

		else if (effectName == R.string.tempo)
		{
			argv.add(toneOut) ;
			argv.add(audioIN) ;
			argv.add("tempo") ;
			// "-m" selects SoX's music mode for tempo; the factors match the delay ladder, 1.1 to
			// 1.5.
			argv.add("-m") ;
			if(App.getEffectAmount()!=0)
			 {
				 if(App.getEffectAmount()==5)
				 {
					 argv.add("1.5") ;
				 }
				 else if(App.getEffectAmount()==4)
				 {
					 argv.add("1.4") ;
				 }
					if(App.getEffectAmount()==3)
					 {
						 argv.add("1.3") ;
					 }
					 if(App.getEffectAmount()==2)
					 {
						 argv.add("1.2") ;
					 }
					 if(App.getEffectAmount()==1)
					 {
						 argv.add("1.1") ;
					 }
			 }
			 else
			 {
				 argv.add("1.1") ;
			 }		

		}//End of Tempo
		else if (effectName == R.string.highpass)
		{
			// Highpass cutoff in Hz: 20 for amounts 0 to 2, 21 for 3 and 4, 22 for 5.
			argv.add(toneOut) ;
			argv.add(audioIN) ;
			argv.add("highpass") ;
			if(App.getEffectAmount()!=0)
			 {
				 if(App.getEffectAmount()==5)
				 {
					 argv.add("22") ;
				 }
				 else if(App.getEffectAmount()==4)
				 {
					 argv.add("21") ;
				 }
					if(App.getEffectAmount()==3)
					 {
						 argv.add("21") ;
					 }
					 if(App.getEffectAmount()==2)
					 {
						 argv.add("20") ;
					 }
					 if(App.getEffectAmount()==1)
					 {
						 argv.add("20") ;
					 }
			 }
			 else
			 {
				 argv.add("20") ;
			 }
		}//End of Highpass
		LengthParser length_p = new LengthParser();
		try 
		{
			// Only a zero return from execSox records the output path and marks the sound effect
			// added; an exception is printed and leaves App unchanged.
			if(sox.execSox (argv, length_p)==0)
			{
				App.setAudioWithSoundEffectsFullpath(audioIN);
				App.setSoundEffectAdded(true);
			}
		} catch (IOException e) 
		{
			e.printStackTrace();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}//End of applyEffects

	/**
	 * Builds the voice-effect mix in three SoX runs: scale and resample the effect clip, mix it
	 * with a base track, then amplify and trim the mix; appendSoundEffect picks both the base
	 * track and which App path gets the result.
	 */
	private void addVoiceEffect(boolean appendSoundEffect)
	{
		if(App.getLastSelectedVoiceEffect()!=null)
		{
			// Choosing "none" as voice effect only clears the flag; no file is written.
			if( (App.getLastSelectedVoiceEffect().getEffectName()==R.string.none))
			{
				App.setVoiceEffectAdded(false);
			}		
			else
			{
				App.setVoiceEffectAdded(true);
				sox = new Sox(context);
				soxBin = sox.SoxBin();
				ArrayList<String> argv = new ArrayList<String>();

				// The clip is the voice effect's raw resource copied to effect.wav on external
				// storage; if the copy fails the flag is cleared and nothing is mixed.
				File fileHouse = createFileFromInputStream(context.getResources().openRawResource(App.getLastSelectedVoiceEffect().getEffectId()));
				if(fileHouse == null)
				{
					App.setVoiceEffectAdded(false);
					return;
				}
				String effect2 = Environment.getExternalStorageDirectory()+"/Ranan/effect2.wav";
				File f = new File(effect2);
				argv.add(soxBin); 
				// A negative volume factor whose size grows with App.getEffectVolume, from 0.3 at
				// level 0 to 2.0 at level 5; other levels add no "-v" and the clip keeps its
				// level.
				if(App.getEffectVolume()==0)
				{
					argv.add("-v");
					argv.add("-0.3");
				}
				else if(App.getEffectVolume()==1)
				{
					argv.add("-v");
					argv.add("-0.5");
				}
				else if(App.getEffectVolume()==2)
				{
					argv.add("-v");
					argv.add("-0.7");
				}
				else if(App.getEffectVolume()==3)
				{
					argv.add("-v");
					argv.add("-1.0");
				}
				else if(App.getEffectVolume()==4)
				{
					argv.add("-v");
					argv.add("-1.5") ;				
				}
				else if(App.getEffectVolume()==5)
				{
					argv.add("-v");
					argv.add("-2.0") ;
				}
				argv.add(fileHouse.getAbsolutePath().toString()) ; 
				argv.add(f.getAbsolutePath()) ;
				// The clip is resampled to 4k into effect2.wav, the same rate the split tone gets
				// below, so the mix inputs share a rate in the append case.
				argv.add("rate");
				argv.add("4k");

				LengthParser length_p = new LengthParser();
				try 
				{
					sox.execSox (argv, length_p);
				} catch (IOException e) 
				{
					e.printStackTrace();
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}		

				// A millisecond timestamp names the mix output, so each run writes a new file.
				String path  = Environment.getExternalStorageDirectory()+"/Ranan/"+Calendar.getInstance().getTimeInMillis()+".wav";
				File newFile = new File(path);
				sox = new Sox(context);
				soxBin = sox.SoxBin();
				argv = new ArrayList<String>();
				argv.add(soxBin); 
				// "-m" makes SoX mix the following inputs into the last file named instead of
				// concatenating them.
				argv.add("-m");
				
				// In the voice-only case the split tone is resampled to 4k into the converted wav
				// path, and that file is the mix base.
				if(appendSoundEffect)
				{

					// Resample the split tone into the wav file before mixing
					
					String _audioSplit = App.getToneSplitFullPath();
					String _audioWav = App.getToneConvertWavFullPath();
					soxBin = sox.SoxBin();
					ArrayList<String> convertArgv = new ArrayList<String>();
					convertArgv.add(soxBin); 
					convertArgv.add(_audioSplit); 
					convertArgv.add(_audioWav) ; 
					convertArgv.add("rate") ; 
					convertArgv.add("4k") ; 
					LengthParser length_p2 = new LengthParser();
					try 
					{
						sox.execSox (convertArgv, length_p2);
					} catch (IOException e) 
					{
						e.printStackTrace();
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}

					argv.add(_audioWav); 
				}
				else
				{
					// Otherwise the mix base is the sound-effect file just written by applyEffect.
					argv.add(outputEffectPath) ;
				}
				argv.add(f.getAbsolutePath()) ;
				argv.add(newFile.getAbsolutePath()) ;

				length_p = new LengthParser();
				try 
				{
					sox.execSox (argv, length_p);
				} catch (IOException e) 
				{
					e.printStackTrace();
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				//trim newFile

				f.delete();
				// Both intermediate clips are deleted after the mix; the exit codes of the earlier
				// runs are not checked.
				fileHouse.delete();
				path = Environment.getExternalStorageDirectory()+"/Ranan/trim.wav";
				File trimmedFile= new File(path);

				//newFile has empty data at the end, so it is trimmed
				sox = new Sox(context);
				soxBin = sox.SoxBin();
				argv = new ArrayList<String>();

				argv.add(soxBin); 
				// Amplifies by 4 and keeps from 0 to the original tone time plus 2; an original
				// time of 10 gives an end of 12.
				argv.add("-v");
				argv.add("4.0") ;
				argv.add(newFile.getAbsolutePath()) ; //Audio IN .. From Voice Effect FIle .. + Sound Effect File
				argv.add(trimmedFile.getAbsolutePath()) ;
				argv.add("trim");
				argv.add("0");
				argv.add((App.getOriginalToneTime()+2)+""); 
				length_p = new LengthParser();
				try 
				{
					// A nonzero trim exit deletes trim.wav and falls back to the untrimmed mix;
					// the voice-only case sets the voice-effects path, otherwise the sound-effects
					// path is replaced.
					if(sox.execSox (argv, length_p)!=0)
					{
						trimmedFile.delete();
						if(appendSoundEffect)
							App.setAudioWithVoiceEffectsFullpath(newFile.getAbsolutePath());			
						else
							App.setAudioWithSoundEffectsFullpath(newFile.getAbsolutePath());
					}
					else
					{
						if(appendSoundEffect)
							App.setAudioWithVoiceEffectsFullpath(trimmedFile.getAbsolutePath());			
						else
							App.setAudioWithSoundEffectsFullpath(trimmedFile.getAbsolutePath());
					}
				} catch (IOException e) 
				{
					e.printStackTrace();
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}

		}//End of if the LastSelected Voice Effect !=null		
	}//End of addVoiceEffect


	/**
	 * Copies a stream into the fixed file effect.wav, overwriting it on each call, and returns it,
	 * or null on any IOException.
	 */
	private File createFileFromInputStream(InputStream inputStream) 
	{
		try
		{
			File f = new File(Environment.getExternalStorageDirectory()+"/Ranan/effect.wav");
			// Try-with-resources closes the given input stream and the file stream, also when
			// copying fails.
			try (InputStream input = inputStream;
					OutputStream outputStream = new FileOutputStream(f))
			{
				byte buffer[] = new byte[1024];
				int length = 0;
				// Copies in 1024-byte chunks until read returns zero or -1 at end of stream.
				while((length=input.read(buffer)) > 0) 
				{
					outputStream.write(buffer,0,length);
				}
			}
			return f;
		}catch (IOException e) 
		{
			return null;
		}
	}
	
	public SeekBar getEffectAmountSeekBar() {
		return effectAmountSeekBar;
	}


	public void setEffectAmountSeekBar(SeekBar effectAmountSeekBar) {
		this.effectAmountSeekBar = effectAmountSeekBar;
	}


	public String getVoiceEffectPath() {
		return voiceEffectPath;
	}


	public void setVoiceEffectPath(String voiceEffectPath) {
		this.voiceEffectPath = voiceEffectPath;
	}

}//End of Class
