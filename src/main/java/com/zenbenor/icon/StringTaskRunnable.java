package com.zenbenor.icon;

class StringTaskRunnable implements Runnable {
    final BaseGridViewActivity activity;
    final String message;

    StringTaskRunnable(BaseGridViewActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        this.activity.handleResponse(this.message);
    }
}
