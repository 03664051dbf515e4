package com.drarivik.common.kinfoc;

/**
 * post(true) needs any available network; post(false) runs only on Wi-Fi, and always after
 * post(true).
 */
class NetCheckTask implements Runnable {
    final AutoPostTask postTask;
    NetCheckTask(AutoPostTask postTask) {
        this.postTask = postTask;
    }

    public void run()
    {
        if ((this.postTask.owner.canPost()) && (com.drarivik.common.util.NetUtil.isNetworkAvailable(this.postTask.owner.context)))
        {
            this.postTask.owner.post(true);
            if (com.drarivik.common.util.NetUtil.isWifiConnected(this.postTask.owner.context))
                this.postTask.owner.post(false);
        }
        // Reset on every path, including when nothing was posted.
        this.postTask.isPosting = false;
    }
}
