/*
 * Runnable that calls KinfocReporter.report with true and then with false, in that order, on one
 * thread.
 */
package com.drarivik.common.kinfoc;

class ReportToggleTask implements Runnable {
    final KinfocReporter sender;
    ReportToggleTask(KinfocReporter sender) {
        this.sender = sender;
    }

    public void run()
    {
        this.sender.report(true);
        this.sender.report(false);
    }
}
