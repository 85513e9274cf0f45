/*
 * Shows the raw text of a scanned code that is not a tone link, read from the QRCodeInfo extra,
 * under a fixed title with a back button.
 */
package com.norrifen.ranan.ui.qrcapture;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norrifen.ranan.R;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.RBTContentIndex;

public class CodeInfoActivity extends BaseActivity {

  private static final String TAG = "CodeInfoActivity";

  Runnable viewGo = new Runnable() {
    @Override
    public void run() {
      initViews();
    }
  };

  private Handler viewRefreshHandler = new Handler() {
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {

    // The locale is applied before super.onCreate and before setContentView, so the layout is
    // inflated after the language is set.
    mLanguageSetter.setLocale(this, getLanguage());
    super.onCreate(savedInstanceState);

    setContentView(getActivityLayout());

    // Posting defers initViews until the main looper runs it after onCreate returns, instead of
    // calling it inline.
    viewRefreshHandler.post(viewGo);
  }

  @Override
  protected void initViews() {
    final TextView txtName = (TextView) findViewById(R.id.title_txt_name);
    txtName.setText(R.string.code_info_title);

    // The extra is put there by QRCaptureActivity; if it is absent the text view is given null.
    String qrCoeInfo = getIntent().getStringExtra("QRCodeInfo");

    TextView mTextView = (TextView) findViewById(R.id.code_info_text);
    mTextView.setText(qrCoeInfo);

    View backBtn = findViewById(R.id.myrbt_detail_back_btn);
    backBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Log.d(TAG, "onClick do back");

        // Without a root activity the screen simply finishes; otherwise navigation is handed to
        // RBTContentIndex.doBack.
        if (RBTContentIndex.getRootActivity(CodeInfoActivity.this) == null) {
          CodeInfoActivity.this.finish();
        } else {
          RBTContentIndex.doBack(CodeInfoActivity.this);
        }
      }
    });

  }

  @Override
  protected int getActivityLayout() {
    return R.layout.activity_qrcode_info;
  }

}
