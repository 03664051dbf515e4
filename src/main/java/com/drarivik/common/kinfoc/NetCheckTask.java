/*
 * Runs one network-gated posting pass for an AutoPostTask's owner: it posts with true when posting
 * is allowed and a network is up, and also posts with false on Wi-Fi.
 */
package com.drarivik.common.kinfoc;

import com.drarivik.common.util.NetUtil;

class NetCheckTask implements Runnable {
    final AutoPostTask postTask;
    NetCheckTask(AutoPostTask postTask) {
        this.postTask = postTask;
    }

    public void run()
    {
        if ((this.postTask.owner.canPost()) && (NetUtil.isNetworkAvailable(this.postTask.owner.context)))
        {
            this.postTask.owner.post(true);
            if (NetUtil.isWifiConnected(this.postTask.owner.context))
                this.postTask.owner.post(false);
        }
        // Cleared on every path, even when canPost or the network check failed and nothing was
        // posted.
        this.postTask.isPosting = false;
    }
}
