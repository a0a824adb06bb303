package Fast.View.Wheel;

/**
 * Interface OnWheelChangedListener. The onChanged() method is called whenever
 * current wheel positions is changed.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
