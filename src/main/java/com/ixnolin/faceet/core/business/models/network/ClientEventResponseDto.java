/*
 * Declares no fields, so an instance built from a response holds no data.
 */
package com.ixnolin.faceet.core.business.models.network;

public final class ClientEventResponseDto {
}
