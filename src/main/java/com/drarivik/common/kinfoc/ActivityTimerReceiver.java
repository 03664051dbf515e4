/*
 * On each broadcast whose action equals KinfocReporter.ACTION_TIMER, queues the owner's
 * reportRunnable and then its postRunnable through UiInstance; any other action is ignored.
 */
package com.drarivik.common.kinfoc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarivik.common.util.UiInstance;

class ActivityTimerReceiver extends BroadcastReceiver
{
    /**
     * Reporter whose two runnables are queued; set once in the constructor.
     */
    final KinfocReporter owner;

    ActivityTimerReceiver(KinfocReporter owner)
    {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // 自动触发上报任务.
        if (intent.getAction().equals(KinfocReporter.ACTION_TIMER))
        {
            UiInstance.getInstance().postRunnable(owner.reportRunnable);
            UiInstance.getInstance().postRunnable(owner.postRunnable);
        }
    }
}
