/*
 * Wraps an input stream as CMS typed content, by default of the CMS data content type, so signing
 * code can stream content into a CMS generator.
 */
package com.telvotec.auth;

import com.tom_roush.pdfbox.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.cms.CMSTypedData;

public final class StreamTypedData implements CMSTypedData {

    public final ASN1ObjectIdentifier contentType;
    public final InputStream stream;

    public StreamTypedData(InputStream stream) {
        // Builds a new identifier from the id string of the standard CMS data type.
        this(new ASN1ObjectIdentifier(CMSObjectIdentifiers.data.getId()), stream);
    }

    public StreamTypedData(ASN1ObjectIdentifier type, InputStream stream) {
        this.contentType = type;
        this.stream = stream;
    }

    @Override
    public final Object getContent() {
        return stream;
    }

    @Override
    public final ASN1ObjectIdentifier getContentType() {
        return contentType;
    }

    /**
     * The stream is copied to the output and then closed even if the copy fails, so each instance
     * can be written only once.
     */
    @Override
    public final void write(OutputStream out) throws IOException {
        try {
            IOUtils.copy(stream, out);
        } finally {
            stream.close();
        }
    }
}
