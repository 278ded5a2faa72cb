/*
 * Fetches one file's details through activity.userData on whatever thread runs it, then posts the
 * outcome to the activity. Success posts message 4 with the FileInfo, and error code "9991" posts
 * message 10 with the error text. These are the codes ReportListHandler routes to showFileDetail
 * and to the relogin dialog. A null result, a null info or any other error code posts nothing.
 */
package com.veldafen.random.capture;

import com.veldafen.random.entity.ErrorResult;
import com.veldafen.random.entity.FileInfo;
import com.veldafen.random.util.Utility;

import java.util.Map;

/**
 * 文件资源信息获取任务
 * 
 */
final class FileInfoFetchTask implements Runnable {
	private final String fileId;

	final ReportListActivity activity;
	
	FileInfoFetchTask(ReportListActivity activity, String fileId) {
		this.activity = activity;
		this.fileId = fileId;
	}

	public final void run() {
		Map<String, Object> result = null;
		FileInfo info = null;
		ErrorResult error = null;
		try {
			result = activity.userData.getFileInfo(fileId);
			if (null != result) {
				// The "state" entry must be present; a missing one fails on unboxing and the catch
				// below logs it.
				boolean state = (Boolean) result.get("state");
				if (state) {
					info = (FileInfo) result.get("result");
					if (null != info) {
						// The id used for the fetch is copied onto the info before it is posted,
						// so the receiver gets it with the details.
						info.setId(fileId);
						activity.sendMessage(4, info);
					}
				} else {
					error = (ErrorResult) result.get("error");
					
					if (error != null) {
						String errorCode = error.getError_code();
						if ("9991".equals(errorCode)) {
							activity.sendMessage(10, error.getError());
						}
					}
				}
			}
		} catch (Exception e) {
			Utility.logException(e);
		} catch (OutOfMemoryError e) {
			Utility.noOp();
		}
	}
	
}
