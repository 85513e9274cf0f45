/*
 * Runs the fragment action chosen by a message code. Only 100060 is handled, and it calls
 * toGetBanner; any other code does nothing.
 */
package com.king.odp.ui.fragment;

//调度任务类
final class BannerMessageTask implements Runnable{
    BannerMessageTask(BannerFragment p,int i){
        fragment = p;
        what = i;
    }
    @Override
    public final void run() {
        switch(what){
        case 100060:
            fragment.toGetBanner();
            break;
        }
    }
        
    private final int what;
    final BannerFragment fragment;
}
