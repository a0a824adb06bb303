package Fast.View.Wheel;

/**
 * Numeric MAdapter. The wheel view uses this MAdapter for displaying wheel items.
 * 
 */
public interface WheelAdapter {

	public int getItemsCount();
	public int getMaximumLength();
	public String getItem(int index);
}
