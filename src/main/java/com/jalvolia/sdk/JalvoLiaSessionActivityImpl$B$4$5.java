/*
 * Forwards the parent's retryMode to access$8200 on the activity reached through
 * parent.outer.outer.
 */
package com.jalvolia.sdk;

final class JalvoLiaSessionActivityImpl$B$4$5 implements Runnable {
    private JalvoLiaSessionActivityImpl$B$4 parent;

    JalvoLiaSessionActivityImpl$B$4$5(JalvoLiaSessionActivityImpl$B$4 jalvoLiaSessionActivityImpl$B$4) {
        this.parent = jalvoLiaSessionActivityImpl$B$4;
    }

    @Override
    public final void run() {
        // retryMode is read when the task runs, so later changes on the parent take effect.
        JalvoLiaSessionActivityImpl.access$8200(this.parent.outer.outer, this.parent.retryMode);
    }
}
