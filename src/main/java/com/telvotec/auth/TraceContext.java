/*
 * Lazily created shared holder of a random UUID trace id, its creation time in epoch milliseconds
 * and the request counter that HeaderInterceptor increments. The counter starts at -1, so the
 * first increment gives 0.
 */
package com.telvotec.auth;

import java.util.Date;
import java.util.UUID;

public final class TraceContext {

    public static TraceContext instance = null;
    public final String traceId;
    public final long createdAt;
    public int requestCounter = -1;

    public TraceContext() {
        traceId = newUuid();
        createdAt = new Date().getTime();
    }

    public static String newUuid() {
        return UUID.randomUUID().toString();
    }

    public static TraceContext getInstance() {
        if (instance == null) {
            instance = new TraceContext();
        }
        return instance;
    }
}
