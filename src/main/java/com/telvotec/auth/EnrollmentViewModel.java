/*
 * Android view model for enrollment. It joins the shared singletons (city cache, enrollment store,
 * identity view model, image holder) with its own LiveData. Province and city lists follow a
 * cache-first path: a cached entry is posted straight to the repository's LiveData, and otherwise
 * the API is called and the observer handles the response. Postal-code address lookups go to
 * AddressObserver. resultLive is the shared result channel that EnrollmentRequest,
 * ForwardingCallback and IssueCertificateTask post into.
 */
package com.telvotec.auth;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixnolin.faceet.eid.business.models.network.GetAddressByPostalCodeRequestDto;
import com.ixnolin.faceet.eid.business.models.network.GetCityInformationRequestDto;
import com.ixnolin.faceet.eid.business.models.network.GetProvinceInformationRequestDto;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Objects;

public final class EnrollmentViewModel extends AndroidViewModel {
    public final CityRepository locationCache;
    public final ImageHolder imageHolder;
    public final EnrollmentStore enrollmentState;
    public final IdentityViewModel identityViewModel;
    public MutableLiveData<ResultState> zipCodeInquiryLive;
    public MutableLiveData<CityItem> cityLive;
    public MutableLiveData<AddressTypeItem> addressTypeLive;
    public MutableLiveData<ResultState> nameInquiryLive;
    public MutableLiveData<LabeledCode> provinceLive;
    /**
     * Posted to from background threads as well, hence postValue rather than setValue in those
     * callers.
     */
    public MutableLiveData<ResultState> resultLive;

    public EnrollmentViewModel(Application application) {
        super(application);
        this.locationCache = CityRepository.getInstance();
        this.enrollmentState = EnrollmentStore.getInstance();
        this.identityViewModel = IdentityViewModel.getInstance();
        this.imageHolder = ImageHolder.INSTANCE;
        this.resultLive = new MutableLiveData<>();
        this.provinceLive = new MutableLiveData<>();
        this.cityLive = new MutableLiveData<>();
        this.addressTypeLive = new MutableLiveData<>();
        this.zipCodeInquiryLive = new MutableLiveData<>();
        this.nameInquiryLive = new MutableLiveData<>();
    }

    /**
     * Precondition: enrollmentState.identityLive must already hold a result whose data is
     * non-null, or the lookup of the user id throws before any request is sent.
     */
    public void fetchAddressByPostalCode(String postalCode, String nationalCode) {
        // Objects.requireNonNull will throw NPE if user information is missing
        String userId = Objects.requireNonNull(
                this.enrollmentState.identityLive.getValue()).data.getUserId();
        // Unlike the province and city loads, no observeOn is applied, so AddressObserver runs on
        // whatever thread the API observable emits on.
        EidClient.getInstance()
            .apiClient.getAddressByPostalCode(new GetAddressByPostalCodeRequestDto(userId, postalCode, nationalCode))
            .subscribe(new AddressObserver(this));
    }

    /**
     * get cities for selected province
     *
     * @param code state code
     */
    public void loadCities(int code) {
        CityRepository cityRepo = this.locationCache;
        // Cities are cached per province under "CITIES_KEY_" plus the code; for code 7 the key is
        // "CITIES_KEY_7". A missing entry and a stored null are treated the same and trigger a
        // network fetch.
        if (null != cityRepo.cache.entries.get("CITIES_KEY_" + code)) {
            List cities = (List) cityRepo.cache.entries.get("CITIES_KEY_" + code);
            // A cache hit posts ResultState code 1 with the list and makes no request.
            cityRepo.citiesLive.postValue(new ResultState(1, cities, null));
        } else {
            EidClient client = EidClient.getInstance();
            GetCityInformationRequestDto request = new GetCityInformationRequestDto();
            request.setStateCode(code);
            client.apiClient
                .getCityInformation(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CityInfoObserver(cityRepo, code));
        }
    }

    /**
     * get all provinces data
     */
    public void loadProvinces() {
        CityRepository cityRepo = this.locationCache;
        // Provinces use one fixed cache key, so a cached list is reused for every call until the
        // cache entry is replaced.
        if (null != cityRepo.cache.entries.get("PROVINCES_KEY")) {
            List provinces = (List) cityRepo.cache.entries.get("PROVINCES_KEY");
            cityRepo.provincesLive.postValue(new ResultState(1, provinces, null));
        } else {
            EidClient.getInstance()
                .apiClient
                .getProvinceInformation(new GetProvinceInformationRequestDto())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProvinceMetadataObserver(cityRepo));
        }
    }
}
