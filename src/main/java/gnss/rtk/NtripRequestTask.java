/*
 * A queued job that posts a GGA sentence as UTF-8 to RtkProvider's base URL plus "/" plus its
 * output format, sending the given headers and handing the reply to an NtripResponseHandler.
 */
package gnss.rtk;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class NtripRequestTask extends AsyncTask2 {

    /**
     * These are the random bytes generated when the request was built; NtripResponseHandler reads
     * them through the task to decrypt the reply.
     */
    public final byte[] key;
    public final String gga;
    public final HashMap headers;

    public NtripRequestTask(String gga, HashMap headers, byte[] key) {
        this.gga = gga;
        this.headers = headers;
        this.key = key;
    }

    @Override
    public void execute() {
        HttpClient.post(RtkProvider.getBaseUrl() + "/" + RtkProvider.getOutputFormat(), gga.getBytes(StandardCharsets.UTF_8), headers, new NtripResponseHandler(this));
    }
}
