/*
 * Dismisses the dialog and then calls retry, which resets the task state to 10 and wakes
 * DownloadService's scheduler.
 */
package com.zenbenor.icon.download;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    
    private final DownloadTask task;

    RetryClickListener(DownloadTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        task.retry();
   }
}
