/*
 * Runs one fragment action picked by a message code. 65585 calls toSearchSignRule and 65589 calls
 * toModifySpecialSign; any other code does nothing.
 */
package com.king.odp.ui.fragment;

//调度任务类
final class MessageDispatchTask implements Runnable{
    final AdvanceSettingFragment fragment;
    MessageDispatchTask(AdvanceSettingFragment p,int i){
        fragment = p;
        what = i;
    }
    @Override
    public final void run() {
        switch(what){
        case 65585:
            fragment.toSearchSignRule();
            break;
        case 65589:
            fragment.toModifySpecialSign();
            break;
        }
        
    }
    private final int what;
}
