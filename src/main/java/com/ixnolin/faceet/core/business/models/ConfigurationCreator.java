package com.ixnolin.faceet.core.business.models;

import android.os.Parcel;
import android.os.Parcelable;

final class ConfigurationCreator implements Parcelable.Creator<Configuration> {
    @Override
    public Configuration createFromParcel(Parcel in) {
        // Reading is left to Configuration's Parcel constructor, which must read in the order the
        // values were written.
        return new Configuration(in);
    }

    @Override
    public Configuration[] newArray(int size) {
        return new Configuration[size];
    }
}
