// Stand-in for the app's own backend server (not to be had): a refusal, sent as {"code", "msg"}.
package paymentserver;

public final class ApiError extends Exception {
    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
