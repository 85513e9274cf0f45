/*
 * Shows a purchase confirmation page for one item built from intent extras: a single tone when a
 * "ccode" extra is present, or a tone box when it is absent. onCreate reads the extras, fills the
 * views and builds the matching content model. The OK button hands the code to a PurchaseAction,
 * which reports back through mShowDialogHandler. On success the handler flags the cached list for
 * a server refresh, stores the model in the local database, shows a success dialog and, if the
 * checkbox is ticked, starts a set-default flow. Other messages retry the purchase or start a
 * login that reports back to the same handler.
 */
package com.norrifen.ranan.ui.detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;
import com.norrifen.common.util.StringUtils;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.application.purchase.PurchaseAction;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.global.RBTDatabaseFacade;
import com.norrifen.ranan.model.MyRBTContent;
import com.norrifen.ranan.model.MyRBTToneBoxContent;
import com.norrifen.ranan.service.MyRBTProxy;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.login.LoginNewManager;
import com.norrifen.ranan.ui.myrbt.MyRBTListActivity;
import com.norrifen.ranan.widget.RBTDialog;

import java.util.ArrayList;
import java.util.List;

public class RBTBuyActivity extends BaseActivity{
	
	
	private ImageView btnBack;
	
	private TextView singeTextView;
	private CheckBox mCheckBox;
	private TextView singstrPrice;
	private TextView singuserToneCode;
	private TextView rbtDetailTitleText;
	private String cCode;
	private String toneBoxCode;
	private String buysongName;
	private String buystrPrice;
	private String buyuserToneCode;
	private String buysingerName;
	private String buyimg;
	private ImageView imgShow;
	private Button okbtn;
	private PurchaseAction purchaseAction;
	private Context context;
	private MyRBTContent rbtContent;
	private MyRBTToneBoxContent rbtToneBox;
	private int clickBtnType;
	private int type;
	private TextView isaccounttv;
	protected LoginNewManager manager = LoginNewManager.getintence();
	protected boolean isServerReturn = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The locale is applied before super.onCreate and setContentView, so the layout and
		// strings loaded afterwards follow the chosen language.
		mLanguageSetter.setLocale(this, getLanguage());
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		cCode = getIntent().getStringExtra("ccode");
		toneBoxCode = getIntent().getStringExtra("toneBoxCode");
		buysongName = getIntent().getStringExtra("strSongName");
		buystrPrice = getIntent().getStringExtra("strPrice");
		buyuserToneCode = getIntent().getStringExtra("userToneCode");
		buysingerName = getIntent().getStringExtra("singerName");
		buyimg = getIntent().getStringExtra("img");
		// initViews reads the buy* fields and cCode, so all extras must be stored before this
		// call.
		initViews();
		// A null or empty ccode means a tone box, whose id is taken from the userToneCode extra.
		// Only one of rbtContent and rbtToneBox is ever created, and the success handler uses that
		// to choose which record to insert.
		if (StringUtil.isNullOrEmpty(cCode)) {
			rbtToneBox = new MyRBTToneBoxContent();
			rbtToneBox.setToneboxcode(toneBoxCode);
			rbtToneBox.setName(buysongName);
			rbtToneBox.setPrice(buystrPrice);
			rbtToneBox.setToneboxid(buyuserToneCode);
		} else {
			rbtContent = new MyRBTContent();
			rbtContent.setCcode(cCode);
			rbtContent.setName(buysongName);
			rbtContent.setPrice(buystrPrice);
			rbtContent.setImg(buyimg);
			rbtContent.setSinger(buysingerName);
		}
		Log.e("TAG", "buysongName: "+buysongName+"buystrPrice:"+buystrPrice+"buyuserToneCode:" +buyuserToneCode + "ccode : "+cCode +"buysingerName=:"+buysingerName);
	}

	@Override
	protected int getActivityLayout() {
		return isLanguageArabic() ? R.layout.buy_activity_layout_ar
				: R.layout.buy_activity_layout;
	}

	@Override
	protected void initViews() {
		btnBack = (ImageView) findViewById(R.id.myrbt_detail_back_btn);
		singeTextView = (TextView) findViewById(R.id.buy_singer_text);
		singeTextView.setText(buysongName);

		mCheckBox = (CheckBox) findViewById(R.id.rbt_dialog_checkbox);
		mCheckBox.setChecked(true);
		
		singstrPrice = (TextView) findViewById(R.id.buy_price_txt);
		// A blank price shows "unknown" and a price that parses to zero shows "free". Any other
		// value is formatted through formatPrice.
		if (StringUtils.isBlank(buystrPrice)){
			singstrPrice.setText(getString(isLanguageArabic()
					? R.string.unkown_
					: R.string.unkown));
		}  else if (Long.parseLong(buystrPrice.trim()) == 0) {
			singstrPrice.setText(getString(isLanguageArabic() ? R.string.free_
					: R.string.free));
		} else {
			String buystrPrice_ = formatPrice(buystrPrice);
			singstrPrice.setText(buystrPrice_);
		}
		singuserToneCode = (TextView) findViewById(R.id.buy_code_txt);
		// The code label shows toneBoxCode for a tone box and the userToneCode extra for a single
		// tone.
		if (StringUtil.isNullOrEmpty(cCode)) {
			singuserToneCode.setText(toneBoxCode);
		} else {
			singuserToneCode.setText(buyuserToneCode);
		}

		rbtDetailTitleText = (TextView) findViewById(R.id.title_txt_name);
		rbtDetailTitleText.setText(getString(isLanguageArabic()
				? R.string.my_rbt_detail_buy_
				: R.string.my_rbt_detail_buy));
		
		imgShow = (ImageView) findViewById(R.id.buy_singer_show_img);
		ApplicationImageLoader.getInstance().displayImageWithDisc(buyimg,imgShow,  R.drawable.new_ui_default);
		okbtn = (Button) findViewById(R.id.buy_activity_ok_btn);
		isaccounttv = (TextView) findViewById(R.id.rbt_dialog_text);
		okbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.d("TAG", "okbtn_onclick");
				purchaseContent();
				
			}
		});
		
		
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//不是RBT用户 显示提示文字
		if (!RBTApplication.getInstance().getUserCookies().isRbtUser()) {
			isaccounttv.setVisibility(View.VISIBLE);
		}

	}
	
	  public static final int LOGIN_REQUEST_CALLBACK_PURCHASE_CODE = 2;
	private boolean mIsBuying = false;
	
	/**
	 * Each call builds a new PurchaseAction, replacing the previous one. The handler later uses
	 * the current one to start the set-default flow. For a tone box the second argument is
	 * buyuserToneCode, the tone box id, rather than toneBoxCode.
	 */
	public void purchaseContent() {
		if(cCode !=null) {
			purchaseAction = new PurchaseAction(cCode,null,type,this, mShowDialogHandler);
		}else {
			purchaseAction = new PurchaseAction(null, buyuserToneCode,type,this, mShowDialogHandler);
			Logger.d("TAG", "toneBoxCode = : "+ buyuserToneCode);
		}
		purchaseAction.openPurchaseDialog();
		// After the dialog is opened, any callback left on the shared login manager is cleared.
		LoginNewManager.getintence().setCallback(null);
	}
	
	
	/**
	 * Created with no looper argument while the activity is being built, so messages are handled
	 * on the main thread. Code 25012 reports a successful purchase. Codes 25013 and 2 repeat the
	 * purchase. Code 25014 starts a login.
	 */
	private Handler mShowDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mIsBuying = false;
			switch (msg.what) {
			case 25012:

				// 设置内存缓存的Myrbt数据需要更新
				MyRBTProxy.getInstance().setNeedRequestServerData(true);
				// Tells the calling screen that a purchase went through.
				setResult(RESULT_OK);
				if (rbtContent != null) {
					// 购买成功后插入到数据库
					List<MyRBTContent> list = new ArrayList<MyRBTContent>();
					list.add(rbtContent);
					RBTDatabaseFacade.getInstance().insert(list.toArray());
				}
				if (rbtToneBox != null) {
					// 购买成功后 插入到数据库
					List<MyRBTToneBoxContent> list = new ArrayList<MyRBTToneBoxContent>();
					list.add(rbtToneBox);
					RBTDatabaseFacade.getInstance().insert(list.toArray());
				}
				showBuySuccessDialog();

				// 勾选后设置为默认铃音
				if (mCheckBox.isChecked()&&purchaseAction!=null) {
					if (cCode == null) {
						Logger.d("TAG", "判断是否设置默认铃音 code =: " + cCode);
						purchaseAction.startSetDefaultToneBoxFlow();
					} else {
						purchaseAction.startSetDefaultToneFlow();
					}
				}
				break;
			case 25013: 
			// The login started under 25014 uses this same value as its request code, so its reply
			// lands here and the purchase is retried.
			case LOGIN_REQUEST_CALLBACK_PURCHASE_CODE:
				purchaseContent();
				break;
			case 25014:
					manager.setHandler(mShowDialogHandler);
					// The manager was given this handler just above, so the result of the login
					// comes back as a message to it.
					manager.login(RBTBuyActivity.this, LOGIN_REQUEST_CALLBACK_PURCHASE_CODE);
				break;
			default:
				break;
			}
		}
	};
	
	private void showBuySuccessDialog() {
		// Once the activity is finishing, there is no window left to show the dialog in.
		if(isFinishing()) { 
			return;
		}
		final RBTDialog dialog = new RBTDialog(this, isLanguageArabic()?R.string.rbt_dialog_title_:R.string.rbt_dialog_title, isLanguageArabic()?R.string.rbt_song_download_success_:R.string.rbt_song_download_success);
		dialog.setCancelBtnTxt(isLanguageArabic()?R.string.my_rbt_album_caption_:R.string.my_rbt_album_caption);
		// OK closes this page. Cancel opens the list page with a flag marking that it came from
		// the buy page.
		dialog.setDialogCallback(new RBTDialog.DialogCancelableCallback() {
			@Override
			public boolean doOk(RBTDialog rbtDialog) {
				finish();
				return true;
			}

			@Override
			public void doCancel(RBTDialog rbtDialog) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_from_buy_page", true);
				jumpToPage(MyRBTListActivity.class,bundle, true);
			} 
		});
		dialog.show();
	}
	
	/**
	 * The price is taken as hundredths, divided by 100 and printed with no decimals, then followed
	 * by the currency sign. For example, "1500" gives 15.0 and shows "15" plus the sign. A value
	 * that fails to parse falls back to the "unknown" text.
	 */
	private String formatPrice(String strPrice) {
		String priceShow = null;
		try {
			priceShow = String.format("%1.0f",Double.valueOf(strPrice) / 100)+ " "+getResources().getString(R.string.common_app_price_signal);
		} catch (Exception e) {
			priceShow = getString(isLanguageArabic() ? R.string.unkown_ : R.string.unkown);
		}

		return priceShow;
	}

	@Override
	protected void onLoginSuccess() {
		// After a login finishes, the purchase the user asked for is started again.
		purchaseContent();
	}
	
	



}
