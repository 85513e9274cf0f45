/*
 * Collects a duration as a whole number plus a unit of day, hour or minute inside an RBTDialog,
 * which the constructor builds at once. The body holds an EditText and a DropListStyleSpinner
 * whose positions are matched to TimeUnit through each unit's index. When OK is pressed, doOk
 * checks the text and the selection and shows a warning toast on failure. Otherwise it passes time
 * and unit to the TimeSetListener. Defaults can be set right after construction because both
 * widgets already exist.
 */
package com.norrifen.ranan.ui.scene;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.widget.DropListStyleSpinner;
import com.norrifen.ranan.widget.RBTDialog;
import com.norrifen.ranan.widget.ToastUtils;

public class SetTimeDialog implements RBTDialog.DialogCallback {

    private Context context;
    
    private EditText timeEditText;
    
    private DropListStyleSpinner setTimeSpinner;
    
    private RBTDialog dialog;

    private TimeSetListener timeSetListener;

    public SetTimeDialog(Context context) {
        this(context, null);
    }

    public SetTimeDialog(Context context, TimeSetListener listener) {
        this.context = context;
        this.timeSetListener = listener;
        initDialog();
    }

    public void dismiss() {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }
    
    public boolean isShowing() {
    	if (dialog == null) {
    		return false;
    	}
    	return dialog.isShowing();
    }

    /**
     * Returns false after a warning toast, or true once the listener has received the value; with
     * no listener the input is accepted unchecked.
     */
    @Override
    public boolean doOk(RBTDialog dialog) {
        if (getTimeSetListener() == null) {
            return true;
        }
        Editable editable = this.timeEditText.getText();
        if (editable == null || editable.length() == 0) {
            ToastUtils.showCustomeToast(context, R.string.input_time_warn_tip, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Parses the text as a decimal int; text that is not a valid int, such as a number above
        // Integer.MAX_VALUE, throws NumberFormatException here.
        int time = Integer.valueOf(editable.toString());
        int selectPositon = this.setTimeSpinner.getSelectedItemPosition();
        LogX.getInstance().info("cyy", "selectPositon=" + selectPositon);
        // The code treats -1 as no unit chosen.
        if (selectPositon == -1) {
            ToastUtils.showCustomeToast(context, R.string.input_time_type_warn_tip, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Position 1 maps to HOUR, so the entries of set_time_unit_list must be ordered minute,
        // hour, day to match the enum indexes.
        TimeUnit timeUnit = TimeUnit.matchByIndex(selectPositon);
        if (timeUnit == null) {
            ToastUtils.showCustomeToast(context, R.string.input_time_type_warn_tip, Toast.LENGTH_SHORT).show();
            return false;
        }
        getTimeSetListener().setTime(time, timeUnit);
        return true;
    }

    public TimeSetListener getTimeSetListener() {
        return timeSetListener;
    }
    
    public void setDefaultTime(int time) {
    	timeEditText.setText(String.valueOf(time));
    	timeEditText.requestFocus();
    }
    
    /**
     * Selects the spinner row whose position equals the unit's index.
     */
    public void setDefaultTimeUnit(TimeUnit timeUnit) {
    	setTimeSpinner.setSelection(timeUnit.index);
    }

    public void setTimeSetListener(TimeSetListener timeSetListener) {
        this.timeSetListener = timeSetListener;
    }

    public void show() {
        if (dialog == null) {
            initDialog();
        }
        dialog.show();
    }

    private void initDialog() {
        LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View body = flater.inflate(R.layout.scene_settime_body_layout, null);

        setTimeSpinner = (DropListStyleSpinner) body.findViewById(R.id.time_unit_spinner);
        // Mirrors the expanded state onto the spinner and its down arrow through setSelected, so
        // state-based drawables can change while the list is open; combine clears it again.
        setTimeSpinner.setExpandListener(new DropListStyleSpinner.ISpinnerExpandListener() {
            @Override
            public void expand(DropListStyleSpinner spinner) {
                spinner.setSelected(true);
                ImageView imageView = (ImageView) spinner.getView().findViewById(R.id.set_time_spinner_down_arrow);
                imageView.setSelected(true);
            }

            @Override
            public void combine(DropListStyleSpinner spinner) {
                spinner.setSelected(false);
                ImageView imageView = (ImageView) spinner.getView().findViewById(R.id.set_time_spinner_down_arrow);
                imageView.setSelected(false);
            }
        });
        CharSequence[] timeTypeList = context.getResources().getTextArray(R.array.set_time_unit_list);
        setTimeSpinner.setAdatorInfo(R.layout.set_time_item, R.id.set_time_text_item, R.layout.set_time_dropdown_item,
                R.id.set_time_dropdown_item, timeTypeList);
        setTimeSpinner.setSelection(TimeUnit.MINUTE.index);//default minute

        timeEditText = (EditText) body.findViewById(R.id.time_edit_text);
        dialog = new RBTDialog(context, R.string.set_time_title, body);
        dialog.setOkBtnTxt(R.string.open_profilerbt_confirm);
        dialog.setDialogCallback(this);
    }

    public interface TimeSetListener {
        public void setTime(int time, TimeUnit timeUnit);
    }
    
    /**
     * index is each unit's spinner position; getRate gives the unit's length in minutes, so 3 HOUR
     * is 3 * 60 = 180 minutes.
     */
    public enum TimeUnit {
		DAY(2) {
			@Override
			public float getRate() {
				return 24 * 60f;
			}
		},
		HOUR(1) {
	    		@Override
	    		public float getRate() {
	    			return 60f;
	    		}},
    	MINUTE(0) {
    		@Override
    		public float getRate() {
				return 1f;
			}};
		
		public final int index;
		
		TimeUnit (int index) {
			this.index = index;
		}
		
		public abstract float getRate();
		
		/**
		 * Linear scan over the three constants; an index outside 0 to 2 returns null, which doOk
		 * reports as a missing unit.
		 */
		static TimeUnit matchByIndex(int index) {
			TimeUnit[] values = TimeUnit.values();
			if (values == null) {
				return null;
			}
			for (TimeUnit timeUnit : values) {
				if (timeUnit.index == index) {
					return timeUnit;
				}
			}
			return null;
		}
    	
    }

}
