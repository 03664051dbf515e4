/*
 * The contract an SDK implements so that InfocManager can tag each row with the SDK's type and
 * public data, and save the SDK's auto-report active row to the named table.
 */
package com.drarivik.common.kinfoc;

/**
 * What an SDK registers with InfocManager: its type, the public data sent with each of its rows,
 * and the row the auto report saves for it.
 */
public interface SdkEntry {

	String getSdkType();

	String getPublicData();

	String getAutoReportActiveData();

	String getAutoReportTableName();
}
