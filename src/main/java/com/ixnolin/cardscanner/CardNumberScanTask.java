/*
 * Reads a card number from a 500x300 bitmap on a background thread. A TensorFlow Lite detector
 * finds regions, and those scoring at least 0.3 become Recognition objects. Each NUMBER region is
 * cropped, letterboxed to 580x80 and passed to the digit classifier, whose per-step scores are
 * decoded into a digit string. A string is kept when it has 16 digits, passes the Luhn check and,
 * if an IIN list is set, starts with a listed prefix. The detector's and classifier's buffers are
 * shared fields rewritten on every run, and onPostExecute hands the number and all recognitions to
 * the listener on the main thread.
 */
package com.ixnolin.cardscanner;

import tflite.CardNumberClassifier;
import tflite.ObjectDetector;
import tflite.TfLiteClassifier;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.ixnolin.cardscanner.models.Recognition;
import com.ixnolin.cardscanner.models.RecognitionType;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for async card recognition.
 * See {@link CardScannerUnit#scan(Bitmap, CardScannerUnit.Listener)}.
 */
@SuppressWarnings("WeakerAccess")
public final class CardNumberScanTask extends AsyncTask<Bitmap, Void, Object[]> {

    public final ObjectDetector detector;
    public final CardNumberClassifier cardNumberClassifier;
    public final CardScannerUnit.Listener listener;
    /**
     * Six-digit prefixes that a number must start with; null accepts any Luhn-valid 16-digit
     * number.
     */
    public final String[] banksIIN;

    public CardNumberScanTask(final ObjectDetector detector, final CardNumberClassifier cardNumberClassifier,
                              final ScanListenerAdapter listener, final String[] banksIIN) {
        this.detector = detector;
        this.cardNumberClassifier = cardNumberClassifier;
        this.listener = listener;
        this.banksIIN = banksIIN;
    }

    @Override
    public final Object[] doInBackground(final Bitmap... bitmaps) {
        final Bitmap image = bitmaps[0];
        // The pixel loops and box scaling below hard-code 500 and 300, so any other size would
        // misread the pixel array.
        if (image.getWidth() != 500 || image.getHeight() != 300) {
            throw new IllegalArgumentException("Bitmap size for TensorflowObjectDetectionAPI is not correct.");
        }

        // fill the detector input with the RGB bytes of the image
        if (detector.imgData != null) {
            ((Buffer) detector.imgData).rewind();
            // Fills intValues row by row with packed ARGB ints, using the image width as the
            // stride.
            image.getPixels(detector.intValues, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            int pixel = 0;
            // The pixel index advances on its own, so the two loops only fix the count at 150000
            // pixels; each pixel becomes R, G, B bytes with alpha dropped, e.g. 0xFF112233 gives
            // 0x11, 0x22, 0x33.
            for (int i = 0; i < 500; i++) {
                for (int j = 0; j < 300; j++) {
                    final int value = detector.intValues[pixel];
                    detector.imgData.put((byte) ((value >> 16) & 0xFF));
                    detector.imgData.put((byte) ((value >> 8) & 0xFF));
                    detector.imgData.put((byte) (value & 0xFF));
                    pixel++;
                }
            }
        }

        // Map keys 0 to 3 must match the model's output tensor order: locations, classes, scores,
        // count.
        final Object[] inputArray = {detector.imgData};
        final Map<Integer, Object> outputMap = new HashMap<>();
        outputMap.put(0, detector.outputLocations);
        outputMap.put(1, detector.outputClasses);
        outputMap.put(2, detector.outputScores);
        outputMap.put(3, detector.numDetections);
        detector.tfLite.runForMultipleInputsOutputs(inputArray, outputMap);

        final List<Recognition> results = new ArrayList<>((int) detector.numDetections[0]);
        for (int i = 0; i < detector.numDetections[0]; i++) {
            if (detector.outputScores[0][i] >= 0.3) {
                // Box values are normalized as top, left, bottom, right, since indices 1 and 3 are
                // scaled by the width and 0 and 2 by the height.
                final float[] box = detector.outputLocations[0][i];
                // widen the box by 5% horizontally and 10% vertically, clamped to the image
                final float left = box[1] * 500;
                // Example: left 0.2 and right 0.6 give 100..300 px with a 10 px margin, so
                // 90..310; top 0.4 and bottom 0.6 give 120..180 with 6 px, so 114..186.
                final float marginW = (box[3] * 500 - left) * 0.05f;
                final float marginH = (box[2] * 300 - box[0] * 300) * 0.1f;
                final RectF location = new RectF(
                        Math.max(0.0f, left - marginW),
                        Math.max(0.0f, box[0] * 300 - marginH),
                        Math.min(box[3] * 500 + marginW, 500),
                        Math.min(300, box[2] * 300 + marginH));
                // Detector class indices are shifted up by one before the RecognitionType lookup.
                results.add(new Recognition(RecognitionType.valueOf((int) detector.outputClasses[0][i] + 1),
                        detector.outputScores[0][i], location));
            }
        }

        // Holds the digits of the region being read; it is reset after each region unless that
        // region's number is kept.
        StringBuilder panBuilder = new StringBuilder();
        // The label lets the IIN loop leave the whole results loop at once.
        nextRecognition:
        for (final Recognition one : results) {

            // Other region types are returned in results but never read.
            if (one.getType() == RecognitionType.NUMBER) {

                // cut crop image
                Bitmap cropBitmap = Bitmap.createBitmap(bitmaps[0],
                        (int) one.getLocation().left,
                        (int) one.getLocation().top,
                        (int) (one.getLocation().right - one.getLocation().left),
                        (int) (one.getLocation().bottom - one.getLocation().top));

                // Target size of the classifier input.
                final float skinHeightSize = 80;
                final float skinWidthSize = 580;
                final float wrh = (float) cropBitmap.getWidth() / (float) cropBitmap.getHeight();

                // set rect
                int newWidth = 0;
                int newHeight = 0;
                int padW = 0;
                int padH = 0;

                // The target ratio is 7.25. A 200x50 crop (ratio 4) scales to 320x80 with 260 px
                // of width padding; a 600x60 crop (ratio 10) scales to 580x58 with 22 px of height
                // padding.
                if ((skinWidthSize / skinHeightSize) > wrh) {// height
                    newHeight = (int) skinHeightSize;
                    newWidth = (int) (skinHeightSize * wrh);
                    padW = (int) skinWidthSize - newWidth;
                } else {// width
                    newWidth = (int) skinWidthSize;
                    newHeight = (int) (skinWidthSize / wrh);
                    padH = (int) skinHeightSize - newHeight;
                }

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(cropBitmap, newWidth, newHeight, true);

                Bitmap wantedBitmap = Bitmap.createBitmap(scaledBitmap.getWidth() + padW, scaledBitmap.getHeight() + padH,
                        Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(wantedBitmap);

                // Padding stays black and the scaled crop is centered, half the padding on each
                // side.
                canvas.drawARGB(255, 0, 0, 0);

                canvas.drawBitmap(scaledBitmap, padW / 2.0f, padH / 2.0f, null);

                final TfLiteClassifier classifier = cardNumberClassifier;
                // Since padW and padH are computed from the truncated sizes, the sums come to 580
                // and 80.
                if (wantedBitmap.getWidth() != 580 || wantedBitmap.getHeight() != 80) {
                    throw new IllegalArgumentException("Bitmap size for DigitsClassifier is not correct.");
                }
                // One batch, 57 time steps and 13 class scores per step.
                final float[][][] output = new float[1][57][13];

                // fill the classifier input column by column with grayscale values, bottom to top
                if (classifier.imgData != null) {
                    ((Buffer) classifier.imgData).rewind();
                    wantedBitmap.getPixels(classifier.intValues, 0, wantedBitmap.getWidth(), 0, 0,
                            wantedBitmap.getWidth(), wantedBitmap.getHeight());
                    // Each column becomes one slice of input, read bottom to top; gray is 0.2989R
                    // + 0.587G + 0.114B scaled to 0..1, so a white pixel gives about 1.0.
                    for (int x = 0; x < 580; x++) {
                        for (int y = 79; y >= 0; y--) {
                            final int value = classifier.intValues[y * 580 + x];
                            classifier.imgData.putFloat((value & 0xFF) / 255.0f * 0.114f
                                    + ((value >> 8 & 0xFF) / 255.0f * 0.587f + (value >> 16 & 0xFF) / 255.0f * 0.2989f));
                        }
                    }
                }
                classifier.tfLite.run(classifier.imgData, output);

                // best class for every time step
                final int[][] bestClasses = new int[output.length][output[0].length];
                // Argmax per step; with the strict comparison, ties keep the lower class index.
                for (int i = 0; i < bestClasses.length; i++) {
                    for (int j = 0; j < bestClasses[0].length; j++) {
                        final float[] scores = output[i][j];
                        float best = scores[0];
                        int bestIndex = 0;
                        for (int k = 1; k < scores.length; k++) {
                            if (scores[k] > best) {
                                best = scores[k];
                                bestIndex = k;
                            }
                        }
                        bestClasses[i][j] = bestIndex;
                    }
                }

                // collapse repeated classes
                final List<List<Integer>> sequences = new ArrayList<>();
                for (int i = 0; i < bestClasses.length; i++) {
                    final List<Integer> sequence = new ArrayList<>();
                    for (int classIndex : bestClasses[i]) {
                        if (sequence.isEmpty() || sequence.get(sequence.size() - 1) != classIndex) {
                            sequence.add(classIndex);
                        }
                    }
                    sequences.add(sequence);
                }

                final List<String> texts = new ArrayList<>();
                for (final List<Integer> sequence : sequences) {
                    final StringBuilder text = new StringBuilder();
                    for (int k = 0; k < sequence.size(); k++) {
                        final int classIndex = sequence.get(k);
                        // Only indices 0 to 10 have labels; 11 and 12 add no text and serve only
                        // to split repeats.
                        if (classIndex < 11) {
                            text.append(CardNumberClassifier.labels[classIndex]);
                        }
                    }
                    texts.add(text.toString());
                }

                // Only the first batch entry exists, so its text is the region's digits.
                final String digits = texts.get(0);
                for (int k = 0; k < digits.length(); k++) {
                    panBuilder.append(digits.charAt(k));
                }

                // Each NUMBER region is read alone: its digits count only when they are exactly 16;
                // any other length clears them.
                if (panBuilder.length() == 16) {
                    // Luhn check
                    final String pan = panBuilder.toString();
                    int sum = 0;
                    boolean doubleDigit = false;
                    // Walks from the rightmost digit, doubling every second one; digit % 10 +
                    // digit / 10 sums a doubled value's digits, e.g. 7 doubled is 14, giving 5.
                    // For 4111111111111111 the sum is 30, so it passes.
                    for (int k = pan.length() - 1; k >= 0; k--) {
                        int digit = pan.charAt(k) - '0';
                        if (doubleDigit) {
                            digit *= 2;
                        }
                        sum = digit % 10 + (digit / 10 + sum);
                        doubleDigit = !doubleDigit;
                    }

                    if (sum % 10 == 0) {
                        if (banksIIN == null) {
                            // With no IIN list, the first 16-digit Luhn-valid number is the result.
                            break nextRecognition;
                        }
                        // The first six digits must equal an entry exactly.
                        final String iin = panBuilder.toString().substring(0, 6);
                        for (String bankIIN : banksIIN) {
                            if (bankIIN.equals(iin)) {
                                // A kept number stays in the builder and is the result; later
                                // regions are not read.
                                break nextRecognition;
                            }
                        }
                    }
                    // A 16-digit number that fails the Luhn or IIN test is dropped and the next
                    // region is read.
                    panBuilder = new StringBuilder();
                    continue;
                }
                panBuilder = new StringBuilder();
            }
        }

        // The number is empty when no region was kept; the list holds every detection above the
        // threshold.
        return new Object[]{panBuilder.toString(), results};
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onPostExecute(Object[] objects) {
        // The casts rely on the order of the array built in doInBackground.
        listener.onScanCompleted((String) objects[0], (List<Recognition>) objects[1]);
    }


}
