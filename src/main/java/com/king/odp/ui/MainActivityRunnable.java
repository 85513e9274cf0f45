/*
 * Runnable holding a MainActivity and an integer index given at construction; its run body is
 * empty.
 */
package com.king.odp.ui;

final class MainActivityRunnable implements Runnable {
    final MainActivity activity;
    private final int index;

    MainActivityRunnable(MainActivity a, int i) {
        this.activity = a;
        this.index = i;
    }

    @Override
    public final void run() {
    }
}
