/*
 * Holds a message code and, when run, applies the fragment's selected sign for 65576 or its
 * selected sign package for 65577. Other codes do nothing.
 */
package com.king.odp.ui.fragment;

final class LibraryMessageRunnable implements Runnable {
    final LibraryFragment fragment;
    
    private final int messageWhat;
    
    LibraryMessageRunnable(LibraryFragment fragment, int messageWhat) {
        this.fragment = fragment;
        this.messageWhat = messageWhat;
    }
    
    @Override
    public final void run() {
        switch (messageWhat) {
        case 65576:
            // The selected id is read when run executes, not when the runnable is built, so the
            // latest selection is the one used.
            LibraryFragment.useSign(fragment, fragment.selectedSignId);
            break;
        case 65577:
            LibraryFragment.useSignPkg(fragment, fragment.selectedPkgId);
            break;
        default:
            break;
        }
    }
}
