package com.norrifen.common.receiver;

import java.util.List;
import java.util.Vector;

/**
 * the observable of system receiver
 * 
 */
public final class SysRecObservable {

	/**
	 * Lazily created; getInstance is synchronized, so only one instance is ever made.
	 */
	private static SysRecObservable instance = null;
	private List<SysRecObserver> observers = null;

	private SysRecObservable() {
		observers = new Vector<SysRecObserver>();
	}

	/**
	 * get singleton
	 * 
	 * @return singleton
	 */
	public synchronized static SysRecObservable getInstance() {
		if (null == instance) {
			instance = new SysRecObservable();
		}
		return instance;
	}

	/**
	 * add observer
	 * 
	 * @param observer
	 *            SysRecObserver
	 */
	public synchronized void addObserver(SysRecObserver observer) {
		if (null == observer || null == observers) {
			return;
		}
		{
			// Duplicates are ignored, so each observer is notified at most once per call.
			if (!observers.contains(observer)) {
				observers.add(observer);
			}
		}
	}

	/**
	 * delete observer
	 * 
	 * @param observer
	 *            SysRecObserver
	 */
	public synchronized void deleteObserver(SysRecObserver observer) {
		if (null == observer || null == observers || observers.isEmpty()) {
			return;
		}

		if (observers.contains(observer)) {
			observers.remove(observer);
		}
	}

	/**
	 * notify the observers register on the instance
	 * 
	 * @param data
	 *            data
	 */
	public void notifyObservers(Object data) {
		// update runs while this lock is held. Add and delete calls from other threads wait until
		// every observer returns.
		synchronized(this) {
			int size = observers.size();
			// Walking from the end lets an observer remove itself during update without another
			// observer being skipped. The lock is reentrant, so deleteObserver can be called from
			// inside update.
			for (int i = size - 1; i >= 0; i--) {
				observers.get(i).update(data);
			}
		}
	}

}
