// Stand-in for the app's own backend server (not to be had): the params of one request.
package paymentserver;

import java.util.Map;

public final class Req {
    private final PaymentServer server;
    private final Map<String, String> params;
    private final Map<String, byte[]> files;

    Req(PaymentServer server, Map<String, String> params, Map<String, byte[]> files) {
        this.server = server;
        this.params = params;
        this.files = files;
    }

    /** The param, or null if absent. */
    public String get(String k) {
        return params.get(k);
    }

    /** The param; code 1 "缺少参数 k" when absent or empty. */
    public String need(String k) throws ApiError {
        String v = params.get(k);
        if (v == null || v.isEmpty()) throw new ApiError(1, "缺少参数 " + k);
        return v;
    }

    public int intOr(String k, int dflt) {
        try {
            return Integer.parseInt(params.get(k).trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** The bytes of a multipart file part, or null. */
    public byte[] file(String k) {
        return files.get(k);
    }

    public PaymentServer server() {
        return server;
    }
}
