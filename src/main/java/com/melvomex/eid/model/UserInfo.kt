/*
 * Carries optional user profile fields between Android components as a Parcelable. The secondary
 * constructor reads values in exactly the order writeToParcel writes them, so adding or reordering
 * a field means changing both together. CREATOR is how the platform rebuilds single instances and
 * arrays from a Parcel.
 */
package com.melvomex.eid.model

import android.os.Parcel
import android.os.Parcelable

class UserInfo(
        val email: String? = null,
        val postalCode: String? = null,
        val address: String? = null,
        var cityCode: Int? = null,
        var cityName: String? = null,
        var stateCode: Int? = null,
        var stateName: String? = null,
        var englishFirstName: String? = null,
        var englishLastName: String? = null,
        var job: String? = null,
        var telNumber: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(postalCode)
        parcel.writeString(address)
        // writeValue records either null or the boxed Int, matching the readValue calls in the
        // constructor.
        parcel.writeValue(cityCode)
        parcel.writeString(cityName)
        parcel.writeValue(stateCode)
        parcel.writeString(stateName)
        parcel.writeString(englishFirstName)
        parcel.writeString(englishLastName)
        parcel.writeString(job)
        parcel.writeString(telNumber)
    }

    override fun describeContents(): Int {
        // Zero flags no special contents such as file descriptors.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo {
            return UserInfo(parcel)
        }

        override fun newArray(size: Int): Array<UserInfo?> {
            // Every slot starts null.
            return arrayOfNulls(size)
        }
    }
}
