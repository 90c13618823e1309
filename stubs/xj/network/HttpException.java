// Stand-in for the xj.network library's HttpException (not served): a transport failure.
package xj.network;

public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
