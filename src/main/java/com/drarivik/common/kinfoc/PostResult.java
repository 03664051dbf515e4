/*
 * An immutable record of one post: the store the rows came from, the table, the force files if
 * any, and the last row id that was sent. PostHelper hands this record to onPostSuccess, or hands
 * the copy made by failed() to onPostFailure.
 */
package com.drarivik.common.kinfoc;

import java.util.List;

/**
 * What one post carried, handed back to its listener. A force post carries the files of
 * files/infoc_force/; a table post carries one batch of a table's rows, up to lastTime.
 */
public class PostResult {
	private final String dataKey;
	private final String tableName;
	private final List<String> forceFiles;
	private final long lastTime;

	/**
	 * forceFiles is kept by reference, so a later change to the caller's list shows through
	 * getForceFiles().
	 */
	PostResult(String dataKey, String tableName, List<String> forceFiles, long lastTime) {
		this.dataKey = dataKey;
		this.tableName = tableName;
		this.forceFiles = forceFiles;
		this.lastTime = lastTime;
	}

	/** The same post as confirmed by a failure: nothing sent, so no last time. */
	PostResult failed() {
		// Every field except lastTime is kept, so the listener can still tell which table or force
		// folder failed.
		return new PostResult(dataKey, tableName, forceFiles, 0);
	}

	/** Always true: a post is made only when there are rows to carry. */
	public boolean hasData() {
		return true;
	}

	/**
	 * A non-null force list, even an empty one, marks a force post.
	 */
	public boolean isForce() {
		return forceFiles != null;
	}

	public List<String> getForceFiles() {
		return forceFiles;
	}

	/** The id of the batch's last row once it is sent; 0 for a force post or a failed one. */
	public long getLastTime() {
		return lastTime;
	}

	public String getTableName() {
		return tableName;
	}

	/** Where the posted rows are kept: the force folder's name or the table's. */
	public String getDataKey() {
		return dataKey;
	}
}
