package com.drarivik.common.kinfoc;

class ReportToggleTask implements Runnable {
    final ReportSender sender;
    ReportToggleTask(ReportSender sender) {
        this.sender = sender;
    }

    public void run()
    {
        // Reports with true first, then false, in that fixed order.
        this.sender.report(true);
        this.sender.report(false);
    }
}
