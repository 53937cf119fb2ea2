package com.ixnolin.faceet.eid.business.models.network;

/**
 * Success body of register-customer-info; only its presence is checked.
 */
public final class RegisterCustomerInformationResponseDto {
}
