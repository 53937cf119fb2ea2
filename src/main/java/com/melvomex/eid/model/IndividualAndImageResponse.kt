/*
 * Gson model of a person record: identity, certificate, address and image fields, with gender and
 * life state parsed into nested objects. The city and state codes and the English names are
 * optional and default to null. The deathDate field is typed Any, so Gson keeps whatever JSON type
 * arrives there.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class IndividualAndImageResponse(

    @SerializedName("birthDate") val birthDate: String,
    @SerializedName("certificateNumber") val certificateNumber: String,
    @SerializedName("certificateSerial") val certificateSerial: String,
    @SerializedName("certificateSeries") val certificateSeries: String,
    @SerializedName("deathDate") val deathDate: Any,
    @SerializedName("fatherName") val fatherName: String,
    @SerializedName("firstName") val firstName: String,
    @SerializedName("gender") val gender: Gender,
    @SerializedName("lastName") val lastName: String,
    @SerializedName("lifeState") val lifeState: LifeState,
    @SerializedName("nationalCode") val nationalCode: String,
    @SerializedName("personImage") val personImage: String,
    @SerializedName("postalCode") val postalCode: String,
    @SerializedName("address") val address: String,
    @SerializedName("cityCode") var cityCode: Int? =null,
    @SerializedName("stateCode") var stateCode: Int? =null,
    @SerializedName("englishFirstName") var englishFirstName: String? =null,
    @SerializedName("englishLastName") var englishLastName: String? =null
){
    /**
     * Declared outside the constructor, so these two fields are left out of equals, hashCode,
     * toString and copy, and stay null unless set after parsing.
     */
    var cityName: String? =null
    var stateName: String? =null
}
