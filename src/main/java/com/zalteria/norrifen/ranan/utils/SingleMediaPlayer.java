/*
 * Lazily creates one shared MediaPlayer. getInstance resets it to idle so a new data source can be
 * set, while getInstanceWithoutReset leaves its state alone. Both install a do-nothing completion
 * listener.
 */
package com.zalteria.norrifen.ranan.utils;

import android.media.MediaPlayer;

public class SingleMediaPlayer 
{
	private static MediaPlayer instance;

	public static MediaPlayer getInstance()
	{
		if (instance == null) {
			instance = new MediaPlayer();
		}

		instance.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});
	
		instance.reset();
		
		return instance;
	}
	
	public static MediaPlayer getInstanceWithoutReset()
	{
		if (instance == null) {
			instance = new MediaPlayer();
		}

		instance.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});

		return instance;
	}

}
