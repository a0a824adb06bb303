/*
 * Holds string and port constants for building and recognising plain HTTP/1.1 GET requests and
 * responses, plus the loopback address.
 */
package Fast.Helper;

/**
 * Constants used by HTTP classes.
 */
class C {

    public static final int HTTP_PORT = 80;

    public static final String HTTP_RESPONSE_BEGIN = "HTTP/1.1 ";

    /**
     * A double CRLF ends the HTTP header block.
     */
    public static final String HTTP_BODY_END = "\r\n\r\n";
    public static final String HTTP_REQUEST_BEGIN = "GET ";
    public static final String HTTP_REQUEST_LINE1_END = " HTTP/";

    public static final String LOCAL_IP_ADDRESS = "127.0.0.1";
}
