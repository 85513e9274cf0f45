/*
 * Dispatches the action code fixed at construction: 65585 runs toSearchSignRule and 65590 runs
 * toDeleteSignRule on the special-sign fragment. Any other code does nothing.
 */
package com.king.odp.ui.fragment;

final class SpecialSignActionRunnable implements Runnable {
    final SpecialSignFragment fragment;
    
    private final int actionWhat;
    
    SpecialSignActionRunnable(SpecialSignFragment fragment, int actionWhat) {
        this.fragment = fragment;
        this.actionWhat = actionWhat;
    }
    
    @Override
    public final void run() {
        switch (actionWhat) {
        case 65585:
            fragment.toSearchSignRule();
            break;
        case 65590:
            fragment.toDeleteSignRule();
            break;
        default:
            break;
        }
    }
}
