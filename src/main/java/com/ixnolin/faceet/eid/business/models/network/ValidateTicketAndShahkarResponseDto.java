package com.ixnolin.faceet.eid.business.models.network;

/**
 * Success body of validate-ticket-and-shahkar; only its presence is checked.
 */
public final class ValidateTicketAndShahkarResponseDto {
}
