/*
 * Holds a response text and hands it to the activity's handleResponse when run, so handling can be
 * posted as a task.
 */
package com.zenbenor.icon;

class ResponseRunnable implements Runnable {
    final BaseGridViewActivity activity;
    final String message;

    ResponseRunnable(BaseGridViewActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        this.activity.handleResponse(this.message);
    }
}
