package com.ixnolin.faceet.eid.business.models.network;

/**
 * This class has no fields, so Gson serializes it as an empty JSON object.
 */
public final class GetProvinceInformationRequestDto {
}
