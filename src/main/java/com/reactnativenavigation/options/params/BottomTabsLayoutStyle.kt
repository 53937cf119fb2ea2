/*
 * Maps a layout-style string to a bottom-tabs style, ignoring case; null or unknown text gives
 * LAYOUT_STYLE_UNDEFINED, for which hasValue returns false.
 */
package com.reactnativenavigation.options.params

import java.util.Locale

enum class BottomTabsLayoutStyle {
    STRETCH, COMPACT, LAYOUT_STYLE_UNDEFINED;

    fun hasValue(): Boolean {
        return this != LAYOUT_STYLE_UNDEFINED
    }

    companion object {
        @JvmStatic fun fromString(mode: String?): BottomTabsLayoutStyle {
            return when (mode?.lowercase(Locale.ROOT)) {
                "stretch" -> STRETCH
                "compact" -> COMPACT
                else -> LAYOUT_STYLE_UNDEFINED
            }
        }
    }
}
