/*
 * Shows one text resource whose id is passed in the launching intent; there are no listeners,
 * commands or messages.
 */
package com.king.odp.ui.fragment;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.king.odp.R;

public class HelpFragment extends BaseFragment {
	
	private TextView contentView;

	@Override
	public void initUI() {
		contentView = findTypedView(R.id.tvContent);
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void initData() {
		int contentRes = getIntent().getIntExtra("key_help_content", 0);
		// 0 is returned when the extra is missing, and in that case the layout's own text stays.
		if(contentRes != 0) {
			contentView.setText(contentRes);
		}
	}

	@Override
	public void toWork(int command) {
	}

	@Override
	public void handleMessage(Message msg) {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int inflaterRootView() {
		return R.layout.fragment_help;
	}

}
