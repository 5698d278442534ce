/*
 * Keeps a list of OnSyncNotificationListener callbacks and, on notification(), calls each one's
 * onNotification through a Handler rather than directly. Adding, removing and iterating share one
 * lock, so another thread cannot change the list while it is walked. The calls themselves run
 * later on the Handler's Looper thread, one message per listener, after the lock is released.
 */
package com.melbetec.hybrid.manager;

import android.os.Handler;
import android.os.Message;

import com.melbetec.crm.base.callback.OnSyncNotificationListener;

import java.util.ArrayList;

public class SyncNotificationManager {
    private static final int CALLBACK_SYNC = 0;
    private Object lockObject = new Object();
    private ArrayList<OnSyncNotificationListener> callbacks = new ArrayList<OnSyncNotificationListener>();
    /**
     * A Handler built without arguments binds to the Looper of the thread that constructs this
     * manager, so that thread must have one.
     */
    private Handler callbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CALLBACK_SYNC:
                ((OnSyncNotificationListener) msg.obj).onNotification();
                break;
            }
        }
    };



    public void addCallback(OnSyncNotificationListener syncNotificate) {
        synchronized (lockObject) {
            callbacks.add(syncNotificate);
        }
    }

    public void removeCallback(OnSyncNotificationListener syncNotificate) {
        synchronized (lockObject) {
            // Removes only the first occurrence, so a listener added twice is notified twice until
            // removed twice.
            callbacks.remove(syncNotificate);
        }
    }

    public void notification() {
        synchronized (lockObject) {
            for (OnSyncNotificationListener listener : callbacks) {
                notification(CALLBACK_SYNC, listener);
            }
        }
    }

    private void notification(int action, OnSyncNotificationListener received) {
        // The listener travels in msg.obj, and handleMessage casts it back.
        Message msg = callbackHandler.obtainMessage(action, received);
        callbackHandler.sendMessage(msg);
    }



}
