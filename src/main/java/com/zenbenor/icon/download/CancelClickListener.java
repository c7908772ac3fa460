package com.zenbenor.icon.download;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    private final DownloadTask task;
    CancelClickListener(DownloadTask download_task_retry_confirm_dialog_listener) {
        super();
    	task = download_task_retry_confirm_dialog_listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
   }
}
