/*
 * Logs an auto-report marker, then hands work to the InfocManager singleton, which saves each
 * registered SDK's automatic report through KinfocReporter when its version and skip rules allow.
 */
package com.drarivik.common.kinfoc;

import com.drarivik.common.log.Logger;
import com.drarivik.common.util.ReportBuilder;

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
        Logger.info(ReportBuilder.INFOC_TAG, "Auto Report");

        // 依次汇总处理各sdk
        InfocManager.getInstance().autoReport();
    }
}
