/*
 * Offers three ways to share the app's promotional text: an SMS compose screen, a separate Twitter
 * share screen, and a Facebook post. Each row in the layout is wired to onClick, which builds the
 * text with getShareText and sends it down the matching path. For Facebook, share either presents
 * the native share dialog tracked by uiHelper, or uses the web feed dialog, which needs an open
 * session. Without an open session it stores the post fields, sets isDoshare and starts login.
 * After login, whichever of onActivityResult or sessionCallBack sees an open session with
 * isDoshare still set calls doShare, which clears the flag and shows the feed dialog.
 */
package com.norrifen.ranan.ui.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.FacebookDialogException;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.login.InitialInfoManager;
import com.norrifen.ranan.ui.setting.TwitterShareActivity;
import com.norrifen.ranan.widget.ToastUtils;

/**
 * 彩铃分享Activity
 *
 */
public class RBTShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The cancel and post values are what the native share dialog can put under the
     * completion-gesture key of its result bundle; onActivityResult compares them to choose the
     * toast.
     */
    private static final String BUNDLE_COMPLETION_CANCEL = "cancel";
    private static final String BUNDLE_COMPLETION_KEY = "com.facebook.platform.extra.COMPLETION_GESTURE";
    private static final String BUNDLE_COMPLETION_POST = "post";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana.provider.PlatformProvider";

    /**
     * Tracks the pending native share dialog and receives its result in onActivityResult; it is
     * used only on the hasNativeApp path.
     */
    private UiLifecycleHelper uiHelper;
    /**
     * Chooses the Facebook path: true presents the native share dialog, false uses session login
     * plus the web feed dialog.
     */
    private boolean hasNativeApp;
    private static final String TAG = "RBTShareActivity";
    
    /**
     * Receives each state change of a session opened by onClickLogin and hands it to
     * sessionCallBack.
     */
    protected Session.StatusCallback statusCallback = new SessionStatusCallback();

    /**
     * Set when a Facebook share has to wait for login. doShare clears it, so the feed dialog opens
     * once even though both onActivityResult and sessionCallBack may see the open session.
     */
    protected boolean isDoshare = false;

    /**
     * These post fields are saved by share while login runs, and doShare reads them back once the
     * session opens.
     */
    private String mLink;
    private String mName;
    // 定制的文案。
    private String mDescription;
    private String mPicUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before the base setup and setContentView, so the inflated layout
        // and title use the chosen language.
        mLanguageSetter.setLocale(this, getLanguage());
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        initViews();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.share_title);
    }

    @Override
    protected void initViews() {
        initTitleBar();
        RelativeLayout messageShare = (RelativeLayout) findViewById(R.id.share_to_message);
        RelativeLayout twitterShare = (RelativeLayout) findViewById(R.id.share_to_twitter);
        RelativeLayout facebookShare = (RelativeLayout) findViewById(R.id.share_to_facebook);

        messageShare.setOnClickListener(this);
        twitterShare.setOnClickListener(this);
        facebookShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row shares different text: SMS uses the SMS template, while Twitter and Facebook
        // each use their own template through getShareText.
        switch (v.getId()) {
            case R.id.share_to_message:
                shareToSms(getShareText("message"));
                break;
            case R.id.share_to_twitter:
                shareToSNS("twitter");
                break;
            case R.id.share_to_facebook:
            String facebookDownladUrl = InitialInfoManager.getInstance().getFacebookDownladUrl();
            Logger.i(TAG, "Initial info facebook download url : " + facebookDownladUrl);
            // 如果返回为空，就使用这里的默认地址。
            if(StringUtil.isNullOrEmpty(facebookDownladUrl) || "null".equals(facebookDownladUrl)) {
               facebookDownladUrl = "http://share.example/app"; 
            }
            // The picture and name are fixed: a static icon URL and the app name string.
            String imgUrl = "http://static.example/share/icon.png";
            String name = getString(R.string.app_name);
            share(getShareText("facebook"), name, imgUrl, facebookDownladUrl);
                break;

            default:
                break;
        }
    }

  private void shareToSms(String shareText){
      // smsto: carries no recipient, so the messaging app opens with only the body filled in and
      // the user picks who to send to.
      Uri smsUri = Uri.parse("smsto:");
      Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
      sendIntent.putExtra("sms_body", shareText);
      startActivity(sendIntent);
  }

  /**
  * 跳转到twitter share activity 来实现分享。
  * @param shareType
  */
  public void shareToSNS(String shareType) {
      // The text is passed in the text extra, and the Twitter screen does the posting.
      Intent intent = new Intent(this, TwitterShareActivity.class);
      intent.putExtra("text", getShareText(shareType));
      startActivity(intent);
  }
	   
	protected void share(String description, String name, String picture, String link) {

        // facebook 先登录之后分享
        if (!hasNativeApp) {
            Session activeSession = Session.getActiveSession();

            if (activeSession != null && activeSession.isOpened()) {
                LogX.getInstance().info("ss", "share  has session doShare..");
                doShare(description, name, picture, link, activeSession);
            } else {

                isDoshare = true;
                mDescription = description;
                mName = name;
                mLink = link;
                mPicUrl = picture;

                LogX.getInstance().info("ss", "share no session..");
                onClickLogin();
            }
        } else {
            // The native dialog needs no session here; its outcome arrives in onActivityResult
            // through uiHelper.
            FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this).setLink(link)
                    .setDescription(description).setName(name).setPicture(picture).build();
            uiHelper.trackPendingDialogCall(shareDialog.present());
        }
    }
	
    protected class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            LogX.getInstance().info("ss", "SessionStatusCallback state=" + state);
            sessionCallBack(session, state, exception);
        }
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Native-dialog results go to uiHelper with a callback that turns the completion gesture
        // into a toast; otherwise the result belongs to the Facebook login.
        if (hasNativeApp) {
            uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
                @Override
                public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                    Logger.e("ss", String.format("Error: %s", error.toString()));
                    ToastUtils.showCustomeToast(RBTShareActivity.this, R.string.share_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                    Logger.i("ss", "Share onComplete! " + data.toString());
                    // A cancel gesture ends quietly, post shows the success toast, and any other
                    // value shows the failure toast; a bundle without the key shows nothing.
                    if (data != null && data.containsKey(BUNDLE_COMPLETION_KEY)){
                        if(data.get(BUNDLE_COMPLETION_KEY).equals(BUNDLE_COMPLETION_CANCEL)){
                            return;
                        }else if (data.get(BUNDLE_COMPLETION_KEY).equals(BUNDLE_COMPLETION_POST)) {
                            ToastUtils.showCustomeToast(RBTShareActivity.this, R.string.share_completed, Toast.LENGTH_SHORT).show();
                        } else {
                            ToastUtils.showCustomeToast(RBTShareActivity.this, R.string.share_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else {
            // 这里给fb登录接口回调添加的代码。
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
            // The active session has just been given the login result, so isOpened now reflects
            // the finished login. If it is open and a share was parked, the flag is cleared before
            // doShare posts the saved fields.
            Session activeSession = Session.getActiveSession();

            boolean isOpen = activeSession.isOpened();
            LogX.getInstance().info("ss", "onActivityResult ..isOpen = " + isOpen);

            if (isOpen && isDoshare) {

                LogX.getInstance().info("ss", "onActivityResult doShare()");
                isDoshare = false;

                doShare(mDescription, mName, mPicUrl, mLink, activeSession);
            }
        }
    }

    public void onClickLogin() {
        Session session = Session.getActiveSession();

        // A session that exists but is neither open nor closed is reused and opened for read with
        // the callback. In any other case (none, already open, or closed), openActiveSession
        // creates a new active session and may show the login UI.
        if (session != null && !session.isOpened() && !session.isClosed()) {
            session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
        } else {
            Session.openActiveSession(this, true, statusCallback);
        }
    }

    public String getShareText(String shareType) {
        String shareText;
        // Each type reads its template from the init info and falls back to a bundled string when
        // it is blank or whitespace. Any type other than twitter or facebook, such as message,
        // gets the SMS template and the SMS default.
        if("twitter".equals(shareType)) {
            shareText =InitialInfoManager.getInstance().getTwitterModle();
            if (StringUtils.isBlank(shareText)) {
                InitialInfoManager.getInstance().getLandingPicture(this);
                shareText = getResources().getString(R.string.default_share_Social);
            }
        }else if ("facebook".equals(shareType)) {
            shareText = InitialInfoManager.getInstance().getFacebookModle();
            if (StringUtils.isBlank(shareText)) {
                InitialInfoManager.getInstance().getLandingPicture(this);
                shareText = getResources().getString(R.string.default_share_Social);
            }
        }else{
            shareText = InitialInfoManager.getInstance().getSmsModle();
            if (StringUtils.isBlank(shareText)) {
                InitialInfoManager.getInstance().getLandingPicture(this);
                shareText = getResources().getString(R.string.default_share_SMS);
            }
        }
        return shareText;
    }
    
	private void doShare(String description, String name, String picture, String link,
            Session activeSession) {

        // Clearing the flag first means a later session callback or activity result does not post
        // again.
        isDoshare = false;

        // The feed dialog takes its post content from this bundle under the keys name,
        // description, link and picture.
        Bundle postParams = new Bundle();
        postParams.putString("name", name);
        postParams.putString("description", description);
        postParams.putString("link", link);
        postParams.putString("picture", picture);

        WebDialog builder = new WebDialog.FeedDialogBuilder(RBTShareActivity.this, Session
                .getActiveSession(), postParams).setOnCompleteListener(new WebDialog.OnCompleteListener() {
            @Override
            public void onComplete(Bundle values, FacebookException error) {
                // No error with a post_id counts as a posted story and shows the success toast. No
                // error without a post_id is treated as a cancel and only logged. A cancel
                // exception and a dialog exception each get their own toast, and any other error
                // logs its message and shows the failure toast.
                if (error == null) {
                    // When the story is posted, echo the success
                    // and the post Id.
                    final String postId = values.getString("post_id");
                    if (postId != null) {
                        LogX.getInstance().info("ss", "postId story , postId = " + postId);
                        ToastUtils.showCustomeToast(RBTShareActivity.this, R.string.share_completed,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // User clicked the Cancel button
                        LogX.getInstance().info("ss", "postId story , postId = null publish cancelled ");
                    }
                } else if (error instanceof FacebookOperationCanceledException) {
                    // User clicked the "x" button
                    showToast(R.string.share_canceled);
                    LogX.getInstance().info("ss",
                            "error instanceof FacebookOperationCanceledException publish cancelled ");
                } else if (error instanceof FacebookDialogException) {
                    // Generic, ex: network error
                    showToast(R.string.share_network_error);
                    LogX.getInstance().info("ss",
                            "error instanceof FacebookDialogException publish cancelled ");
                } else {
                    LogX.getInstance().info("ss", error.getMessage());
                    ToastUtils.showCustomeToast(RBTShareActivity.this, R.string.share_failed,
                            Toast.LENGTH_SHORT).show();
                }
            }

        }).build();
        builder.show();
    }

	/**
	 * An exception is only logged. The failure toast appears only for CLOSED_LOGIN_FAILED while
	 * the session is not open. A callback with an open session and a pending share opens the feed
	 * dialog using the stored fields.
	 */
	protected void sessionCallBack(Session session, SessionState state, Exception exception)
	{

		if (exception != null) {
			Log.e("ss", exception.toString());
		}

		if (!session.isOpened() && SessionState.CLOSED_LOGIN_FAILED == state) {
			ToastUtils.showCustomeToast(RBTShareActivity.this, R.string.share_failed,
                    Toast.LENGTH_LONG).show();
		}
	                
		if (session.isOpened() && isDoshare) {
			doShare(mDescription, mName, mPicUrl, mLink, session);
		}
	}

    /**
     * Supplies the layout holding the three share rows that initViews looks up.
     */
    @Override
    protected int getActivityLayout() {
        return R.layout.share_layout;
    }


    @Override
    protected boolean isNaviPage() {
        return true;
    }
}
