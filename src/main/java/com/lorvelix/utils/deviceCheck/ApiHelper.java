/*
 * Exposes promise-based React Native methods that probe the device and report whether any item
 * from a caller-supplied list was found. Most methods take a Base64 string, split it into
 * comma-separated items with decodeBase64Items, and test each item against one source: the build
 * fingerprint, the output of the mount command (via readMountLines), installed packages, or
 * readable file paths. Two methods take no list and only check whether a command can be started.
 * Each method resolves either a boolean or one of two fixed strings. An error thrown outside the
 * per-item checks rejects the promise with a fixed code.
 */
package com.lorvelix.utils.deviceCheck;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ApiHelper extends ReactContextBaseJavaModule {
    private static ReactApplicationContext reactContext;
    /**
     * Context from the constructor; saveMetadata and fetchUser get their PackageManager from it.
     */
    private final Context mContext;

    /**
     * These letters build command names at run time: with these values readMountLines runs "mount"
     * and syncList runs "su".
     */
    private static String gLetter = "g";
    private static String sLetter = "s";
    private static String tLetter = "t";
    private static String uLetter = "u";

    ApiHelper(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @Override
    public String getName() {
        // React Native exposes the module to JavaScript under this name.
        return "ApiHelper";
    }

    /**
     * Runs the mount command and returns its standard output split into lines, or null when the
     * command cannot start or prints nothing.
     */
    private String[] readMountLines() {
        String[] lines;
        try {
            InputStream inputStream = Runtime.getRuntime()
                    .exec("mo" + uLetter + "n" + tLetter)
                    .getInputStream();
            if (inputStream == null)
                return null;
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // stream as one token; empty output makes next() throw NoSuchElementException.
            lines = new Scanner(inputStream).useDelimiter("\\A").next().split("\n");
        } catch (IOException | java.util.NoSuchElementException e) {
            return null;
        }
        return lines;
    }

    /**
     * Decodes with the standard (non-URL) Base64 alphabet and builds a String with the platform
     * default charset. Malformed input throws IllegalArgumentException, which each caller's outer
     * catch turns into a reject. Input that decodes to "a,,b" gives ["a", "", "b"]; trailing empty
     * items are dropped by split.
     */
    private String[] decodeBase64Items(String base64Data) {
        final java.util.Base64.Decoder decoder = java.util.Base64.getDecoder();
        final byte[] decodedBytes = decoder.decode(base64Data);
        final String decodedString = new String(decodedBytes);
        return decodedString.split(",");
    }

    @ReactMethod
    public void syncList(Promise promise) {
        try {
            String result = "r600_v";
            try {
                // exec throws IOException only when the command cannot be started. Any started
                // process switches the result, whatever its exit code. Its input is closed so that
                // one that starts as an interactive shell ends instead of waiting for commands.
                Process process = Runtime.getRuntime().exec(sLetter + uLetter);
                process.getOutputStream().close();
                // waitFor blocks the calling thread until the process ends; an
                // InterruptedException here also leaves the default result. The exit value is read
                // but never used.
                process.waitFor();
                process.exitValue();
                result = "elf_git";
            } catch (Exception exception) {

            }
            promise.resolve(result);
        } catch (Exception ex) {
            // Only reached if resolve itself throws, because all process errors are swallowed
            // above.
            promise.reject("pl no ", ex.getMessage());
        }
    }

    @ReactMethod
    public void buildResponseAsync(Promise promise) {
        // Stays true unless the "get_global" command starts and finishes without an exception, in
        // which case the method resolves false.
        boolean isPH = true;
        try {
            Process getpropProcess = Runtime.getRuntime().exec("get_global");
            getpropProcess.waitFor();
            getpropProcess.exitValue();
            isPH = false;
        } catch (Exception exception) {

        }
        try {
            promise.resolve(isPH);
        } catch (Exception ex) {
            promise.reject("pl no ", ex.getMessage());
        }
    }

    @ReactMethod
    public void buildOrderSafely(String base64Encoded, Promise promise) {
        try {
            String[] valuesArray = decodeBase64Items(base64Encoded);
            String phrase = "glum_por";
            // Only the fingerprint is lower-cased, so an item containing upper-case letters can
            // never match. A middle empty item matches every fingerprint, because contains("") is
            // true. For example, a fingerprint of "Acme/Test:1" and an item "test" give "portion".
            String finger = Build.FINGERPRINT;
            for (String value : valuesArray) {
                if (finger.toLowerCase().contains(value)) {
                    phrase = "portion";
                }
            }
            promise.resolve(phrase);
        } catch (Exception e) {
            promise.reject("acc to list ", e);
        }
    }

    @ReactMethod
    public void calculateDataWithRetry(String base64Encoded, Promise promise) {
        try {
            String[] valuesArray = decodeBase64Items(base64Encoded);
            String[] lines = readMountLines();
            boolean noTipMount = true;
            // If readMountLines returned null, this loop throws and the promise is rejected. A
            // line with fewer than six space-separated fields also rejects, through
            // ArrayIndexOutOfBoundsException.
            for (String mountLine : lines) {
                // Assumes the "dev on /point type fs (opts)" layout: field 2 is the mount point
                // and field 5 is the parenthesised option list.
                String[] mountsArray = mountLine.split(" ");
                String mountPoint = mountsArray[2];
                String attributes = mountsArray[5];
                for (String value : valuesArray) {
                    if (mountPoint.equalsIgnoreCase(value)) {
                        attributes = attributes.replace("(", ")").replace("(", ")");
                        String[] attrArray = attributes.split(",");
                        attributes = attrArray[1];
                        attrArray = attributes.split("/,,");
                        for (String at : attrArray) {
                            if (at.equalsIgnoreCase("tip")) {
                                noTipMount = false;
                            }
                        }
                    }
                }
            }
            promise.resolve(noTipMount);
        } catch (Exception e) {
            promise.reject("user not login ", e.getMessage());
        }
    }

    @ReactMethod
    public void checkUser(String base64Encoded, Promise promise) {
        try {
            // Stays at this value unless a listed mount point's first mount option is "rw".
            String result = "GVyc3UsY29t";
            String[] valuesArray = decodeBase64Items(base64Encoded);
            String[] lines = readMountLines();
            for (String mountLine : lines) {
                String[] mountsArray = mountLine.split(" ");
                String mountPoint = mountsArray[2];
                String attributes = mountsArray[5];
                for (String value : valuesArray) {
                    if (mountPoint.equalsIgnoreCase(value)) {
                        // For example, "(rw,seclabel)" becomes "rw,seclabel", its first option
                        // "rw" is kept, and the result switches to the second string. The option
                        // is compared ignoring case.
                        attributes = attributes.replace("(", "").replace(")", "");
                        String[] attrArray = attributes.split(",");
                        attributes = attrArray[0];
                        attrArray = attributes.split(",");
                        for (String at : attrArray) {
                            if (at.equalsIgnoreCase("rw")) {
                                result = "GUyc3VsY29t";
                            }
                        }
                    }
                }
            }
            promise.resolve(result);
        } catch (Exception e) {
            promise.reject("user not login ", e.getMessage());
        }
    }

    @ReactMethod
    public void saveMetadata(String base64Encoded, Promise promise) {
        try {
            String[] valuesArray = decodeBase64Items(base64Encoded);
            final PackageManager pm = mContext.getPackageManager();
            boolean noneInstalled = true;
            // NameNotFoundException marks a package as absent and is swallowed per item.
            // noneInstalled ends false if any listed package is installed.
            for (String packageID : valuesArray) {
                try {
                    // Only the NameNotFoundException matters. The returned info and the
                    // GET_RECEIVERS flag do not affect the result.
                    pm.getPackageInfo(packageID, PackageManager.GET_RECEIVERS);
                    noneInstalled = false;
                } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                }
            }
            promise.resolve(noneInstalled);
        } catch (Exception e) {
            promise.reject("x6gzcfnmu4vipxegu handle ", e);
        }
    }

    @ReactMethod
    public void fetchUser(String base64Encoded, Promise promise) {
        try {
            // Resolves this string when no listed package is found, and the string below when at
            // least one is. The lookup works like saveMetadata's, but with flag 0.
            String result = "L3N5c3TllbS94Y";
            String[] keys = decodeBase64Items(base64Encoded);
            final PackageManager pm = mContext.getPackageManager();
            boolean anyInstalled = false;
            for (String key : keys) {
                try {
                    pm.getPackageInfo(key, 0);
                    anyInstalled = true;
                } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                }
            }
            if (anyInstalled) {
                result = "L3N5c3TllpS94Y";
            }
            promise.resolve(result);
        } catch (Exception e) {
            promise.reject("x6gzcfnmu4vipxegu handle ", e);
        }
    }

    @ReactMethod
    public void handleUserLogin(String base64Encoded, Promise promise) {
        try {
            String[] binaryPaths = decodeBase64Items(base64Encoded);
            boolean noneReadable = true;
            for (String path : binaryPaths) {
                try {
                    File f = new File(path);
                    // Opening succeeds only for an existing file the app may read. A missing path,
                    // a permission error or a directory throws and is skipped. Resolves true only
                    // if no path opened.
                    InputStream fileInputStream = new FileInputStream(f);
                    fileInputStream.close();
                    noneReadable = false;
                } catch (Exception est) {
                }
            }
            promise.resolve(noneReadable);
        } catch (Exception e) {
            promise.reject("lv ignore ", e);
        }
    }

    @ReactMethod
    public void fetchProfile(String base64Encoded, Promise promise) {
        try {
            String[] binaryPaths = decodeBase64Items(base64Encoded);
            boolean noneReadable = true;
            for (String path : binaryPaths) {
                try {
                    File f = new File(path);
                    InputStream fileInputStream = new FileInputStream(f);
                    // Reading one byte also requires the read to succeed; an empty file returns -1
                    // without throwing, so it still counts as readable.
                    fileInputStream.read();
                    fileInputStream.close();
                    noneReadable = false;
                } catch (Exception est) {
                }
            }
            promise.resolve(noneReadable);
        } catch (Exception e) {
            promise.reject("lv yes ", e);
        }
    }
}
