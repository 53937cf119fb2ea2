package com.bravero;

import java.util.List;

/**
 * SSD anchor settings: one stride per layer, the aspect ratios, and optional feature map sizes.
 */
public final class AnchorConfig {
    /**
     * The lists are kept as passed, not copied, so later changes made through the caller's
     * references show through here.
     */
    public final List<Integer> strides;
    public final List<Double> aspectRatios;
    public final List<Integer> heights;
    public final List<Integer> widths;

    public AnchorConfig(List<Integer> strides, List<Double> aspectRatios, List<Integer> heights, List<Integer> widths) {
        this.strides = strides;
        this.aspectRatios = aspectRatios;
        this.heights = heights;
        this.widths = widths;
    }
}
