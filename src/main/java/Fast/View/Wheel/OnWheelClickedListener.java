package Fast.View.Wheel;

/**
 * Interface OnWheelClickedListener. The onItemClicked() method is called
 * whenever item on wheel is clicked
 */

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
