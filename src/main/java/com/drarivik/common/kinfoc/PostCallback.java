/*
 * Handles upload results so that local files and the reporter's follow-up stay in step. On success
 * with data, a forced post deletes each listed file from the reporter's force directory under the
 * app files dir; a normal post with a positive last time asks the owner for the next batch of that
 * table when auto reporting is on. On failure, data with a zero last time is retried through the
 * owner, again only when auto reporting is on.
 */
package com.drarivik.common.kinfoc;

import com.drarivik.common.log.Logger;
import com.drarivik.common.util.ReportBuilder;

import java.io.File;
import java.util.List;

/**
 * Callback for posts made through {@link PostHelper}.
 */
class PostCallback implements PostHelper.PostListener
{
    final KinfocReporter owner;

    PostCallback(KinfocReporter owner)
    {
        this.owner = owner;
    }

    @Override
    public void onPostSuccess(long id, PostResult pr)
    {
        Logger.info(ReportBuilder.INFOC_TAG, "Post successed, last time: " + id);

        if (pr.hasData())
        {
            // force上报后指定的文件后从本地移除
            if (pr.isForce())
            {
                List<String> files = pr.getForceFiles();
                if (null != files && files.size() > 0)
                {
                    // Built once as filesDir/FORCE_DIR/, and each listed name is appended to it.
                    String forcePathDir = owner.context.getFilesDir()
                            .getAbsolutePath() + File.separatorChar
                            + KinfocReporter.FORCE_DIR + File.separatorChar;
                    for (String fileName : files)
                    {
                        String filepath = forcePathDir + fileName;
                        FileUtil.deleteFile(filepath);
                    }
                }
            }
            else
            {
                long lastTime = pr.getLastTime();
                if (lastTime > 0 && owner.autoReportEnabled)
                {
                    owner.reportNext(pr.getTableName(), pr.hasData(), lastTime);
                }
            }
        }
    }

    @Override
    public void onPostFailure(PostResult pr)
    {
        Logger.info(ReportBuilder.INFOC_TAG, "Post failed");

        if (pr.hasData() && pr.getLastTime() == 0)
        {
            if (owner.autoReportEnabled)
            {
                owner.reportRetry(pr.getDataKey(),
                                  pr.getTableName(),
                                  pr.hasData());
            }
        }
    }
}
