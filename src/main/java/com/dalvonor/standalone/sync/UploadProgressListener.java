/*
 * Callback that receives running counts of bytes sent, so that upload tasks can track progress.
 */
package com.dalvonor.standalone.sync;

public interface UploadProgressListener
{
	void transferred(long num);
}
