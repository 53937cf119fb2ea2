package com.engine;

import com.ixnolin.faceet.core.business.models.Landmark;

import java.util.ArrayList;
import java.util.List;

/**
 * The landmark lists of the captured frames in capture order, with the last two at hand.
 */
public final class Accumulator {
    public List<Landmark> current;
    public List<Landmark> previous;
    public final List<List<Landmark>> lists = new ArrayList<>();

    /**
     * Shifts the last list into previous, so previous is null after the first add. lists keeps
     * every list in capture order.
     */
    public void add(List<Landmark> landmarks) {
        previous = current;
        current = landmarks;
        lists.add(landmarks);
    }
}
