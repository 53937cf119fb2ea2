/*
 * Holds one client log event as mutable fields; the constructor turns the event Date into text
 * once, and each setter can later overwrite a field.
 */
package com.ixnolin.faceet.core.business.models.network;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ClientEventRequestDto {
    private String deviceInfo;
    private EventLevel eventLevel;
    private String eventTime;
    private String eventType;
    private String message;
    private String nationalCode;
    private String version;

    public ClientEventRequestDto(Date eventTime, EventLevel eventLevel, String eventType,
                                 String message, String version, String deviceInfo, String nationalCode) {
        // The pattern gives seconds precision plus a numeric zone offset such as +0330, in the
        // device's default time zone; Locale.ENGLISH keeps the digits Latin whatever the device
        // locale is, and a null Date makes format throw.
        this.eventTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH)
                .format(eventTime);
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

    /**
     * Stores the string exactly as given, without the formatting the constructor applies, so the
     * caller decides its shape.
     */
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
