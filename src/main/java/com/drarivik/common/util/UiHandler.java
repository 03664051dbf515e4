/*
 * Android Handler that delivers messages queued by UiInstance. A message whose encoded what is
 * still registered is routed to its callback or runnable and then unregistered; otherwise a
 * warning is logged. Afterwards, queued messages with the same what are dropped and the message's
 * target, obj and data are cleared.
 */
package com.drarivik.common.util;

import android.os.Handler;
import android.os.Message;

import com.drarivik.common.log.Logger;

class UiHandler extends Handler {
    final UiInstance owner;

    UiHandler(UiInstance owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.pendingMessages
                .containsKey(Integer.valueOf(msg.what))) {
            int encodedWhat = msg.what;
            owner.routeMessage(msg);
            // routeMessage overwrites what with the caller's value, so the encoded key is restored
            // before it is used to remove the map entry and the queued duplicates.
            msg.what = encodedWhat;
            owner.pendingMessages.remove(Integer.valueOf(msg.what));
        } else {
            Logger.warn("UiInstance",
                    "Ui_______________________1handleDetialMessage not exist!!!");

        }
        removeMessages(msg.what);
        msg.setTarget(null);
        msg.obj = null;
        msg.setData(null);

    }
}
