/*
 * Handles the correction server's reply to an NtripRequestTask. A body longer than 128 bytes is
 * treated as Base64 text: it is AES-decrypted with the task's key, gunzipped and handed to the
 * native RTK layer under the "ntrip" config key. Shorter bodies are logged as error text. Every
 * failing stage only logs, and nothing is retried.
 */
package gnss.rtk;

import com.tencent.tencentmap.lbssdk.officialservice.TencentRtkJni;

import java.nio.charset.StandardCharsets;

public class NtripResponseHandler implements HttpClient.HttpCallback {

    public final NtripRequestTask task;

    public NtripResponseHandler(NtripRequestTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(String desc) {
        // A transport failure is only logged; nothing is passed on to the native layer.
        if (RtkLog.isInfoEnabled()) {
            RtkLog.info("RTK", "requestNtrip failed ," + "desc=" + desc);
        }
    }

    @Override
    public void onSuccess(byte[] data) {
        if (RtkLog.isInfoEnabled()) {
            RtkLog.info("RTK", "ntrip recv, size: " + data.length);
        }
        // Example: a 100-byte body is logged as "ntrip error, ..." and is never decoded.
        if (data.length > 128) {
            String base64 = new String(data);
            // task.key is passed for both key arguments of Aes.decrypt; it is the same random
            // array that requestNtripAsync used when encrypting the Authorization header.
            byte[] bytes3 = Aes.decrypt(Base642.decode(base64), task.key, task.key);
            if (bytes3 == null || bytes3.length == 0) {
                if (RtkLog.isInfoEnabled()) {
                    RtkLog.info("RTK", "aes decode fail");
                }
            } else {
                byte[] decBytes3 = Gzip.decompress(bytes3);
                if (decBytes3 == null || decBytes3.length == 0) {
                    if (RtkLog.isInfoEnabled()) {
                        RtkLog.info("RTK", "unzip fail");
                    }
                } else {
                    if (RtkLog.isDebugEnabled()) {
                        RtkLog.debug("TxRtkProvider", "ntrip decode succ, size:" + decBytes3.length);
                    }
                    // Reached only after both decode steps yield non-empty data.
                    TencentRtkJni.setGlobalConfigStringValue("ntrip".getBytes(StandardCharsets.UTF_8), decBytes3);
                }
            }
        } else if (RtkLog.isInfoEnabled()) {
            RtkLog.info("RTK", "ntrip error, " + new String(data));
        }
    }
}
