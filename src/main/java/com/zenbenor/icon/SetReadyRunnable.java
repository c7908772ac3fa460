package com.zenbenor.icon;

class SetReadyRunnable implements Runnable {
    final BaseGridViewActivity activity;

    SetReadyRunnable(BaseGridViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.isLoading = true;
        this.activity.sendRequest();
    }
}
