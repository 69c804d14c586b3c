/*
 * Counts the per-file outcomes of one upload batch against the number needed. A batch is done when
 * completed plus failed equals the need count, and it is successful only when every needed file
 * completed; a need of 0 is done and successful at once. Increments and checks are synchronized,
 * but getters and setters are not.
 */
package com.ixvetro.app.service;

import com.apkfuns.logutils.LogUtils;

import java.io.Serializable;

public class UploadCounter implements Serializable {

	private int mCompleteCount;
	private int mNeedCount;

	private int mFailCount;

	public UploadCounter(int needCount) {
		this.mNeedCount = needCount;
		this.mCompleteCount = 0;
		
	}

	public synchronized void completeOne() {
		mCompleteCount++;
	}

	public synchronized void completeOneFail() {
		mFailCount++;
	}

	public synchronized boolean isAllComplete() {
		boolean b = (mCompleteCount + mFailCount==mNeedCount);
		if (b) {
			LogUtils.e("intentservice全部上传完毕");
		}
		return b;
	}

	public synchronized boolean isAllCompleteSuccess() {
		boolean b = (mCompleteCount ==mNeedCount);
		return b;
	}

	public int getCompleteCount() {
		return mCompleteCount;
	}

	public void setmCompleteCount(int mCompleteCount) {
		this.mCompleteCount = mCompleteCount;
	}

	public int getNeedCount() {
		return mNeedCount;
	}

	public void setmNeedCount(int mNeedCount) {
		this.mNeedCount = mNeedCount;
	}

	public int getFailCount() {
		return mFailCount;
	}

	public void setmFailCount(int mFailCount) {
		this.mFailCount = mFailCount;
	}
}
