/*
 * Splash screen that lights five indicator images one by one from a background thread, then opens
 * MainActivity and finishes. Pressing back sets isFinish so the thread skips that step.
 */
package com.zalteria.norrifen.ranan;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

public class FirstActivity extends BaseActivity{
	
	protected int splashTime = 1500;
	private ImageView[] navBuzz;
	/**
	 * Volatile because it is written on the UI thread in onBackPressed and read on the splash
	 * thread.
	 */
	private volatile boolean isFinish = false;
	private Thread splashTread;
	private int counter = 0;
	private int waited = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gn_splash);
		initNavBuzz();
		App.sendScreenName(this, "Karaoke Splash");

	}

	public void initNavBuzz()
	{
		navBuzz =  new ImageView[5];
		navBuzz[0] = (ImageView)findViewById(R.id.iv_nav1);
		navBuzz[1] = (ImageView)findViewById(R.id.iv_nav2);
		navBuzz[2] = (ImageView)findViewById(R.id.iv_nav3);
		navBuzz[3] = (ImageView)findViewById(R.id.iv_nav4);
		navBuzz[4] = (ImageView)findViewById(R.id.iv_nav5);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Prevents a second splash thread when the activity resumes again.
		if (splashTread != null)
			return;
		splashTread = new Thread(){
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				try
				{
					// The loop runs for waited 0, 300 and so on up to 1500, six passes, each
					// posting one UI step. A pass sleeps 300 ms only while counter is below 4.
					while(waited <= splashTime)
					{
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(waited != 0)
								{
									// The posted step reads waited and counter when it runs; this
									// bound keeps the index inside the five images.
									if (counter < 5) {
										navBuzz[counter].setBackgroundResource(R.drawable.m_splash_nav_blue);	
									}
									counter++;
								}
									
							}
						});
						
						if(counter <4)
							sleep(300);
						waited += 300;
					}
				}
				catch(Exception e)
				{
					// An interrupted or failed wait still opens the main screen unless the user
					// already pressed back.
					if(!isFinish)
					{
						Intent intent = new Intent(FirstActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
					return;
				}
				catch(Throwable ex)
				{
					if(!isFinish)
					{
						Intent intent = new Intent(FirstActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
					// The main screen is started before the throwable is rethrown.
					throw ex;
				}
				// Splash finished, open the main screen.
				if(!isFinish)
				{
					Intent intent = new Intent(FirstActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		};
		splashTread.start();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Stops the splash thread from opening MainActivity after the user has left.
		isFinish = true;
		finish();
	}
}
