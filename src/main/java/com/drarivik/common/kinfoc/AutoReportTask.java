package com.drarivik.common.kinfoc;

import com.drarivik.common.log.Logger;

/**
 * Runs InfocManager.autoReport() for all registered SDKs.
 */
class AutoReportTask implements Runnable
{
    final KinfocReporter owner;

    AutoReportTask(KinfocReporter owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        Logger.info("KInfoc", "Auto Report");

        // 依次汇总处理各sdk
        InfocManager.getInstance().autoReport();
    }
}
