/*
 * Maps the action code given at construction to a MoreFragment call when run. 65561 calls
 * toBlackWhiteFlag, 65600 calls toBlackWhiteNum, 65574 calls toSetBlackFlag and 65575 calls
 * toSetWhiteFlag; any other code does nothing.
 */
package com.king.odp.ui.fragment;

final class MoreActionRunnable implements Runnable {
    final MoreFragment fragment;
    
    private final int actionWhat;
    
    MoreActionRunnable(MoreFragment fragment, int actionWhat) {
        this.fragment = fragment;
        this.actionWhat = actionWhat;
    }
    
    @Override
    public final void run() {
        switch (actionWhat) {
        case 65561:
            fragment.toBlackWhiteFlag();
            break;
        case 65600:
            fragment.toBlackWhiteNum();
            break;
        case 65574:
            fragment.toSetBlackFlag();
            break;
        case 65575:
            fragment.toSetWhiteFlag();
            break;
        default:
            break;
        }
    }
}
