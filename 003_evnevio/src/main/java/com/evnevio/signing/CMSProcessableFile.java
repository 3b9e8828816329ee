/*
 * Wraps a read-only file as CMS typed content of type data, so Bouncy Castle can stream its bytes
 * into a signature. write copies all but the last two bytes, and getTail returns the final 22
 * bytes.
 */
package com.evnevio.signing;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSTypedData;

public class CMSProcessableFile implements CMSTypedData {

    private ASN1ObjectIdentifier type;
    private RandomAccessFile file;

    CMSProcessableFile(File file) throws FileNotFoundException {
        this.file = new RandomAccessFile(file, "r");
        this.type = new ASN1ObjectIdentifier(CMSObjectIdentifiers.data.getId());
    }

    @Override
    public ASN1ObjectIdentifier getContentType() {
        return type;
    }

    public void write(OutputStream out) throws IOException,
            CMSException {

        file.seek(0);

        byte[] buffer = new byte[4096];
        int read;
        // The last two bytes are left out of the written content. In a 22-byte end record they are
        // its comment-length field.
        int len = ((int) file.length()) - 2;
        // Each read asks for at most the bytes still owed. Once len reaches 0 a zero-length read
        // returns 0 and the loop stops.
        while ((read = file
                .read(buffer, 0,
                        len < buffer.length ? len : buffer.length)) > 0) {
            out.write(buffer, 0, read);
            len -= read;
        }
    }

    @Override
    public Object getContent() {
        return file;
    }

    /**
     * Reads the final 22 bytes by seeking from the end. This moves the shared file pointer, which
     * write resets to 0 before reading.
     */
    byte[] getTail() throws IOException {
        byte[] tail = new byte[22]; //Size of end of central directory record without comments
        file.seek(file.length() - tail.length);
        file.readFully(tail);
        return tail;
    }
}
