package com.faceet;

import com.ixnolin.faceet.business.models.network.Match2D2DByPictureRequestDto;
import com.ixnolin.faceet.business.models.network.Match2D2DBySsnRequestDto;
import com.ixnolin.faceet.business.models.network.Match2D2DResponseDto;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthenticationApi {
    /**
     * Both calls return the raw Retrofit Response, so HTTP error statuses arrive as values, not as
     * Observable errors.
     */
    @POST("authenticate/v2/match2d2dByPicture")
    Observable<Response<Match2D2DResponseDto>> match2D2DByPicture(@Body Match2D2DByPictureRequestDto request);

    @POST("authenticate/v2/match2d2dBySsn")
    Observable<Response<Match2D2DResponseDto>> match2D2DBySsn(@Body Match2D2DBySsnRequestDto request);
}
