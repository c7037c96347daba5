/*
 * A CipherChain link whose decrypt step passes the incoming bytes to CryptoUtil.decrypt and
 * returns that output as is; the one-argument constructor hands the next link to CipherChain, and
 * the no-argument one leaves CipherChain's default in place.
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

public final class DecryptingCipher extends CipherChain {

    public DecryptingCipher() {
    }

    /**
     * 带 {@link CipherChain} 参数的新建
     */
    public DecryptingCipher(CipherChain next) {
        super(next);
    }

    @Override
    protected final byte[] decrypt(byte[] data)
            throws CertificateException, NoSuchAlgorithmException, IOException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidKeySpecException {
        // Any checked exception from CryptoUtil reaches the caller unchanged.
        return CryptoUtil.decrypt(data);
    }

}
