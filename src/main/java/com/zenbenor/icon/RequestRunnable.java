/*
 * Sets the activity's loading flag, then has the activity send its request.
 */
package com.zenbenor.icon;

class RequestRunnable implements Runnable {
    final BaseGridViewActivity activity;

    RequestRunnable(BaseGridViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.isLoading = true;
        this.activity.sendRequest();
    }
}
