/*
 * Defines the two modes a swipe item manager can use: one open item at a time, or many.
 */
package Fast.View.SwipeLayout;

public class Attributes {
    public enum Mode {
        Single,//只打开一个swipelayout
        Multiple//可以打开多个swipelayout
    }
}
