package com.ixnolin.faceet.core.utils;

import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * This class is responsible to generate traceID for every instance of the SDK.
 * traceID stand for an ID that assign to every SDK-side request to the server.
 * {@link RequestIdGenerator#getInstance()} creates a new traceId when no instance exists
 * and returns the same instance on later calls.
 * {@link RequestIdGenerator#init(String, long, int)} replaces the instance with given values.
 */
public final class RequestIdGenerator {
    private static RequestIdGenerator INSTANCE = null;

    private final String traceId;
    private final long traceCreatedTime;
    private int orderId;
    private static final String SYMBOLS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private RequestIdGenerator(String traceId, long traceCreatedTime, int orderId) {
        // A null or empty traceId starts a fresh trace: a new UUID, the current time, and orderId
        // -1, so the first getOrderId returns 000. Otherwise all three values are taken as given;
        // for example, orderId 4 makes the next call return 005.
        if (traceId == null || traceId.isEmpty()) {
            this.traceId = generateTraceId();
            this.traceCreatedTime = new Date().getTime();
            this.orderId = -1;
        } else {
            this.traceId = traceId;
            this.traceCreatedTime = traceCreatedTime;
            this.orderId = orderId;
        }
    }

    /**
     * Independent of the instance. Returns the prefix plus 8 characters drawn from the 62 symbols,
     * for example FACEET_SDK-a9Xk03Pq.
     */
    public static String  generate() {
        Random random = new Random();
        String id = "FACEET_SDK-";
        int idLength = 8;
        StringBuilder stringBuilder = new StringBuilder(id);

        for (int i = 0; i < idLength; i++)
            stringBuilder.append(SYMBOLS.charAt(random.nextInt(SYMBOLS.length())));

        return stringBuilder.toString();
    }

    private static String generateTraceId() {
        return UUID.randomUUID().toString();
    }

    public static RequestIdGenerator getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RequestIdGenerator(null, 0L, -1);
        }
        return INSTANCE;
    }

    public static void init(String traceId, long traceCreatedTime, int orderId) {
        INSTANCE = new RequestIdGenerator(traceId, traceCreatedTime, orderId);
    }

    public void clear() {
        // Clears the shared instance, not just this object, so the next getInstance starts a new
        // trace.
        INSTANCE = null;
    }

    /**
     * Returns the last issued value without incrementing it. This is -1 before the first call on a
     * fresh trace.
     */
    public int getCurrentOrderId() {
        return orderId;
    }

    public String getOrderId() {
        // Increments before formatting. %03d pads to three digits but does not truncate, so 1000
        // prints as 1000.
        ++orderId;
        return String.format(Locale.ENGLISH, "%03d", orderId);
    }

    public long getTraceCreatedTime() {
        return traceCreatedTime;
    }

    public String getTraceId() {
        return traceId;
    }
}
