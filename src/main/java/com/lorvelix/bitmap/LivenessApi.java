package com.lorvelix.bitmap;

import com.ixnolin.faceet.core.business.models.network.ClientEventRequestDto;
import com.ixnolin.faceet.core.business.models.network.ClientEventResponseDto;
import com.ixnolin.faceet.core.business.models.network.Liveness2DRequestDto;
import com.ixnolin.faceet.core.business.models.network.Liveness2DResponseDto;
import com.ixnolin.faceet.core.business.models.network.Liveness3DRequestDto;
import com.ixnolin.faceet.core.business.models.network.Liveness3DResponseDto;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Each call returns the Retrofit Response, so error status codes arrive as values, not errors.
 */
public interface LivenessApi {
  @POST("customer/client-event")
  Observable<Response<ClientEventResponseDto>> sendClientEvent(
      @Body ClientEventRequestDto request);

  @POST("authenticate/v2/checkLiveness2d")
  Observable<Response<Liveness2DResponseDto>> checkLiveness2D(
      @Body Liveness2DRequestDto request);

  @POST("authenticate/v2/checkLiveness")
  Observable<Response<Liveness3DResponseDto>> checkLiveness3D(
      @Body Liveness3DRequestDto request);
}
