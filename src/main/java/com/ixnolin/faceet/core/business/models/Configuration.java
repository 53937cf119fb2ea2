package com.ixnolin.faceet.core.business.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>Configuration model, contains liveness requirements</p>
 * <p>{@link Configuration} should be set by client.</p>
 * <p>{@link Configuration}.ssn is a mandatory field but serialNumber is optional.</p>
 * <p>{@link Configuration}.serviceType is type of service that you have taken a SDK with this type</p>
 */
public final class Configuration implements Parcelable {
    /**
     * Android looks up this static field by the name CREATOR when unparcelling, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<Configuration> CREATOR = new ConfigurationCreator();
    private final String ssn;
    private final String serialNumber;
    private final String license;
    private final String commissionToken;
    private final String serviceType;
    private final boolean secureWindowEnabled;

    /**
     * Default Configuration constructor
     *
     * @param ssn                  Customer Social Security Number
     * @param serialNumber         Card serial number
     * @param license              Reported License
     * @param commissionToken      Commission Token
     * @param serviceType          Service Type.
     * @param secureWindowEnabled  Flag for enabling secure window.
     */
    public Configuration(String ssn, String serialNumber, String license, String commissionToken,
                         String serviceType, boolean secureWindowEnabled) {
        this.ssn = ssn;
        this.serialNumber = serialNumber;
        this.license = license;
        this.commissionToken = commissionToken;
        this.serviceType = serviceType;
        this.secureWindowEnabled = secureWindowEnabled;
    }

    /**
     * Configuration constructor without serial number field.
     *
     * @param ssn                  Customer Social Security Number
     * @param license              Reported License
     * @param commissionToken      Commission Token
     * @param serviceType          Service Type.
     * @param secureWindowEnabled  Flag for enabling secure window.
     */
    public Configuration(String ssn, String license, String commissionToken, String serviceType,
                         boolean secureWindowEnabled) {
        // The serial number is optional. This overload stores it as an empty string rather than
        // null.
        this.ssn = ssn;
        this.serialNumber = "";
        this.license = license;
        this.commissionToken = commissionToken;
        this.serviceType = serviceType;
        this.secureWindowEnabled = secureWindowEnabled;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field must change both methods together, or values shift into the wrong fields.
     */
    Configuration(Parcel in) {
        this.ssn = in.readString();
        this.serialNumber = in.readString();
        this.license = in.readString();
        this.commissionToken = in.readString();
        this.serviceType = in.readString();
        // Any non-zero int reads as true, which matches the 1 or 0 written by writeToParcel.
        this.secureWindowEnabled = (in.readInt() != 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * @return Commission Token
     */
    public String getCommissionToken() {
        return commissionToken;
    }

    /**
     * @return Reported License
     */
    public String getLicense() {
        return license;
    }

    /**
     * @return Card serial number
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * @return Service Type
     */
    public String getServiceType() {
        return serviceType;
    }

    /**
     * @return Customer Social Security Number
     */
    public String getSsn() {
        return ssn;
    }

    /**
     * @return Flag for enabling secure window
     */
    public boolean isSecureWindowEnabled() {
        return secureWindowEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ssn);
        dest.writeString(this.serialNumber);
        dest.writeString(this.license);
        dest.writeString(this.commissionToken);
        dest.writeString(this.serviceType);
        dest.writeInt(this.secureWindowEnabled ? 1 : 0);
    }

    public enum Locale {
        FA,
        EN
    }
}
