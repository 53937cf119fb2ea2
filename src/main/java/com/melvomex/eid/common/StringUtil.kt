/*
 * Turns a JSON error body into ErrorResponse, falling back to code -1000 with a fixed message when
 * parsing throws. The two converters swap Persian digits ۰–۹ and ASCII digits 0–9 one digit at a
 * time, leave other characters unchanged and map null to an empty string.
 */
package com.melvomex.eid.common

import com.google.gson.Gson
import com.melvomex.eid.model.ErrorResponse

fun parsError(errorText: String?): ErrorResponse {
    return try {
        Gson().fromJson(errorText, ErrorResponse::class.java)

    } catch (e: Exception) {
        ErrorResponse(-1000, "مشکل فراخوانی سرویس، لطفا دوباره تلاش کنید")
    }
}

fun toEngilishNumber(text: String?): String {
    return text
        ?.replace("۰", "0")
        ?.replace("۱", "1")
        ?.replace("۲", "2")
        ?.replace("۳", "3")
        ?.replace("۴", "4")
        ?.replace("۵", "5")
        ?.replace("۶", "6")
        ?.replace("۷", "7")
        ?.replace("۸", "8")
        ?.replace("۹", "9") ?: ""
}

fun toPersianNumber(text: String?): String {
    return text
        ?.replace("0", "۰")
        ?.replace("1", "۱")
        ?.replace("2", "۲")
        ?.replace("3", "۳")
        ?.replace("4", "۴")
        ?.replace("5", "۵")
        ?.replace("6", "۶")
        ?.replace("7", "۷")
        ?.replace("8", "۸")
        ?.replace("9", "۹") ?: ""
}
