package com.ixnolin.cardscanner.models;

import android.graphics.RectF;

import java.util.Locale;

/**
 * Represents a unit of recognition, the type can be a number, the
 * confidence of the recognition and optionally the location within the
 * image.
 *
 */

public class Recognition {

    /**
     * The type of this recognition.
     */
    private final RecognitionType type;

    /**
     * The confidence from 0.0f - 1.0f.
     */
    private final Float confidence;

    /**
     * The location of the recognition on the image.
     */
    private final RectF location;

    public Recognition(final RecognitionType type, final Float confidence,
                       final RectF location) {
        this.type = type;
        this.confidence = confidence;
        this.location = location;
    }

    public Float getConfidence() {
        return confidence;
    }

    public RectF getLocation() {
        return location;
    }

    public RecognitionType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Each part is added only when not null, so a recognition with none of them prints an
        // empty string.
        String resultString = "";
        if (type != null) {
            resultString += type.name() + " ";
        }

        if (confidence != null) {
            // English locale keeps the decimal point fixed; 0.873 prints as (87.3%).
            resultString += String.format(Locale.ENGLISH, "(%.1f%%) ", confidence * 100.0f);
        }

        if (location != null) {
            resultString += "[ l:" + getLocation().left + ", t:" + getLocation().top + ", r:" + getLocation().right + ", b:" + getLocation().bottom + "]";
        }

        return resultString.trim();
    }

}
