/*
 * Adds one special-sign record on the calling thread and reports the result through the fragment's
 * handler. The constructor captures the fragment and six form values. run passes them unchanged to
 * SpecialSignPrcs.addSpecialSign and then posts message 100022 with the success prompt text. If
 * the add throws a ClientException, it posts message 100021 carrying that exception instead.
 */
package com.king.odp.ui.fragment;

import com.king.odp.R;
import com.king.odp.dao.SpecialSignPrcs;
import com.king.odp.exception.ClientException;

//新增特服信息  任务类
final class AddSignTask implements Runnable{
    final AdvanceSettingFragment fragment;
    /**
     * The range argument is stored as signScope. Every argument is kept as given, with no null or
     * blank checks.
     */
    AddSignTask(AdvanceSettingFragment p,String title,String value,String type,String range,String note,boolean enabled){
        fragment = p;
        signTitle = title;
        signValue = value;
        signType = type;
        signScope = range;
        signNote = note;
        signEnabled = enabled;
    }
    @Override
    public final void run() {
        try {
            SpecialSignPrcs.getInstants().addSpecialSign(this.fragment.context, this.signTitle, this.signValue, this.signType, this.signScope, this.signNote,this.signEnabled);
            // This line is reached only if addSpecialSign returned without throwing.
            AdvanceSettingFragment.sendResultMessage(100022, this.fragment.handler, this.fragment.getString(R.string.prompt_specialSignSuccess));
        }catch(ClientException ce){
            AdvanceSettingFragment.sendExceptionMessage(100021, this.fragment.handler, ce);
        }
    }
    
    private final String signTitle;
    private final String signValue;
    private final String signType;
    private final String signScope;
    private final String signNote;
    private final boolean signEnabled;
}
