/*
 * Declares an empty public class with no fields or methods.
 */
package Fast.Helper;

public class CryptoHelper {
}
