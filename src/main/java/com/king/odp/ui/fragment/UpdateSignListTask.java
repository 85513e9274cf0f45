/*
 * Calls updateSpecialSignList with the fragment's context and specialSign. It then posts 100022
 * with the returned string, or 100021 with the ClientException, to the fragment handler, and
 * prints the exception's stack trace.
 */
package com.king.odp.ui.fragment;

import com.king.odp.dao.SpecialSignPrcs;
import com.king.odp.exception.ClientException;

//获取特服信息 任务类
final class UpdateSignListTask implements Runnable{
    final AdvanceSettingFragment fragment;
    UpdateSignListTask(AdvanceSettingFragment p){
        fragment = p;
    }
    @Override
    public final void run() {
        try{
            String str = SpecialSignPrcs.getInstants().updateSpecialSignList(this.fragment.context, this.fragment.specialSign);
            // AddSignTask also uses code 100022, so the handler receives both results under one
            // code.
            AdvanceSettingFragment.sendResultMessage(100022, this.fragment.handler, str);
        }catch(ClientException ce){
            AdvanceSettingFragment.sendExceptionMessage(100021, this.fragment.handler,ce);
            ce.printStackTrace();
        }
    }
}
