package com.ixnolin.faceet.eid.business.models.network;

/**
 * dto for response of client events
 */
public final class ClientEventResponseDto {
}
