/*
 * Starts an upload guarded by isPosting: when the flag is false and the owner's executor is not
 * shut down, sets the flag and submits a NetCheckTask built on this task.
 */
package com.drarivik.common.kinfoc;

import com.drarivik.common.log.Logger;
import com.drarivik.common.util.ReportBuilder;

class AutoPostTask implements Runnable
{
    final KinfocReporter owner;

    /**
     * Set true when a NetCheckTask is submitted; this class never sets it back to false, so later
     * runs submit nothing until it is false again.
     */
    Boolean isPosting;

    AutoPostTask(KinfocReporter owner)
    {
        this.owner = owner;
        isPosting = false;
    }

    @Override
    public void run()
    {
        synchronized (isPosting)
        {
            if (!isPosting)
            {
                Logger.info(ReportBuilder.INFOC_TAG, "Auto Post");

                // A shut-down executor would reject the submission, so the flag stays false and a
                // later run can try again.
                if (!owner.executor.isShutdown())
                {
                    isPosting = true;
                    owner.executor.submit(new NetCheckTask(this));
                }
            }
        }
    }
}
