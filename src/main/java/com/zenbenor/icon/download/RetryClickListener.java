package com.zenbenor.icon.download;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    
    private final DownloadTask task;

    RetryClickListener(DownloadTask download_task_confirm_retry_dialog_ok_listener) {
        super();
        task = download_task_confirm_retry_dialog_ok_listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        task.retry();
   }
}
