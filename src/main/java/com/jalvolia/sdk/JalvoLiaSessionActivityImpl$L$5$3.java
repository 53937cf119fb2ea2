/*
 * Ends the session with the statuses held in sessionResult and idScanResult on the activity
 * reached through parent.outer.outer, reading them when the task runs.
 */
package com.jalvolia.sdk;

final class JalvoLiaSessionActivityImpl$L$5$3 implements Runnable {
    private JalvoLiaSessionActivityImpl$L$5 parent;

    JalvoLiaSessionActivityImpl$L$5$3(JalvoLiaSessionActivityImpl$L$5 jalvoLiaSessionActivityImpl$L$5) {
        this.parent = jalvoLiaSessionActivityImpl$L$5;
    }

    @Override
    public final void run() {
        this.parent.outer.outer.finishSession(this.parent.outer.outer.sessionResult.getStatus(), this.parent.outer.outer.idScanResult.getStatus());
    }
}
