/*
 * Passes a byte array through a singly linked chain of transforms, each link's output becoming the
 * next link's input. Links are joined through the constructor, the starting bytes sit in the first
 * link's data field (setData does nothing unless a subclass overrides it), and process on the
 * first link returns the last link's output. Any checked exception from a transform stops the
 * chain at that link and reaches the caller.
 */
package com.amap.api.col.core;

import java.io.IOException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;

/**
 * 类ByteTransformChain.java的实现描述：字节转换链处理
 * 
 */
public abstract class ByteTransformChain {
    /**
     * 下一个转换
     */
    ByteTransformChain next;

    /**
     * 要进行转换的字节数据
     */
    byte[] data = null;

    /**
     * 空的构造方法
     */
    ByteTransformChain() {

    }

    /**
     * 构造方法
     * 
     * @param next
     */
    ByteTransformChain(ByteTransformChain next) {
        // A null next makes this link the last one, whose transform result process returns.
        this.next = next;
    }

    /**
     * 设置初始数据，默认不做处理
     * 
     * @param buffer
     */
    public void setData(byte[] buffer) {
    }

    /**
     * 字节数据转换
     * 
     * @param buffer
     * @return
     */
    protected abstract byte[] transform(byte[] buffer)
            throws CertificateException, java.security.NoSuchAlgorithmException, IOException, BadPaddingException,
            javax.crypto.IllegalBlockSizeException, javax.crypto.NoSuchPaddingException,
            java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException;

    /**
     * 转换数据
     * 
     * @return
     * @throws CertificateException
     * @throws java.security.NoSuchAlgorithmException
     * @throws IOException
     * @throws BadPaddingException
     * @throws javax.crypto.IllegalBlockSizeException
     * @throws javax.crypto.NoSuchPaddingException
     * @throws java.security.spec.InvalidKeySpecException
     * @throws java.security.InvalidKeyException
     */
    public byte[] process() throws CertificateException, java.security.NoSuchAlgorithmException, IOException,
            BadPaddingException, javax.crypto.IllegalBlockSizeException, javax.crypto.NoSuchPaddingException,
            java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException {
        // Recursion depth equals the chain length: each link transforms its own data, then hands
        // the result on.
        byte[] nowBytes = this.transform(this.data);

        if (null != this.next) {
            // Overwrites whatever next.data held, so a link's data is only meaningful as input to
            // the current run.
            this.next.data = nowBytes;
            return this.next.process();
        }

        return nowBytes;
    }
}
