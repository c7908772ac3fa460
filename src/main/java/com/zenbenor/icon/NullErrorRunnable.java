package com.zenbenor.icon;

class NullErrorRunnable implements Runnable {
    final BaseGridViewActivity activity;

    NullErrorRunnable(BaseGridViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.onRequestError(null);
    }
}
