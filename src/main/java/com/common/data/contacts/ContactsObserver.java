/*
 * Passes each content change to its Handler as a message with what 1. release drops pending
 * messages and the handler, so it belongs after the observer is unregistered.
 */
package com.common.data.contacts;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

public class ContactsObserver extends ContentObserver {

	private Handler handler;
	private static String TAG = "ContentObserver";
	private int messageWhat = 1;

	public ContactsObserver( Handler handler ) {
	
		super(handler);
		this.handler = handler;
	}


	@Override
	public void onChange(boolean selfChange) {
	
		Log.v(TAG, "the contacts has changed");
		handler.obtainMessage(messageWhat,"gaibian").sendToTarget();
	}

	public void release() {
		
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

}
