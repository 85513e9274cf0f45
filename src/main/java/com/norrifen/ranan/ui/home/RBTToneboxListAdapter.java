/*
 * Lists tones from a synchronized copy of the given list and previews one of them at a time. A row
 * tap runs doPlayButtonClick, which drives MusicPlayControl. PrayerMusicHandler callbacks then
 * move mPlayState as the player starts, pauses, completes or fails, and each one calls
 * notifyDataSetChanged so getView redraws the play, pause or loading icon on the row at
 * mCurrentPlayPosition. A phone-state listener installed by the constructor pauses a playing
 * preview when a call rings and resumes it when the call ends. setlist swaps the data and releases
 * the player.
 */
package com.norrifen.ranan.ui.home;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrifen.common.media.IMusicPlayer;
import com.norrifen.common.media.MusicPlayConstant.PlayErrorCode;
import com.norrifen.common.media.MusicPlayConstant.PlayState;
import com.norrifen.common.media.MusicPlayControl;
import com.norrifen.common.media.MusicPlayHandler;
import com.norrifen.common.media.PhoneStateBroadCastReceiver;
import com.norrifen.common.util.Utils;
import com.norrifen.common.widget.RoundImageView;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.widget.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RBTToneboxListAdapter extends BaseAdapter{

	protected static final int LOCKOPEN = 0x200 | 0X1;
	// play states: 257 preparing, 258 playing, 259 paused, 260 idle
	private int mPlayState = PlayState.PLAY_STATE_IDLE;
	private MusicPlayHandler mMusicPlayHandler = new PrayerMusicHandler();
	/**
	 * Index of the row whose preview was last started, or -1 when no row has been tapped since
	 * construction or the last setlist.
	 */
	private int mCurrentPlayPosition = -1;
	// True only while the preview is paused because of an incoming ring.
	private boolean mPausedByCall = false;
	private LayoutInflater mInflater;
	private Resources res;
	private Context mContext;
	/**
	 * Holds the tone items as plain Objects; getView and doPlayButtonClick cast them back to
	 * ToneContent.
	 */
	private List<Object> list = Collections.synchronizedList(new ArrayList<Object>());
	private boolean isArabic;
	/**
	 * playcontent, loadicon and animation are reassigned on every getView, so they refer to the
	 * views of whichever row was bound last.
	 */
	private ImageView playcontent;
	private ImageView loadicon;
	private Animation animation;
	private ListView mListView;

	/**
	 * The items are copied one by one, so later changes to the caller's list do not show here
	 * until setlist is called.
	 */
	public RBTToneboxListAdapter(Context context, List<ToneContent> list,ListView mListView,boolean isArabic) {
		mInflater = LayoutInflater.from(context);
		for ( int i = 0; i<list.size();i++){
			this.list.add(list.get(i));
		}
		res = context.getResources();
		this.isArabic = isArabic;
		mContext = context;
		this.mListView = mListView;
		// The receiver field is static, so the adapter constructed last is the one that gets
		// phone-state changes.
		PhoneStateBroadCastReceiver.musicPlayer = musicPlayerImp;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	public long getItemId(int arg0) {
		// The id comes from the element's hashCode, not from its position.
		return list.get(arg0).hashCode();
	}
	
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored instead of being passed on, because Android's observable list
		// throws on a null unregister.
		if (observer == null) {
			return;
		}
		super.unregisterDataSetObserver(observer);
	}

	public View getView(int position, View view, ViewGroup parent) {
		// Returns no row when there are no items; getCount is 0 in that case, so the list does not
		// normally ask for one.
		if (list == null || list.isEmpty()) return null;
		RBTApplication.getInstance().getLanguageSetter().syncAppLanguageMandatoryIfNotSame(false);
		if (view == null) {
			view = mInflater.inflate(R.layout.album_ton_box_list_adapter, null);
		}
		ToneContent mTone = (ToneContent) getItem(position);
		TextView songNameTextView = (TextView) view.findViewById(R.id.songName);
		TextView singerTextView = (TextView) view.findViewById(R.id.singer);
		RoundImageView contentImg = null;
		// The download-count text set below sits inside this container, so it is filled in but not
		// shown.
		view.findViewById(R.id.download_contair).setVisibility(View.GONE);
		playcontent = (ImageView)view.findViewById(R.id.ton_item_play);
		TextView downCountView = (TextView) (TextView) view.findViewById(R.id.download_contair).findViewById(R.id.downloadtimes);
		loadicon=(ImageView)view.findViewById(R.id.play_box_load);
		animation = AnimationUtils.loadAnimation(mContext, R.anim.play_loading);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		contentImg = (RoundImageView)view.findViewById(R.id.content_img);
		ApplicationImageLoader.getInstance().displayImageWithDisc(((ToneContent) list.get(position)).getPreimg(), contentImg,
				R.drawable.new_ui_default);
		view.setMinimumHeight(Utils.dip2px(mContext, 80.0F));
		songNameTextView.setText(((ToneContent) list.get(position)).getName());
		singerTextView.setText(((ToneContent) list.get(position)).getSinger());
		if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {
				downCountView.setText(((ToneContent) list.get(position)).getDtimes() + " "+mContext.getString(R.string.rbt_downloads));
		} else {
				downCountView.setText(((ToneContent) list.get(position)).getDtimes() + " "+mContext.getString(R.string.rbt_downloads));
		}
		// Only the current row reflects the player: playing shows the play selector, buffering
		// hides the button and spins the loading icon, and paused or idle shows the pause
		// selector. Every other row always shows the pause selector with no loader.
		if (mCurrentPlayPosition == position) {
			if (mPlayState == PlayState.PLAY_STATE_PLAYING) {
				playcontent.setVisibility(View.VISIBLE);
				playcontent.setImageResource(R.drawable.play_btn_play_selector);
				ImageView progressImageView= (ImageView)view.findViewById(R.id.ton_item_play_loading);
				progressImageView.setVisibility(View.GONE);
				loadicon.clearAnimation();
				loadicon.setVisibility(View.GONE);
			} else if (mPlayState == PlayState.PLAY_STATE_BUFFER) {
				loadicon.setVisibility(View.VISIBLE);
				loadicon.startAnimation(animation);
				playcontent.setVisibility(View.GONE);
				playcontent.setBackgroundDrawable(null);
				ImageView progressImageView= (ImageView)view.findViewById(R.id.ton_item_play_loading);
				progressImageView.setVisibility(View.VISIBLE);
				loadicon.startAnimation(animation);
			}else {
				playcontent.setVisibility(View.VISIBLE);
				playcontent.setImageResource(R.drawable.play_btn_pause_selector);
				view.findViewById(R.id.ton_item_play_loading).setVisibility(View.GONE);
				loadicon.clearAnimation();
				loadicon.setVisibility(View.GONE);
			}
		} else {
			playcontent.setVisibility(View.VISIBLE);
			playcontent.setImageResource(R.drawable.play_btn_pause_selector);
			view.findViewById(R.id.ton_item_play_loading).setVisibility(View.GONE);
			loadicon.clearAnimation();
			loadicon.setVisibility(View.GONE);
		}
		// The preview URL is captured when the row is bound, so a tap plays the tone this row
		// showed at that moment.
		final String url = ((ToneContent)getItem(position)).getPreurl();
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPlayButtonClick(position, url);
			}
		});
		// Direction comes from the constructor flag, not from the language setter checked above.
		view.setLayoutDirection(isArabic?View.LAYOUT_DIRECTION_RTL:View.LAYOUT_DIRECTION_LTR);
		return view;
	}
	public boolean isFromToneBox() {
		return true;
	}

	/**
	 * Does not refresh the list itself; call setNotifilly afterwards to redraw.
	 */
	public void setlist(List<ToneContent> list) {
		this.list.clear();
		for ( int i = 0; i<list.size();i++){
			this.list.add(list.get(i));
		}
		// Clearing the position means the next tap is treated as a new row and goes through
		// initPlay.
		mCurrentPlayPosition = -1;
		MusicPlayControl.getInstance(mContext).releasePlayAsyn();
	}

	public void setNotifilly() {
		notifyDataSetChanged();
	}

	protected void doPlayButtonClick(int position, String previewUrl) {
		if(mPlayState==PlayState.PLAY_STATE_BUFFER){
			return;//loading状态时暂停按钮失效
		}
		// A tap hands control back to the user, so a call ending later will not resume playback on
		// its own.
		mPausedByCall = false;
		int playPosition = mCurrentPlayPosition;
		mCurrentPlayPosition = position;
		// Example: a preview is playing on row 2 and row 5 is tapped. playPosition is 2, the state
		// is forced to idle and row 2 is paused in the background. The idle branch then calls
		// initPlay for row 5 and marks it buffering. On the first tap ever, playPosition is -1, so
		// nothing is paused.
		if (playPosition != position) {
			mPlayState = PlayState.PLAY_STATE_IDLE;
			if(playPosition!=-1){
				MusicPlayControl.getInstance(mContext).pausePlayOnBackground();
			}
		}
		if (mPlayState == PlayState.PLAY_STATE_IDLE) {
			MusicPlayControl.getInstance(mContext).initPlay(previewUrl, mMusicPlayHandler);
			mPlayState = PlayState.PLAY_STATE_BUFFER;
			notifyDataSetChanged();
		} else if (mPlayState == PlayState.PLAY_STATE_PAUSE) {
			MusicPlayControl.getInstance(mContext).startPlay();
		} else if (mPlayState == PlayState.PLAY_STATE_PLAYING) {
			MusicPlayControl.getInstance(mContext).pausePlay();
		}
	}
	
	/**
	 * Installed into the static PhoneStateBroadCastReceiver field so phone-state changes reach
	 * this adapter.
	 */
	private IMusicPlayer musicPlayerImp = new IMusicPlayer(){

		@Override
		public void phoneStatuChange(int state) {
			switch (state) {
			// Only a preview the ring paused resumes when the call ends.
			case TelephonyManager.CALL_STATE_IDLE: {
				if(mPausedByCall && mPlayState==PlayState.PLAY_STATE_PAUSE){
					MusicPlayControl.getInstance(mContext).startPlay();
					notifyDataSetChanged();
				}
				// Cleared on every idle, including idle after a call that never paused anything,
				// so the flag cannot carry over to a later call.
				mPausedByCall = false;
				break;
			}
			case TelephonyManager.CALL_STATE_RINGING: {
				// Only an actively playing preview is paused and marked; buffering or paused
				// previews are left alone.
				if(mPlayState==PlayState.PLAY_STATE_PLAYING){
					mPausedByCall = true;
					MusicPlayControl.getInstance(mContext).pausePlay();
					notifyDataSetChanged();
				}
				break;
			}
			default:
			}
		}
	};

	/**
	 * Passed to each initPlay. Every callback records the player's new state and redraws, and that
	 * is the only place mPlayState becomes playing or paused.
	 */
	public class PrayerMusicHandler extends MusicPlayHandler {


		@Override
		public void handlerMusicStarted() {
			super.handlerMusicStarted();
			mPlayState = PlayState.PLAY_STATE_PLAYING;
			notifyDataSetChanged();

		}

		@Override
		public void handlerMusicPause() {
			super.handlerMusicPause();
			mPlayState = PlayState.PLAY_STATE_PAUSE;
			notifyDataSetChanged();
		}

		@Override
		public void handlerMusicComplete() {
			super.handlerMusicComplete();
			// Back to idle with mCurrentPlayPosition kept, so tapping the same row again restarts
			// it through initPlay.
			mPlayState = PlayState.PLAY_STATE_IDLE;
			notifyDataSetChanged();
		}

		@Override
		public void handlerMusicError(int errorType) {
			super.handlerMusicError(errorType);
			switch (errorType) {
			case PlayErrorCode.PLAY_URL_IS_NULL_ERROR:
				ToastUtils.showCustomeToast(mContext, R.string.urlisnull,Toast.LENGTH_SHORT).show();
				break;
			case PlayErrorCode.PLAY_NETWORK_CONNECT_ERROR:
				ToastUtils.showCustomeToast(mContext, R.string.network_music_error,Toast.LENGTH_SHORT).show();
				break;
			// No toast for this code, but the state still drops to idle below.
			case PlayErrorCode.PLAY_NO_CONNECT_ERROR:
				break;
			default:
				ToastUtils.showCustomeToast(mContext, R.string.network_music_error,Toast.LENGTH_SHORT).show();
				break;
			}
			// Idle after any error lets the next tap call initPlay again instead of being ignored
			// as buffering.
			mPlayState = PlayState.PLAY_STATE_IDLE;
			notifyDataSetChanged();
		}
	}
	
}
