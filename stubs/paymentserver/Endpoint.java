// Stand-in for the app's own backend server (not to be had): one endpoint of it.
package paymentserver;

/** Answers one request; the return value is the reply's "data". */
public interface Endpoint {
    Object handle(Req r) throws ApiError;
}
