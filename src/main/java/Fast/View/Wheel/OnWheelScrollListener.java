package Fast.View.Wheel;

/**
 * Interface OnWheelScrollListener. The onScrollingStarted() method is called
 * when scrollin performed. The onScrollingFinished() method is called when
 * scrolling finished
 */

public interface OnWheelScrollListener {

    /**
     * Callback method to be invoked when scrolling started.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     */
    void onScrollingFinished(WheelView wheel);
}
