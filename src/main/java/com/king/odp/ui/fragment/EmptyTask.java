/*
 * A Runnable whose run does nothing. LoadContactsTask posts one to the fragment handler after
 * loading.
 */
package com.king.odp.ui.fragment;

final class EmptyTask implements  Runnable{
    EmptyTask(LoadContactsTask p){
        task = p;
    }
    
    @Override
    public final void run() {
    }
    
    final LoadContactsTask task;
}
