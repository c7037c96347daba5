/*
 * Holds the parameters of one face or document verification request in mutable fields, which are
 * set through setters and read back through plain getters by the code that sends the request. Most
 * setters return the same instance so calls can be chained. setBounds and setFieldPairs return
 * nothing and must be called as separate statements. Lists, arrays and the Context are stored as
 * given, so later changes made by the caller show through the getters.
 */
package com.veldavan.face.network.request;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import com.veldavan.face.config.ProtocolContent;
import com.veldavan.face.network.model.OCRInfo;

import java.util.List;

/**
 * Fields are neither volatile nor guarded by a lock, so an instance filled on one thread and read
 * on another depends on whatever hand-off the caller uses between them.
 */
public class RequestBuilder {


    /**
     * String, array, list and object fields that were never set stay null, and unset floats stay
     * 0.0f, so readers must handle null and zero for anything the caller skipped.
     */
    private String bizId;
    private float confidence;
    private String requestId;
    private String faceId;
    private String scene;
    private String sessionToken;
    private Context context;
    private String transactionId;
    private byte[] frontImageBytes;
    private byte[] backImageBytes;
    private byte[] imageData;
    private byte[] imageBytes;
    private String extraInfo;
    private OCRInfo ocrInfo;
    /**
     * Ordered name/value pairs. Nothing here checks for duplicates, so the same name may appear
     * more than once.
     */
    private List<Pair<String, String>> fieldPairs;
    private float scale;
    private Rect bounds;
    private ProtocolContent protocolContent;
    private String idType;
    private String nonce;
    private String language;
    private boolean debugEnabled;
    private String appKey;
    private String timestamp;
    private List<String> imagePaths;
    private List<String> frontImagePaths;
    private List<String> extraPaths;
    /**
     * Defaults to 0 when setTimeout is never called. No unit or range is enforced here, so a
     * negative value is kept as given.
     */
    private int timeout = 0;
    private RectF faceRect;

    /**
     * Each fluent setter only assigns its field and returns this, so calling one twice keeps the
     * last value; for example setScale(2f).setScale(1.5f) leaves getScale() at 1.5f.
     */
    public RequestBuilder setConfidence(float confidence) {
        this.confidence = confidence;
        return this;
    }

    public RequestBuilder setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * The Context reference is held for as long as this builder is reachable.
     */
    public RequestBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public RequestBuilder setFaceRect(RectF faceRect) {
        this.faceRect = faceRect;
        return this;
    }

    public RequestBuilder setProtocolContent(ProtocolContent protocolContent) {
        this.protocolContent = protocolContent;
        return this;
    }

    public RequestBuilder setOcrInfo(OCRInfo ocrInfo) {
        this.ocrInfo = ocrInfo;
        return this;
    }

    public RequestBuilder setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
        return this;
    }

    /**
     * The list itself is stored, not copied, so entries added to it afterwards also appear through
     * getImagePaths.
     */
    public RequestBuilder setImagePaths(List<String> lists) {
        this.imagePaths = lists;
        return this;
    }

    public RequestBuilder setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        return this;
    }


    /**
     * The array is kept by reference, so changing its bytes after this call changes what is later
     * read.
     */
    public RequestBuilder setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
        return this;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    /**
     * Returns void, unlike most setters, so it cannot sit inside a setter chain.
     */
    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public RequestBuilder setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public RequestBuilder setBizId(String bizId) {
        this.bizId = bizId;
        return this;
    }

    public RequestBuilder setImageData(byte[] imageData) {
        this.imageData = imageData;
        return this;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * Also returns void, so any chain must end before this call.
     */
    public void setFieldPairs(List<Pair<String, String>> fieldPairs) {
        this.fieldPairs = fieldPairs;
    }


    public RequestBuilder setFaceId(String faceId) {
        this.faceId = faceId;
        return this;
    }

    public RequestBuilder setFrontImageBytes(byte[] frontImageBytes) {
        this.frontImageBytes = frontImageBytes;
        return this;
    }

    public List<String> getExtraPaths() {
        return extraPaths;
    }

    public RequestBuilder setNonce(String nonce) {
        this.nonce = nonce;
        return this;
    }

    public RequestBuilder setBackImageBytes(byte[] backImageBytes) {
        this.backImageBytes = backImageBytes;
        return this;
    }

    public List<String> getFrontImagePaths() {
        return frontImagePaths;
    }

    public RequestBuilder setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }


    public String getBizId() {
        return bizId;
    }

    public RequestBuilder setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }


    public String getFaceId() {
        return faceId;
    }

    public RequestBuilder setScene(String scene) {
        this.scene = scene;
        return this;
    }


    public String getNonce() {
        return nonce;
    }

    public RequestBuilder setLanguage(String language) {
        this.language = language;
        return this;
    }


    public String getTimestamp() {
        return timestamp;
    }


    public RequestBuilder setIdType(String idType) {
        this.idType = idType;
        return this;
    }


    public String getAppKey() {
        return appKey;
    }

    public RequestBuilder setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    public String getScene() {
        return scene;
    }

    public RequestBuilder setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public float getConfidence() {
        return confidence;
    }

    public RequestBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public float getScale() {
        return scale;
    }

    public OCRInfo getOcrInfo() {
        return ocrInfo;
    }

    public Rect getBounds() {
        return bounds;
    }

    public String getIdType() {
        return idType;
    }

    public ProtocolContent getProtocolContent() {
        return protocolContent;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public byte[] getFrontImageBytes() {
        return frontImageBytes;
    }

    public byte[] getBackImageBytes() {
        return backImageBytes;
    }

    public Context getContext() {
        return context;
    }


    public String getExtraInfo() {
        return extraInfo;
    }


    public List<Pair<String, String>> getFieldPairs() {
        return fieldPairs;
    }


    /**
     * Returns the stored value unchanged, which is 0 when setTimeout was never called.
     */
    public int getTimeout() {
        return timeout;
    }

    public String getRequestId() {
        return requestId;
    }
}
