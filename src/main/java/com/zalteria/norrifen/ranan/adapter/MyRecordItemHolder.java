/*
 * Groups the views of one record row: the name, status and date labels, the edit, status and
 * delete buttons, and a play image.
 */
package com.zalteria.norrifen.ranan.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class MyRecordItemHolder {

	public TextView tvRecordName;
	public Button ivEdit;
	public Button ivStatus;
	public Button ivDelete;
	public ImageView ivPlayRecord;
	public TextView tvRecordStatus;
	public TextView tvRecordDate;

}
