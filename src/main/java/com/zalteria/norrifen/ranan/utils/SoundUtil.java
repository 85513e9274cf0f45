/*
 * Plays one sound at a time through a static MediaPlayer, either a raw resource created per call
 * or a URL streamed through the shared SingleMediaPlayer. currentSndID records which kind is
 * active, so a resource player is released before switching while the shared instance is kept for
 * reuse. Errors are shown as toasts on the last context passed to a play call.
 */
package com.zalteria.norrifen.ranan.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;

public class SoundUtil implements MediaPlayer.OnErrorListener{

	private static MediaPlayer mediaPlayer;
	private Context context = null;
	private static SoundUtil instance;
	// Resource id of the player made by play(); 0 while the shared SingleMediaPlayer is in use.
	private static int currentSndID;

	public static MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public static void setMediaPlayer(MediaPlayer mediaPlayer) {
		SoundUtil.mediaPlayer = mediaPlayer;
	}

	public void play(Context c, int sndID){
		if(mediaPlayer!=null){
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			// A nonzero id means the player was created by play() and is owned here, so it is
			// released. The shared streaming player is left for SingleMediaPlayer to reset.
			if(currentSndID!=0){
				mediaPlayer.release();
			}
		}
		mediaPlayer = MediaPlayer.create(c, sndID);
		currentSndID = sndID;
		context = c;
		mediaPlayer.setOnErrorListener(this);
		try {
			mediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.start();
	}

	public void play(Context c, int sndID, boolean isOver){

		if(mediaPlayer!=null&&mediaPlayer.isPlaying()){

			mediaPlayer.stop();
		}
		if(mediaPlayer!=null&&currentSndID!=0){
			mediaPlayer.release();
		}

		mediaPlayer = MediaPlayer.create(c, sndID);
		currentSndID = sndID;
		// Same sequence as the two-argument play, but this player runs at 0.1 volume on both
		// channels.
		mediaPlayer.setVolume(0.1f, 0.1f);
		context = c;
		mediaPlayer.setOnErrorListener(this);
		try {
			mediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		mediaPlayer.start();
	}

	public static SoundUtil getInstance(){
		if(instance == null)
			instance = new SoundUtil(); 
		return instance;
	}
	/**
	 * Pauses, stops and resets the current player, leaving it idle but not released, so a later
	 * play call can still release or reuse it.
	 */
	public void stop(){
		if(mediaPlayer!=null){
			mediaPlayer.pause();
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if(context!=null){
			if(what==MediaPlayer.MEDIA_ERROR_SERVER_DIED)
				Toast.makeText(context, "WHAT: MEDIA_ERROR_SERVER_DIED", Toast.LENGTH_LONG).show();
			if(what==MediaPlayer.MEDIA_ERROR_UNKNOWN)
				Toast.makeText(context, "WHAT: MEDIA_ERROR_UNKNOWN", Toast.LENGTH_LONG).show();
			if(extra==MediaPlayer.MEDIA_ERROR_IO)
				Toast.makeText(context, "EXTRA: MEDIA_ERROR_IO", Toast.LENGTH_LONG).show();
			if(extra==MediaPlayer.MEDIA_ERROR_MALFORMED)
				Toast.makeText(context, "EXTRA: MEDIA_ERROR_MALFORMED", Toast.LENGTH_LONG).show();
			if(extra==MediaPlayer.MEDIA_ERROR_UNSUPPORTED)
				Toast.makeText(context, "EXTRA: MEDIA_ERROR_UNSUPPORTED", Toast.LENGTH_LONG).show();
			if(extra==MediaPlayer.MEDIA_ERROR_TIMED_OUT)
				Toast.makeText(context, "EXTRA: MEDIA_ERROR_TIMED_OUT", Toast.LENGTH_LONG).show();
		}
		// Returning false tells MediaPlayer the error was not handled, so it goes on to call the
		// completion listener.
		return false;
	}

	public boolean isPlaying(int sndID){
		if(mediaPlayer==null){
			return false;
		}
		// True only if sndID is the source last started and the player is playing; pass 0 to ask
		// about a URL stream.
		return currentSndID == sndID && mediaPlayer.isPlaying();
	}

	/**
	 * Streams url through the shared SingleMediaPlayer. prepare() blocks the calling thread until
	 * enough is buffered. Returns whether playback started.
	 */
	public boolean playFromUrl(final Context c,final String url, boolean isOver, final View loading, final View loadImageView){
		if(mediaPlayer!=null){
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			if(currentSndID!=0){
				mediaPlayer.release();
			}
		}

		Uri locationURI =  Uri.parse(url);
		// getInstance resets the shared player to idle, which setDataSource requires. currentSndID
		// 0 marks it as not to be released.
		mediaPlayer = SingleMediaPlayer.getInstance();
		currentSndID = 0;
		try 
		{
			mediaPlayer.setDataSource(c, locationURI);
			mediaPlayer.setOnErrorListener(this);
			try {
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			if(isOver)
			{
				mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					
					@Override
					public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
						// The reported percent must pass 1 before the loading flag is cleared and
						// the loading image hidden. This listener is attached only when isOver is
						// true.
						if (arg1 > 1) {
							AppUtil.setLoadingNow(false);
							if(loadImageView != null){
								((ImageView)loadImageView).setVisibility(View.GONE);
							}
						}
					}
				});
			}
			return true;
		} 
		catch (IllegalArgumentException e1) 
		{
			e1.printStackTrace();
		} 
		catch (SecurityException e1) 
		{
			e1.printStackTrace();
		} 
		catch (IllegalStateException e1) 
		{
			e1.printStackTrace();
		} 
		catch (IOException e1) 
		{
			e1.printStackTrace();
		}
		return false;
	}

}
