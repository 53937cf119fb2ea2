package com.telvotec.auth;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide province and city lists with a cache of the lists already fetched.
 */
public final class CityRepository {
    public static CityRepository instance;
    public final Cache cache = new Cache();
    public final MutableLiveData<ResultState> provincesLive = new MutableLiveData<>();
    public final MutableLiveData<ResultState> citiesLive = new MutableLiveData<>();

    /**
     * Created on first use; synchronized so two threads cannot each create one.
     */
    public static synchronized CityRepository getInstance() {
        if (instance == null) {
            instance = new CityRepository();
        }
        return instance;
    }

    public static final class Cache {
        public final Map<String, Object> entries = new HashMap<>();
    }
}
