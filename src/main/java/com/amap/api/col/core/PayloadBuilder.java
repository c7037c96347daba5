/*
 * Packs identifying strings, the current time and an optional payload into one byte array. The
 * constructor and setPayload validate their input by throwing SdkException. toBytes then writes
 * the fields in a fixed order and does not throw, returning an empty array when any step fails.
 */
package com.amap.api.col.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

/**
 * 构造的数据拼包方式为
 * 1、name、version、key 以及 DeviceIdentifiers.getDeviceInfo 的值，依次作为字符串写入
 * 2、时间戳（秒），占4个字节
 * 3、payload 的字节数，占2个字节，随后为 payload 的字节
 */

public class PayloadBuilder {
	private Context context;
	private String payload;
	private String name;
	private String version;
	private String key;

	public PayloadBuilder(Context context, String name, String version, String key) throws SdkException {
		String exceptionInfo;
		if (TextUtils.isEmpty(key) || key.length() > 256) {
			exceptionInfo = "无效的参数 - IllegalArgumentException";
			throw new SdkException(exceptionInfo);
		}
		// Only the application context is kept, so a passed-in Activity is not retained.
		this.context = context.getApplicationContext();
		this.name = name;
		this.version = version;
		this.key = key;
	}

	public void setPayload(String payload) throws SdkException {
		String exceptionInfo;
		if (TextUtils.isEmpty(payload) || payload.length() > 65536) {
			exceptionInfo = "无效的参数 - IllegalArgumentException";
			throw new SdkException(exceptionInfo);
		}
		this.payload = payload;

	}

	public byte[] toBytes() {
		byte[] result = new byte[0];
		ByteArrayOutputStream byteAos = null;
		try {
			byteAos = new ByteArrayOutputStream();
			AppConstants.writeString(byteAos, this.name);
			AppConstants.writeString(byteAos, this.version);
			AppConstants.writeString(byteAos, this.key);
			AppConstants.writeString(byteAos, String.valueOf(DeviceIdentifiers.getDeviceInfo(this.context)));
			int time = 0;
			try {
				// Seconds since the epoch are cast to int and written big-endian, so 258 becomes
				// 00 00 01 02.
				time = (int) (System.currentTimeMillis() / 1000L);
			} catch (Throwable e) {
			}
			byteAos.write(new byte[]{(byte) (time >> 24 & 255), (byte) (time >> 16 & 255), (byte) (time >> 8 & 255), (byte) (time & 255)});
			byte[] lengthBytes;
			if (TextUtils.isEmpty(this.payload)) {
				lengthBytes = new byte[]{0, 0};
				byteAos.write(lengthBytes);
			} else {
				byte[] payloadBytes = AppConstants.stringToBytes(this.payload);
				if (payloadBytes != null) {
					// This checks the encoded bytes because the length field is two bytes.
					// setPayload allows up to 65536 characters, so a longer encoding ends here and
					// toBytes returns the empty array.
					if (payloadBytes.length > 65535) {
						throw new IllegalArgumentException("payload too long");
					}
					lengthBytes = AppConstants.intToBytes(payloadBytes.length, 2);
					byteAos.write(lengthBytes);
				} else {
					lengthBytes = new byte[]{0, 0};
					byteAos.write(lengthBytes);
				}
			}
			byteAos.write(AppConstants.stringToBytes(this.payload));
			result = byteAos.toByteArray();
		} catch (Throwable e2) {
			// Any failure leaves result as the zero-length array and is reported to ErrorLogger.
			ErrorLogger.logError(e2, "se", "tds");
		} finally {
			try {
				if (byteAos != null) {
					byteAos.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
