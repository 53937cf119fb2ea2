package com.telvotec.auth;

import java.io.Serializable;

/**
 * An address type as the picker lists it.
 */
public final class AddressTypeItem implements Serializable {
    public final CertificateParams type;
    public final String label;

    public AddressTypeItem(CertificateParams type, String label) {
        this.type = type;
        this.label = label;
    }

    @Override
    public String toString() {
        // Returns the label so list adapters show it.
        return label;
    }
}
