package com.ixnolin.cardscanner;

import tflite.CardNumberClassifier;
import tflite.ObjectDetector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ixnolin.cardscanner.models.Recognition;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * CardScannerUnit is a class which handles scanning.
 * <p>
 * Use the {@link Builder} to build and then use {@link #scan(Bitmap, com.ixnolin.cardscanner.CardScannerUnit.Listener)} method in order to get the scanned card PAN (card number) and his recognitions.
 * <p>
 * The scan runs asynchronously, so the scan method can be called from the main thread.
 *
 */
public final class CardScannerUnit {

    static String TAG = "com.ixnolin.cardscanner.CardScannerUnit";

    private ObjectDetector objectDetection;
    private CardNumberClassifier cardNumberClassifier;
    private String[] banksIIN;

    private CardScannerUnit() {
    }

    /**
     * Call this method to start scan process.
     *
     * @param image    A source from which the card number is obtained
     * @param listener Listener object to be notify
     */
    public void scan(final Bitmap image, final Listener listener) {

        // Set before the task starts; the adapter receives this unit and can read it once the scan
        // completes.
        startTime = new Date().getTime();

        CardNumberScanTask cardNumberScanTask = new CardNumberScanTask(objectDetection
                , cardNumberClassifier, new ScanListenerAdapter(this, listener), banksIIN);

        // Runs on the serial executor, one scan after another, since every scan fills the same
        // detector and classifier buffers.
        cardNumberScanTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, image);
    }

    long startTime;

    public interface Listener {

        /**
         * @param cardNumber Scanned card number
         * @param results    A list of all recognition(numbers and coordination) found on the image
         */
        void onScanCompleted(String cardNumber, List<Recognition> results);
    }

    public static class Builder {

        private Context context;
        private String[] banksIIN;

        public Builder(Context context) {
            this.context = context;
        }

        public CardScannerUnit.Builder banksIIN(String[] banksIIN) {
            this.banksIIN = banksIIN;

            return this;
        }

        /**
         * Returns a CardScannerUnit instance.
         *
         * @return {@link CardScannerUnit}
         *
         * @throws CardScannerException throws if the creator encounters an error
         */
        public CardScannerUnit build() {
            // Both models are loaded here, so building can be slow; an IOException from either
            // becomes an unchecked CardScannerException.
            try {
                CardScannerUnit cardScannerUnit = new CardScannerUnit();
                cardScannerUnit.objectDetection = new ObjectDetector(context);
                cardScannerUnit.cardNumberClassifier = new CardNumberClassifier(context);
                // Left null when banksIIN was never set, and then no IIN filter is applied to the
                // scanned number.
                cardScannerUnit.banksIIN = banksIIN;

                return cardScannerUnit;
            } catch (IOException e) {
                throw new CardScannerException(e);
            }
        }

    }

}
