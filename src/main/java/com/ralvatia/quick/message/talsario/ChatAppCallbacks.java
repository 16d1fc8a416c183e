/*
 * Declares the callback that a loader calls once with the finished list of chat apps.
 */
package com.ralvatia.quick.message.talsario;

import com.ralvatia.quick.message.util.ChatAppBean;

import java.util.LinkedList;

public interface ChatAppCallbacks {

    interface LoadCallback {
        void onAppsLoaded(LinkedList<ChatAppBean> apps);
    }
}
