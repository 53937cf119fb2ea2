/*
 * Retrofit description of the backend endpoints for certificate issuance, country divisions,
 * customer records, postal-code address lookup, client events, tickets and ID-card scans. Each
 * call is a POST that sends its request object as the body, at a path relative to the Retrofit
 * base URL. Each call returns an RxJava Observable of the full Retrofit Response. Non-2xx replies
 * therefore arrive through onNext, with isSuccessful false and a readable error body, while
 * transport failures arrive through onError.
 */
package com.telvotec.auth;

import com.ixnolin.faceet.eid.business.models.network.ClientEventRequestDto;
import com.ixnolin.faceet.eid.business.models.network.ClientEventResponseDto;
import com.ixnolin.faceet.eid.business.models.network.GenerateTicketRequestDto;
import com.ixnolin.faceet.eid.business.models.network.GenerateTicketResponseDto;
import com.ixnolin.faceet.eid.business.models.network.GetAddressByPostalCodeRequestDto;
import com.ixnolin.faceet.eid.business.models.network.GetAddressByPostalCodeResponseDto;
import com.ixnolin.faceet.eid.business.models.network.GetCityInformationRequestDto;
import com.ixnolin.faceet.eid.business.models.network.GetCityInformationResponseDto;
import com.ixnolin.faceet.eid.business.models.network.GetCustomerInformationRequestDto;
import com.ixnolin.faceet.eid.business.models.network.GetCustomerInformationResponseDto;
import com.ixnolin.faceet.eid.business.models.network.GetProvinceInformationRequestDto;
import com.ixnolin.faceet.eid.business.models.network.GetProvinceInformationResponseDto;
import com.ixnolin.faceet.eid.business.models.network.IssueCertificateRequestDto;
import com.ixnolin.faceet.eid.business.models.network.IssueCertificateResponseDto;
import com.ixnolin.faceet.eid.business.models.network.RegisterCustomerInformationRequestDto;
import com.ixnolin.faceet.eid.business.models.network.RegisterCustomerInformationResponseDto;
import com.ixnolin.faceet.eid.business.models.network.ScanMelliCardRequestDto;
import com.ixnolin.faceet.eid.business.models.network.ScanMelliCardResponseDto;
import com.ixnolin.faceet.eid.business.models.network.ValidateTicketAndShahkarRequestDto;
import com.ixnolin.faceet.eid.business.models.network.ValidateTicketAndShahkarResponseDto;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EidApi {

  /**
   * As with every method here, nothing is sent until subscription, and each new subscription sends
   * the request again.
   */
  @POST("certificate/issue-certificate")
  Observable<Response<IssueCertificateResponseDto>> issueCertificate(@Body IssueCertificateRequestDto request);

  @POST("country-division/v1/city")
  Observable<Response<GetCityInformationResponseDto>> getCityInformation(@Body GetCityInformationRequestDto request);

  /**
   * ProvinceMetadataObserver consumes this response, caching the provinces and posting them to
   * CityRepository.
   */
  @POST("country-division/v1/province")
  Observable<Response<GetProvinceInformationResponseDto>> getProvinceInformation(
      @Body GetProvinceInformationRequestDto request);

  @POST("customer/customer-info")
  Observable<Response<GetCustomerInformationResponseDto>> getCustomerInformation(
      @Body GetCustomerInformationRequestDto request);

  @POST("customer/register-customer-info")
  Observable<Response<RegisterCustomerInformationResponseDto>> registerCustomerInformation(
      @Body RegisterCustomerInformationRequestDto request);

  @POST("external-inquiries/address-by-postal-code")
  Observable<Response<GetAddressByPostalCodeResponseDto>> getAddressByPostalCode(
      @Body GetAddressByPostalCodeRequestDto request);

  @POST("customer/client-event")
  Observable<Response<ClientEventResponseDto>> postClientEvent(@Body ClientEventRequestDto request);

  @POST("ticket/v1/generate-ticket")
  Observable<Response<GenerateTicketResponseDto>> generateTicket(@Body GenerateTicketRequestDto request);

  @POST("scan/v1/scanIdentificationCard")
  Observable<Response<ScanMelliCardResponseDto>> scanMelliCard(@Body ScanMelliCardRequestDto request);

  @POST("ticket/v1/validate-ticket-and-shahkar")
  Observable<Response<ValidateTicketAndShahkarResponseDto>> validateTicketAndShahkar(
      @Body ValidateTicketAndShahkarRequestDto request);
}
