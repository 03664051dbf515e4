/*
 * Process-wide singleton that tracks activities in order of last push and posts messages and
 * runnables to one Handler. enqueueMessage rewrites each message's what into a sequence-based key,
 * records the caller's what and callback under that key in pendingMessages, and sends the message.
 * UiHandler later looks the key up, calls routeMessage and removes the entry. routeMessage reads
 * the key's top byte either to restore the caller's what and invoke its callback, or to run the
 * Runnable carried in obj.
 */
package com.drarivik.common.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class UiInstance {
    private static final String TAG = "UiInstance";
    public final static int MSG_CALLBACK = 0;
    public final static int MSG_RUNNABLE = 1;

    private final static int FLAG_NONE = 0;
    private final static int FLAG_RUNNABLE = 1;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object.
     */
    private volatile static UiInstance instance = null;
    private List<Activity> activityStack = null;
    private short messageSeq = 0;
    /**
     * Shared with UiHandler, which removes each entry after delivery; keys are the encoded what
     * values.
     */
    ConcurrentHashMap<Integer, PendingMessage> pendingMessages = new ConcurrentHashMap<Integer, PendingMessage>();
    /**
     * The handler binds to the Looper of the thread that first calls getInstance, so callbacks and
     * runnables run on that thread.
     */
    private Handler handler = new UiHandler(this);

    private UiInstance() {
        activityStack = new LinkedList<Activity>();
    }

    public static UiInstance getInstance() {
        if (instance == null) {
            synchronized (UiInstance.class) {
                if (instance == null) {
                    instance = new UiInstance();
                }
            }
        }
        return instance;
    }

    /**
     * The last element is the most recently pushed activity; null when the stack is empty.
     */
    public Activity getTopActivity() {
        return (activityStack != null && activityStack.size() > 0 ? activityStack
                .get(activityStack.size() - 1) : null);
    }

    /**
     * Pushing an activity already present moves it to the top instead of adding a duplicate.
     */
    public void pushActivity(Activity newActivity) {
        if (newActivity != null) {
            if (!activityStack.contains(newActivity)) {
                activityStack.add(newActivity);
            } else {
                activityStack.remove(newActivity);
                activityStack.add(newActivity);
            }
        }
    }

    public void popActivity(Activity oldActivity) {
        if (oldActivity != null) {
            if (activityStack.contains(oldActivity)) {
                activityStack.remove(oldActivity);
            }
            // This triggers when at most one activity remains, not only when none do.
            if (activityStack.size() <= 1) {
                onStackEmpty();
            }
        }
    }

    private void onStackEmpty() {
    }

    public void onActivityFinished(Activity activity) {
    }

    public void onStackCleared() {

    }

    public void postMessage(Message msg, MessageCallback callback) {
        enqueueMessage(msg, false, 0, callback);
    }

    public void postMessageDelayed(Message msg, long delayMillis,
                                   MessageCallback callback) {
        enqueueMessage(msg, false, delayMillis, callback);
    }

    // The high byte of "what" carries the flag, the low 16 bits a sequence number
    private synchronized void enqueueMessage(Message msg, boolean isRunnable,
                                             long delayMillis, MessageCallback callback) {
        // For example, sequence 5 encodes as 0x00000005 for a plain message, whatever its what,
        // and as 0x01000005 for a runnable whose what is 1.
        int tempWhat = 0;
        if (isRunnable) {
            tempWhat |= ((msg.what << 24) & (0xFF000000));
        } else {
            tempWhat |= FLAG_NONE;
        }
        tempWhat |= (messageSeq & 0xFFFF);
        messageSeq++;
        // messageSeq is a short, so the increment after 32767 gives -32768; resetting to 0 keeps
        // keys in 0..32767, and they repeat after 32768 posts.
        if (messageSeq < 0) {
            messageSeq = 0;
        }
        // The caller's what is kept in the PendingMessage so routeMessage can restore it before
        // the callback sees the message.
        int originalWhat = msg.what;
        msg.what = tempWhat;
        pendingMessages.put(Integer.valueOf(tempWhat), new PendingMessage(
                originalWhat, msg, callback));
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public void postRunnable(Runnable r) {
        Message m = new Message();
        // MSG_RUNNABLE equals FLAG_RUNNABLE, so shifting this what into the top byte marks the
        // message for the runnable branch.
        m.what = MSG_RUNNABLE;
        m.obj = r;
        enqueueMessage(m, true, 0, null);
    }

    public void postRunnableDelayed(Runnable r, long delayMillis) {
        Message m = new Message();
        m.what = MSG_RUNNABLE;
        m.obj = r;
        enqueueMessage(m, true, delayMillis, null);
    }

    public void routeMessage(Message msg) {
        int tempWhat = msg.what;
        // The top byte selects the branch: 0 for posted messages, 1 for runnables; any other value
        // is ignored.
        int position = ((tempWhat >> 24) & 0x000000FF);
        switch (position) {
            case FLAG_NONE: {
                PendingMessage pendingMessage = pendingMessages.get(Integer
                        .valueOf(msg.what));
                if (pendingMessage != null) {
                    // The callback receives the message with the caller's original what, not the
                    // encoded key.
                    msg.what = pendingMessage.what;
                    if (pendingMessage.callback != null) {
                        pendingMessage.callback.onMessage(msg);
                    }
                }
                break;
            }
            case FLAG_RUNNABLE: {
                Runnable callback = (Runnable) msg.obj;
                callback.run();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Map entry pairing the caller's original what and callback with the sent message.
     */
    private class PendingMessage {
        public int what;
        public Message message = null;
        public MessageCallback callback = null;

        public PendingMessage(int what, Message message, MessageCallback callback) {
            this.what = what;
            this.message = message;
            this.callback = callback;
        }
    }

    /**
     * Receives posted messages on the handler's thread.
     */
    public interface MessageCallback {
        public void onMessage(Message msg);
    }

}
