/*
 * Wraps a single call to showPreviewAnimation on the held activity so it can be posted or passed
 * wherever a Runnable is accepted.
 */
package com.jalvolia.sdk;

final class JalvoLiaSessionActivityImpl$19 implements Runnable {
    private JalvoLiaSessionActivityImpl activity;

    JalvoLiaSessionActivityImpl$19(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl) {
        this.activity = jalvoLiaSessionActivityImpl;
    }

    @Override
    public final void run() {
        this.activity.showPreviewAnimation();
    }
}
