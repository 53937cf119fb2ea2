/*
 * Builds a flat list of anchor boxes from exactly four strides, optional grid sizes and a list of
 * aspect ratios. Consecutive layers with equal strides form one group; each group collects one
 * scale per aspect ratio plus one extra square slot per layer, then emits that many boxes at the
 * center of every cell of the group's feature grid. Boxes are appended group by group, then row by
 * row with x varying fastest, so a box's index encodes its group, cell and slot.
 */
package com.bravero;

import java.util.ArrayList;
import java.util.Objects;

public abstract class AnchorGenerator {
    public static ArrayList<AnchorBox> buildAnchors(AnchorConfig anchorConfig) {
        Objects.requireNonNull(anchorConfig.strides);
        // Any stride count other than four is rejected here, before any anchors are built.
        if (4 != anchorConfig.strides.size()) {
            throw new IllegalArgumentException("Strides size must equal to NumLayers");
        }
        ArrayList<AnchorBox> anchors = new ArrayList<>();
        int curLevel;
        // Layers that share the same stride are handled together, so the next layer starts after them
        for (int layer = 0; layer < 4; layer = curLevel) {
            curLevel = layer;
            ArrayList<Double> anchorHeight = new ArrayList<>();
            ArrayList<Double> anchorWidth = new ArrayList<>();
            ArrayList<Double> aspectRatios = new ArrayList<>();
            ArrayList<Double> intermediateScales = new ArrayList<>();
            // The first pass always matches, because a stride equals itself, so curLevel moves
            // past layer and the outer loop always advances. For example, strides 8,16,16,16 give
            // the groups {0} and {1,2,3}.
            while (curLevel < anchorConfig.strides.size() && anchorConfig.strides.get(curLevel).equals(anchorConfig.strides.get(layer))) {
                // Scales grow linearly from 0.1484375 at level 0 to 0.75 at level 3; level 1 gets
                // 0.1484375 + 0.6015625/3 ≈ 0.3490.
                double scale = anchorConfig.strides.size() == 1 ? 0.44921875d : curLevel * 0.6015625d / (anchorConfig.strides.size() - 1.0f) + 0.1484375d;
                for (int aspectRatioIndex = 0; aspectRatioIndex < anchorConfig.aspectRatios.size(); aspectRatioIndex++) {
                    aspectRatios.add(anchorConfig.aspectRatios.get(aspectRatioIndex));
                    intermediateScales.add(scale);
                }
                // The last level pairs with 1.0, other levels with the next level's scale.
                double scaleNext = curLevel == anchorConfig.strides.size() - 1 ? 1.0d : anchorConfig.strides.size() == 1 ? 0.44921875d : (curLevel + 1) * 0.6015625d / (anchorConfig.strides.size() - 1.0f) + 0.1484375d;
                // The extra square slot takes the geometric mean of this scale and the next, so
                // level 0 gives sqrt(0.1484375 × 0.3490) ≈ 0.2276.
                intermediateScales.add(Math.sqrt(scale * scaleNext));
                aspectRatios.add(1.0d);
                curLevel++;
            }
            // Height divides and width multiplies by the square root of the ratio, so ratio 2.0 at
            // scale 0.75 gives height ≈ 0.530 and width ≈ 1.061.
            for (int i = 0; i < aspectRatios.size(); i++) {
                double sqrtAspectRatio = Math.sqrt(aspectRatios.get(i));
                anchorHeight.add(intermediateScales.get(i) / sqrtAspectRatio);
                anchorWidth.add(intermediateScales.get(i) * sqrtAspectRatio);
            }
            int featureHeight = 0;
            int featureWidth = 0;
            // Explicit sizes are indexed by the group's first layer; otherwise each side is
            // ceil(128 / stride), so stride 8 gives 16 and stride 24 gives 6.
            if (anchorConfig.heights.size() > 0) {
                featureHeight = anchorConfig.heights.get(layer);
                featureWidth = anchorConfig.widths.get(layer);
            } else {
                double inputSize = 128.0;
                featureHeight = (int) Math.ceil(inputSize / anchorConfig.strides.get(layer));
                featureWidth = (int) Math.ceil(inputSize / anchorConfig.strides.get(layer));
            }
            // With strides 8,16,16,16 and three ratios, group {0} yields 4 slots × 256 cells =
            // 1024 boxes and group {1,2,3} yields 12 × 64 = 768.
            for (int yIndex = 0; yIndex < featureHeight; yIndex++) {
                for (int xIndex = 0; xIndex < featureWidth; xIndex++) {
                    // Centers sit at cell midpoints scaled to 0..1; with 16 columns, x index 0
                    // gives 0.03125 and index 15 gives 0.96875.
                    double anchorCenterX = (xIndex + 0.5d) / featureWidth;
                    double anchorCenterY = (yIndex + 0.5d) / featureHeight;
                    for (int anchorIndex = 0; anchorIndex < anchorWidth.size(); anchorIndex++) {
                        // All slots in a cell share the cell center, and width and height are
                        // fixed at 1.0.
                        anchors.add(new AnchorBox((float) anchorCenterX, (float) anchorCenterY, 1.0f, 1.0f));
                    }
                }
            }
        }
        return anchors;
    }
}
