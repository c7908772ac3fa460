package com.zenbenor.icon;

class ErrorRunnable implements Runnable {
    final BaseGridViewActivity activity;
    final Exception error;

    ErrorRunnable(BaseGridViewActivity activity, Exception exception) {
        this.activity = activity;
        this.error = exception;
    }

    @Override
    public void run() {
        this.activity.onRequestError(this.error);
    }
}
