/*
 * Shows a themed modal dialog with a caption, a body area and OK and cancel buttons. Each
 * constructor resolves the title and either takes a body view or builds a centred text view
 * through createBodyView. onCreate inflates an Arabic or default layout, puts the body view in
 * place, applies stored button texts and visibility, wires the listeners, then posts the title
 * through a Handler. setType and setSingleBtn are read only in onCreate, so they must be called
 * before the dialog is first shown.
 */
package com.norrifen.ranan.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.ui.FontManager;
import com.norrifen.ranan.ui.setting.SupportedLangEnum;
import com.norrifen.ranan.widget.fontsWidget.FontsTextView;

public class RBTDialog extends Dialog {

	/**
	 * Message code sent by setTitle0 and matched in handleMessage.
	 */
	private static final int MSG_UPDATE_TITLE = 101;

	/**
	 * SELECT_TYPE shows both buttons; TIP_TYPE makes onCreate hide the cancel button and its split
	 * view.
	 */
	private int type = SELECT_TYPE;
	public static final int SELECT_TYPE = 0;
	public static final int TIP_TYPE = 1;

	private String title;
	private FontsTextView captionView;
	private TextView okBtn, cancelBtn;
	private FrameLayout bodyArea;
	private View bodyView;
	private String okTxt, cancelTxt;

	private DialogCallback dialogCallback;

	/**
	 * When a callback is set, the OK button dismisses only if doOk returns true; without a
	 * callback, OK always dismisses.
	 */
	public interface DialogCallback {
		/**
		 * 
		 * @param dialog
		 * @return true if you wanna hide the dialog, false otherwise.
		 */
		boolean doOk(RBTDialog dialog);
	}

	/**
	 * The cancel button calls doCancel only when the set callback implements this subinterface,
	 * and it dismisses in every case.
	 */
	public interface DialogCancelableCallback extends DialogCallback {
		void doCancel(RBTDialog dialog);
	}

	private Handler handler;
	
	private boolean mIsSingleBtn = false;

	public RBTDialog(Context context, int titleResId, int bodyTextResId) {
		super(context, R.style.rbt_dialog);
		title = context.getString(titleResId);
		createBodyView(context, context.getString(bodyTextResId));
	}
	
	public RBTDialog(Context context, int titleResId, int bodyTextResId, boolean isSingleBtn) {
		super(context, R.style.rbt_dialog);
		title = context.getString(titleResId);
		createBodyView(context, context.getString(bodyTextResId));
		mIsSingleBtn = isSingleBtn;
	}

	/**
	 * The given view is used as the body unchanged and gets none of the text styling from
	 * createBodyView.
	 */
	public RBTDialog(Context context, String title, View bodyView) {
		super(context, R.style.rbt_dialog);
		this.title = title;
		this.bodyView = bodyView;
	}

	public RBTDialog(Context context, String title, String bodyText) {
		super(context, R.style.rbt_dialog);
		this.title = title;
		createBodyView(context, bodyText);
	}
	
	public RBTDialog(Context context, int titleResId, View bodyView) {
        super(context, R.style.rbt_dialog);
        title = context.getString(titleResId);
        this.bodyView = bodyView;
    }
	
	public RBTDialog(Context context, int titleResId, String bodyText) {
        super(context, R.style.rbt_dialog);
        title = context.getString(titleResId);
        createBodyView(context, bodyText);
    }

	public void setType(int type) {
		this.type = type;
	}

	public DialogCallback getDialogCallback() {
		return dialogCallback;
	}

	public void setDialogCallback(DialogCallback dialogCallback) {
		this.dialogCallback = dialogCallback;
	}

	/**
	 * Before onCreate okBtn is still null, so the text is only stored; onCreate applies it once
	 * the button is found.
	 */
	public void setOkBtnTxt(int okBtnTxtResId) {
		this.okTxt = getContext().getString(okBtnTxtResId);
		if (this.okBtn != null) {
			this.okBtn.setText(okTxt);
		}
	}

	public void setCancelBtnTxt(int cancelBtnTxtResId) {
		this.cancelTxt = getContext().getString(cancelBtnTxtResId);
		if (this.cancelBtn != null) {
			this.cancelBtn.setText(cancelTxt);
		}
	}

	/**
	 * Compares the language held by the application's language setter with the ARABIC entry's
	 * language code.
	 */
	public boolean isLanguageArabic() {
		return SupportedLangEnum.ARABIC.language.equals(((RBTApplication) RBTApplication
				.getInstance()).getLanguageSetter().getLanguage());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isLanguageArabic()) {
			setContentView(R.layout.rbt_dialog_ar);
		} else {
			setContentView(R.layout.rbt_dialog);
		}
		captionView = (FontsTextView) this.findViewById(R.id.rbt_dialog_caption);
		bodyArea = (FrameLayout) this.findViewById(R.id.rbt_body_area);
		// Clears whatever the layout put in the body area, so only bodyView is shown.
		bodyArea.removeAllViews();
		bodyArea.addView(bodyView);
		cancelBtn = (TextView) findViewById(R.id.rbt_dialog_cancel_btn);
		// A single-button request or the tip type hides both the cancel button and the split view
		// beside it.
		if (mIsSingleBtn || type == TIP_TYPE) {
			cancelBtn.setVisibility(View.GONE);
			findViewById(R.id.rbt_dialog_btn_split).setVisibility(View.GONE);
		}
		if (this.cancelTxt != null) {
			cancelBtn.setText(cancelTxt);
		}
		okBtn = (TextView) findViewById(R.id.rbt_dialog_ok_btn);
		if (this.okTxt != null) {
			okBtn.setText(okTxt);
		}
		addEventListeners();
		// setTitle0 sends through this handler, so the title call must stay after this assignment.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == MSG_UPDATE_TITLE) {
					captionView.setText((String) msg.obj);
				}
			}
		};
		// The caption is set when the queued message is handled, not during this call.
		setTitle0(title);
	}

	private void addEventListeners() {
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getDialogCallback() != null) {
					if (getDialogCallback().doOk(RBTDialog.this)) {
						dismiss();
					}
				} else {
					dismiss();
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getDialogCallback() != null
						&& getDialogCallback() instanceof DialogCancelableCallback) {
					((DialogCancelableCallback) getDialogCallback())
							.doCancel(RBTDialog.this);
				}
				dismiss();
			}
		});
		// Returning true consumes the search key; every other key returns false and gets the
		// dialog's default handling.
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Swallow the search key while the dialog is shown
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
	}

	/**
	 * Called from the constructors; sizes and colours come from the context argument, while the
	 * font comes from getContext().
	 */
	private void createBodyView(Context context, String bodyText) {
		FontsTextView bodyTextView = new FontsTextView(context);
		bodyTextView.setText(bodyText);
		// getDimension returns a value already in pixels, so the size is set in pixel units to
		// avoid scaling it twice.
		bodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
				.getResources().getDimension(R.dimen.body_text_font_size));
		bodyTextView.setTextColor(context.getResources().getColor(
				R.color.dialog_body_text_color));
		bodyTextView.setTypeface(FontManager.getInstance(getContext())
				.lightFont(), Typeface.NORMAL);
		// Adds no extra space and multiplies each line's height by 1.25.
		bodyTextView.setLineSpacing(0, 1.25f);
		bodyTextView.setGravity(Gravity.CENTER);
		this.bodyView = bodyTextView;
	}

	private void setTitle0(String title) {
		Message msg = Message.obtain();
		msg.what = MSG_UPDATE_TITLE;
		msg.obj = title;
		handler.sendMessage(msg);
	}
	
	/**
	 * Has effect only before onCreate, where the flag decides whether the cancel button is hidden.
	 */
	public void setSingleBtn(boolean isSingleBtn){
		mIsSingleBtn = isSingleBtn;
	}
}
