package com.Account.ChanakyaB2B;

/**
 * Called by DownloadTask with the path of the downloaded file.
 */
public interface TaskCompleteListener<T> {
	/**
	 * Implementations get the result the task produced, typed as T.
	 */
	void onTaskComplete(T result);
}
