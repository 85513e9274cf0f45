/*
 * Lists prayer times, each with a name and a clock time, and lets a row play its preview audio
 * through the shared MusicPlayControl player. Only one row owns playback at a time.
 * mCurrentPlayPosition names that row, and mPlayState tracks its progress. Taps in
 * doPlayButtonClick start or toggle playback, and the PrayerMusicHandler callbacks move the state
 * on. Each state change calls notifyDataSetChanged, so getView redraws the row icons from those
 * two fields. A phone-state listener, installed by the constructor, pauses playback on an incoming
 * ring and resumes it at idle.
 */
package com.norrifen.ranan.ui.prayer;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrifen.common.media.IMusicPlayer;
import com.norrifen.common.media.MusicPlayConstant.PlayErrorCode;
import com.norrifen.common.media.MusicPlayControl;
import com.norrifen.common.media.MusicPlayHandler;
import com.norrifen.common.media.PhoneStateBroadCastReceiver;
import com.norrifen.ranan.R;
import com.norrifen.ranan.widget.BaseAdapterViewHolder;
import com.norrifen.ranan.widget.ToastUtils;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RBTPrayerTunzListAdapter  extends BaseAdapter{
	/**
	 * Playback states kept in mPlayState; LOADING lasts from initPlay until the handler reports
	 * start, completion or an error, and taps are ignored while it holds.
	 */
	private static final int LOADING = 0X101;
	private static final int PLAYING = 0X102;
	private static final int PAUSE = 0X103;
	private static final int NO_PLAY = 0X104;
	
	private List<PrayerTime> dataList;
	private Context mContext;
	private int mPlayState = NO_PLAY;
	
	private MusicPlayHandler mMusicPlayHandler = new PrayerMusicHandler();
    /**
     * Row index that owns playback, or -1 when none does; a row draws play or loading state only
     * when its position matches this.
     */
    private int mCurrentPlayPosition = -1;

    /**
     * True only while playback is paused because of an incoming ring.
     */
    private boolean mPausedByCall = false;
    
    /**
     * Receives callbacks from the player handed to initPlay and turns each into a new mPlayState
     * plus a redraw; these callbacks, not the tap handler, set PLAYING and PAUSE.
     */
    public class PrayerMusicHandler extends MusicPlayHandler {

        @Override
        public void handlerMusicStarted() {
            super.handlerMusicStarted();
            mPlayState = PLAYING;
            notifyDataSetChanged();
        }

        @Override
        public void handlerMusicPause() {
            super.handlerMusicPause();
            mPlayState = PAUSE;
            notifyDataSetChanged();
        }

        @Override
        public void handlerMusicComplete() {
            super.handlerMusicComplete();
            mPlayState = NO_PLAY;
            notifyDataSetChanged();
        }

        @Override
        public void handlerMusicError(int errorCode) {
            super.handlerMusicError(errorCode);
            switch (errorCode) {
                case PlayErrorCode.PLAY_NETWORK_CONNECT_ERROR: {
                    ToastUtils.showCustomeToast(mContext, R.string.network_music_error, Toast.LENGTH_SHORT).show();
                }
                    break;
                case PlayErrorCode.PLAY_NO_CONNECT_ERROR:
                    break;
                case PlayErrorCode.PLAY_URL_IS_NULL_ERROR:
                    ToastUtils.showCustomeToast(mContext, R.string.urlisnull, Toast.LENGTH_SHORT).show();
                    break;
                default: {
                    ToastUtils.showCustomeToast(mContext, R.string.network_music_error, Toast.LENGTH_SHORT).show();
                }
            }
            mPlayState = NO_PLAY;
            notifyDataSetChanged();
        }
    }

    
    
	public RBTPrayerTunzListAdapter(Context context){
		this.mContext = context;
		// Writes this adapter's listener into PhoneStateBroadCastReceiver.musicPlayer, replacing
		// whichever listener was there, so call events reach the most recently built adapter.
		PhoneStateBroadCastReceiver.musicPlayer = musicPlayerImp;
	}
	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		final int pos = position;
		BaseAdapterViewHolder baseAdapterViewHolder = BaseAdapterViewHolder.get(
				mContext, convertView, parent, R.layout.rbt_prayer_list_item,position);
		
		final PrayerTime music = (PrayerTime)getItem(position);
		baseAdapterViewHolder.setText(R.id.prayer_list_name_text, music.getName());
		baseAdapterViewHolder.setText(R.id.prayer_list_time_text, formatPrayerTime(music.getTime()));
	
		// Only the row matching mCurrentPlayPosition reflects mPlayState; every other row, and the
		// current row when paused or idle, draws the same icon with the spinner hidden.
		if (mCurrentPlayPosition == position) {
			if (mPlayState == PLAYING) {
				baseAdapterViewHolder.setImageResource(R.id.prayer_list_play_control_img, R.drawable.play_btn_play_selector);
				baseAdapterViewHolder.getView(R.id.ton_item_play_loading).setVisibility(View.GONE);

			} else if (mPlayState == LOADING) {
				ImageView imageView = (ImageView) baseAdapterViewHolder.getView(R.id.prayer_list_play_control_img);
				imageView.setImageResource(R.anim.musicwaiting_animation);

				baseAdapterViewHolder.getView(R.id.ton_item_play_loading).setVisibility(View.VISIBLE);

				// The animation resource yields an AnimationDrawable; stopping before starting
				// makes start take effect even if the drawable already reports that it is running.
				AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
				drawable.stop();
				drawable.start();
			} else {
				baseAdapterViewHolder.setImageResource(R.id.prayer_list_play_control_img, R.drawable.play_btn_pause_selector);
				baseAdapterViewHolder.getView(R.id.ton_item_play_loading).setVisibility(View.GONE);
			}
		} else {
			baseAdapterViewHolder.setImageResource(R.id.prayer_list_play_control_img, R.drawable.play_btn_pause_selector);
			baseAdapterViewHolder.getView(R.id.ton_item_play_loading).setVisibility(View.GONE);
		}
		// The URL is captured per row, so a click plays the URL the row was bound with; the whole
		// row view takes the click, not only the icon.
		final String preUrl = music.getPreurl();
		baseAdapterViewHolder.getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPlayButtonClick(pos,preUrl);
			}
		});
		return baseAdapterViewHolder.getView();
	}
	
    /**
     * Pauses on an incoming ring and, at idle, resumes only what the ring paused, each only from
     * the matching state.
     * CALL_STATE_OFFHOOK is ignored, so an answered call leaves playback paused.
     */
    private IMusicPlayer musicPlayerImp = new IMusicPlayer() {

        @Override
        public void phoneStatuChange(int status) {
            switch (status) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Resumes only when this listener did the pausing and the state is still
                    // PAUSE; a tap clears mPausedByCall, so a pause the user chose stays paused
                    // after the call.
                    if (mPausedByCall && mPlayState == PAUSE) {
                        MusicPlayControl.getInstance(mContext).startPlay();
                        notifyDataSetChanged();
                    }
                    mPausedByCall = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Only active playback is paused by a ring; a clip in LOADING or PAUSE is left
                    // as it is.
                    if (mPlayState == PLAYING) {
                        mPausedByCall = true;
                        MusicPlayControl.getInstance(mContext).pausePlay();
                        notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    
    protected void doPlayButtonClick(int index,String musicurl) {
        // Taps while a clip loads are dropped, so a double tap cannot issue two initPlay calls.
        if(mPlayState==LOADING){
            return;
        }
        mPausedByCall = false;
        int lastIndex = mCurrentPlayPosition;
        mCurrentPlayPosition = index;
        // Example: row 2 is playing and row 5 is tapped; lastIndex 2 differs, the state drops to
        // NO_PLAY, row 2's audio is paused in the background, then initPlay loads row 5 and the
        // state becomes LOADING. Tapping row 5 again once it plays goes to pausePlay.
        if (lastIndex != index) {
            mPlayState = NO_PLAY;
            if (lastIndex != -1) {
                MusicPlayControl.getInstance(mContext).pausePlayOnBackground();
            }
        }
        if (mPlayState == NO_PLAY) {
            MusicPlayControl.getInstance(mContext).initPlay(musicurl, mMusicPlayHandler);
            mPlayState = LOADING;
            notifyDataSetChanged();
        }else if (mPlayState == PAUSE) {
            MusicPlayControl.getInstance(mContext).startPlay();
        }else if (mPlayState == PLAYING) {
            MusicPlayControl.getInstance(mContext).pausePlay();
        }
    
    }
	
	public void setPrayerTunzList(List<PrayerTime> list){
		this.dataList = list;
		// With the position cleared no row matches, so every row draws as idle; the adapter keeps
		// the caller's list object, and the player is released asynchronously.
		this.mCurrentPlayPosition = -1;
		MusicPlayControl.getInstance(mContext).releasePlayAsyn();
	}
	
	private String formatPrayerTime(String time){
		String result = time;
		// Only four-character "HHMM" strings are converted; null, empty or other lengths come back
		// unchanged, and four characters that are not digits make Integer.valueOf throw
		// NumberFormatException.
		if(TextUtils.isEmpty(time)||time.length()!=4){
			return time;
		}
		String houerStr = time.substring(0, 2);
		String minutusStr = time.substring(2);
		int houer = Integer.valueOf(houerStr);
		int minutus = Integer.valueOf(minutusStr);
		int[] times = getDSTTime(houer, minutus);
		// The DST shift can carry the hour to 24, which the modulo folds back to 0. Example with a
		// one-hour saving: "2330" gives 23 and 90, carried to 24 and 30, folded to 0, printed
		// "12:30 AM"; "1345" becomes "2:45 PM".
		houer = times[0] % 24;
		minutus = times[1];
		String pmam = "AM";
		
		// 12:xx is already afternoon
		if (houer >= 12) {
			if (houer > 12) {
				houer = houer -12;
			}
			pmam = "PM";
		} else if (houer == 0) {
			houer = 12;
		}
		result = String.format(Locale.US, "%d:%02d %s", houer, minutus, pmam);
		return result;
	}
	
	private int[] getDSTTime(int houer, int minutus) {
		int[] result = new int[] { houer, minutus };
		// DST is decided for the current instant in the device's default zone, not for the
		// prayer's own date.
		TimeZone tz = TimeZone.getDefault();
		if (tz.inDaylightTime(new Date())) {
			// DST savings are given in milliseconds
			minutus += tz.getDSTSavings() / 60000;
		}
		// A single carry of 60 minutes is made; the hour may come back as 24, which
		// formatPrayerTime wraps.
		if (minutus > 59) {
			houer += 1;
			minutus = minutus - 60;
		}
		result[0] = houer;
		result[1] = minutus;
		return result;
	}
	
	
}
