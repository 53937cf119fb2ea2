/*
 * Holds one client event to be sent, turning the Date into a string once, in the constructor.
 * Unlike the other DTOs, every field can be replaced afterwards through its setter.
 */
package com.ixnolin.faceet.eid.business.models.network;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * dto for client events
 */
public final class ClientEventRequestDto {
    /**
     * Kept as an already formatted string; setEventTime stores the given string as is and does not
     * apply the constructor's pattern, so callers must format it themselves.
     */
    private String eventTime;
    private EventLevel eventLevel;
    private String eventType;
    private String message;
    private String version;
    private String deviceInfo;
    private String nationalCode;

    /**
     * default constructor
     * @param eventTime event occurrence time
     * @param eventLevel event level
     * @param eventType event type
     * @param message additional message
     * @param version sdk version
     * @param deviceInfo device information
     * @param nationalCode user's national code
     */
    public ClientEventRequestDto(Date eventTime, EventLevel eventLevel, String eventType, String message, String version, String deviceInfo, String nationalCode) {
        // The pattern gives local time in the device's default time zone, followed by a numeric
        // offset from Z such as +0000. Locale.ENGLISH keeps the digits and text the same whatever
        // the device locale is. A new formatter is built for each DTO, so no formatter is shared
        // between threads. A null eventTime makes format throw.
        this.eventTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH).format(eventTime);
        this.eventLevel = eventLevel;
        this.eventType = eventType;
        this.message = message;
        this.version = version;
        this.deviceInfo = deviceInfo;
        this.nationalCode = nationalCode;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public EventLevel getEventLevel() {
        return eventLevel;
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getEventType() {
        return eventType;
    }

    public String getMessage() {
        return message;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public String getVersion() {
        return version;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setEventLevel(EventLevel eventLevel) {
        this.eventLevel = eventLevel;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
