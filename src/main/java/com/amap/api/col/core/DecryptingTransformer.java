/*
 * Acts as one step of a ByteTransformChain, linked to the previous step given to the constructor.
 * Its transform hands the bytes to a DecryptingCipher held by this instance and returns that
 * result; the cipher's checked exceptions propagate unchanged.
 */
package com.amap.api.col.core;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class DecryptingTransformer extends ByteTransformChain {

    private ByteTransformer delegate = new DecryptingCipher();

    /**
     * @param previous the {@link ByteTransformChain} added
     */
    public DecryptingTransformer(ByteTransformChain previous) {
        super(previous);
    }

    @Override
    protected byte[] transform(byte[] bytes) throws CertificateException, NoSuchAlgorithmException, IOException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException {
        return delegate.process(bytes);
    }
}
