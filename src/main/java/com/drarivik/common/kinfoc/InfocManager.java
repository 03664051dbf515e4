/*
 * Process-wide singleton that keeps the registered SDK entries and turns events and crashes into
 * stored reports on KinfocReporter. The first init sets up preferences, network monitoring, the
 * reporter and the crash handler; each init call also registers its SdkEntry, and release tears
 * down the monitor and reporter. Manual events, the automatic per-SDK active report and crash
 * reports look up an SdkEntry by type for its public data, then pass table name, payload and
 * public data to saveReport. The context stays null until init runs.
 */
package com.drarivik.common.kinfoc;

import android.content.Context;
import android.text.TextUtils;

import com.drarivik.common.crash.CrashHandler;
import com.drarivik.common.crash.CrashSignature;
import com.drarivik.common.util.DeviceInfo;
import com.drarivik.common.util.ReportBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfocManager
{
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile InfocManager instance = null;

    public static InfocManager getInstance()
    {
        // The fast path skips locking once the instance exists; the second check under the lock
        // stops two threads from both creating one.
        if (instance == null)
        {
            synchronized (InfocManager.class)
            {
                if (instance == null)
                {
                    instance = new InfocManager();
                }
            }
        }
        return instance;
    }

    /**
     * Guards the one-time setup in init; release clears it so a later init sets everything up
     * again.
     */
    private boolean initialized = false;

    /**
     * ============
     * 初始化（运行一次即可）
     * 
     * @param cxt
     *            建议使用getApplicationContext
     * @param sdkEntry
     *            SDK 信息实体
     */
    public void init(Context cxt, SdkEntry sdkEntry)
    {
        // Setup runs only on the first call, or the first call after release; later calls go
        // straight to registering sdkEntry.
        if (!this.initialized)
        {
            this.context = cxt;
            // A fresh list on each setup, so entries registered before a release are dropped when
            // init runs again.
            this.sdkList = new ArrayList<SdkEntry>();

            SdkPrefs.init(cxt);

            // 网络状态监听
            this.netConditionMonitor = new NetConditionMonitor();
            this.netConditionMonitor.register(cxt);

            ReportBuilder.writeInfocFile(cxt);

            // 上报组件初始化
            KinfocReporter reportInstance = KinfocReporter.getInstance(cxt);
            reportInstance.setInterval(5L);
            reportInstance.start();

            // 初始化Crash Handler
            CrashHandler.getInstance().install();

            this.initialized = true;
        }

        // A null sdkEntry is allowed; the call then only performs setup.
        if (sdkEntry != null)
        {
            this.registerSdk(sdkEntry);
        }
    }

    private void registerSdk(SdkEntry sdkEntry)
    {
        // Does nothing while the list is still null before init; contains relies on
        // SdkEntry.equals, so an equal entry is not added twice.
        if (sdkList != null)
        {
            if (!sdkList.contains(sdkEntry))
            {
                sdkList.add(sdkEntry);
            }
        }
    }

    /**
     * Linear search for the first entry whose getSdkType equals sdkType; returns null for an empty
     * type, no entries or no match.
     */
    private SdkEntry findSdk(String sdkType)
    {
        List<SdkEntry> sdkList = this.getSdkList();
        if (TextUtils.isEmpty(sdkType) || sdkList == null
                || sdkList.size() <= 0)
        {
            return null;
        }
        for (SdkEntry sdk : sdkList)
        {
            if (sdkType.equals(sdk.getSdkType()))
            {
                return sdk;
            }
        }
        return null;
    }

    public ArrayList<SdkEntry> getSdkList()
    {
        // Returns null instead of an empty list, so callers must check for null and not only for
        // size.
        return (sdkList != null && sdkList.size() > 0) ? sdkList : null;
    }

    private ArrayList<SdkEntry> sdkList = null;

    /**
     * ============
     * 主进程调用, 释放资源
     */
    public void release()
    {
        // Acts only after init has run; context is kept, and sdkList stays until the next init
        // replaces it.
        if (context != null && this.initialized)
        {
            this.initialized = false;
            // Unregisters the monitor, then stops and releases the shared reporter.
            this.netConditionMonitor.unregister();
            KinfocReporter reportInstance = KinfocReporter.getInstance(context);
            reportInstance.stop();
            reportInstance.release();
        }
    }

    private NetConditionMonitor netConditionMonitor = null;
    private Context context = null;

    public Context getContext()
    {
        return context;
    }

    /**
     * ============
     * 手动报告
     * 
     * @param tableName
     *            表名
     * @param activeData
     *            主动上报内容
     * @param cacheKey
     *            是否用快速上报缓存内容
     */

    public void reportSdkEvent(String sdkType,
                               String tableName,
                               String activeData,
                               boolean cacheKey)
    {
        // The event is dropped without notice when the type is unregistered, or when the table
        // name, the payload or the SDK's public data is empty.
        SdkEntry sdkEntry = this.findSdk(sdkType);
        if (sdkEntry != null)
        {
            KinfocReporter reporter = KinfocReporter.getInstance(context);
            String publicData = sdkEntry.getPublicData();
            if (!TextUtils.isEmpty(tableName)
                    && !TextUtils.isEmpty(activeData)
                    && !TextUtils.isEmpty(publicData))
            {
                reporter.saveReport(tableName, activeData, publicData, cacheKey);
            }
        }
    }

    /**
     * ============
     * 自动报告
     */
    public void autoReport()
    {
        List<SdkEntry> sdkEntries = getSdkList();
        // The SIM code is parsed as an int; when it is null or empty, mcc stays 0 and 0 is what
        // SdkPrefs receives.
        String simMcc = DeviceInfo.getSimCode(context);
        int mcc = 0;
        if (simMcc != null && simMcc.length() > 0)
        {
            mcc = Integer.valueOf(simMcc);
        }
        if (sdkEntries != null && sdkEntries.size() > 0)
        {
            // Declared outside the loop and never reset, so once one entry's main version has
            // changed, every later entry in this pass is reported even if its own skip check says
            // to skip.
            boolean isVersionChanged = false;
            for (SdkEntry sdkEntry : sdkEntries)
            {
                String curSdkType = sdkEntry.getSdkType();
                // The new main version is saved at once, so the next pass sees it as unchanged.
                if (SdkPrefs.isMainVersionChanged(mcc, curSdkType))
                {
                    SdkPrefs.saveMainVersion(mcc, curSdkType);
                    isVersionChanged = true;
                }

                // 如果不需要进行ac上报的话, 直接跳过.
                if (SdkPrefs.shouldSkipAcReport(curSdkType)
                        && !isVersionChanged)
                {
                    // Reached when prefs say the ac report should be skipped and no version change
                    // has been seen so far in this pass.
                    continue;
                }

                // Sent with cacheKey true; reportSdkEvent may still drop it for empty fields, yet
                // the report is recorded below either way.
                this.reportSdkEvent(sdkEntry.getSdkType(),
                                    sdkEntry.getAutoReportTableName(),
                                    sdkEntry.getAutoReportActiveData(),
                                    true);

                // 记录上次auto上报
                SdkPrefs.recordAcReport(curSdkType);
            }
        }
    }

    /**
     * ============
     * 上报动态组件的Crash
     * 异常上报函数
     * 
     * @param throwable
     *            异常信息
     */

    public void reportCrash(Throwable throwable)
    {
        if (throwable != null)
        {
            // Signature of the throwable and its stack trace, sent as get_dump_key.
            String dumpsign = CrashSignature.signature(throwable,
                                                       throwable.getStackTrace());

            String crashReport = ReportBuilder.buildCrashReport(getContext(),
                                                           throwable);
            String mcc = DeviceInfo.getMcc(getContext());
            String sdkType = "";
            // The owner is chosen by which package name the report text contains, checked in the
            // order ads, SNS, share, with anything else counted as the host. An empty report
            // leaves sdkType as the empty string, which findSdk never matches.
            if (!TextUtils.isEmpty(crashReport))
            {
                if (crashReport.contains(SdkConstants.CM_ADS_PACKAGE))
                {
                    sdkType = SdkConstants.AD_MODULE;
                }
                else if (crashReport.contains(SdkConstants.CM_SNS_PACKAGE))
                {
                    sdkType = SdkConstants.SNS_MODULE;
                }
                else if (crashReport.contains(SdkConstants.TOPTENZ_PACKAGE))
                {
                    sdkType = SdkConstants.SHARE_MODULE;
                }
                else
                {
                    sdkType = SdkConstants.HOST_KEY;
                }
            }
            Map<String, String> params = new HashMap<String, String>();
            // The crash text is capped. A 5000-char report keeps chars 0–3998 (3999 chars), and a
            // 100-char report keeps all 100.
            params.put("crash", crashReport.substring(0,
                                                 crashReport.length() >= 4000 ? 3999
                                                         : crashReport.length()));
            params.put("get_dump_key", dumpsign);
            // Seconds, not milliseconds: for example 12345 ms becomes 12.
            params.put("activetime", String.valueOf(System.currentTimeMillis()
                    / 1000));
            // Only the first three characters of the MCC are sent; a 5-char value sends its first
            // 3, and a 2-char one sends an empty string.
            params.put("mcc", mcc.length() >= 3 ? mcc.substring(0, 3) : "");

            KinfocReporter reporter = KinfocReporter.getInstance(getContext());
            SdkEntry sdkEntry = this.findSdk(sdkType);
            // A registered SDK reports with its own public data; crash reports here pass cacheKey
            // false.
            if (sdkEntry != null)
            {
                String publicData = sdkEntry.getPublicData();
                if (!TextUtils.isEmpty(publicData))
                {
                    reporter.saveReport("dp_crash_public",
                                        ReportBuilder.buildQueryString(params),
                                        publicData,
                                        false);
                }
            }
            else if (SdkConstants.HOST_KEY.equals(sdkType))
            {
                // A host crash with no registered host entry still reports, using base params
                // built from the context.
                String publicData = ReportBuilder.buildBaseParams(this.context);
                if (!TextUtils.isEmpty(publicData))
                {
                    reporter.saveReport("dp_crash_public",
                                        ReportBuilder.buildQueryString(params),
                                        publicData,
                                        false);
                }
            }
        }
    }

    /**
     * The caller names the SDK, and non-empty `other` text is put before the crash report. An
     * unknown sdkType still reports, using the base params.
     */
    public void reportCrashForSdk(String sdkType, Throwable throwable,
            String other)
    {
        if (throwable != null)
        {
            String mcc = DeviceInfo.getMcc(getContext());
            String dumpsign = CrashSignature.signature(throwable,
                                                       throwable.getStackTrace());
            String crashReport = null;
            if (TextUtils.isEmpty(other))
            {
                crashReport = ReportBuilder.buildCrashReport(getContext(), throwable);
            }
            else
            {
                // other is placed directly before the report text with no separator, so both count
                // toward the 3999-char cap below.
                crashReport = new StringBuilder(other).append(ReportBuilder.buildCrashReport(getContext(),
                                                                                        throwable))
                        .toString();
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("crash", crashReport.substring(0,
                                                 crashReport.length() >= 4000 ? 3999
                                                         : crashReport.length()));
            params.put("get_dump_key", dumpsign);
            params.put("activetime", String.valueOf(System.currentTimeMillis()
                    / 1000));
            params.put("mcc", mcc.length() >= 3 ? mcc.substring(0, 3) : "");

            KinfocReporter reporter = KinfocReporter.getInstance(getContext());
            // Unlike reportCrash, both saves in this method pass cacheKey true.
            SdkEntry sdkEntry = this.findSdk(sdkType);
            if (sdkEntry != null)
            {
                String publicData = sdkEntry.getPublicData();
                if (!TextUtils.isEmpty(publicData))
                {
                    reporter.saveReport("dp_crash_public",
                                        ReportBuilder.buildQueryString(params),
                                        publicData,
                                        true);
                }
            }
            else
            {
                String publicData = ReportBuilder.buildBaseParams(this.context);
                if (!TextUtils.isEmpty(publicData))
                {
                    reporter.saveReport("dp_crash_public",
                                        ReportBuilder.buildQueryString(params),
                                        publicData,
                                        true);
                }
            }
        }
    }
}
