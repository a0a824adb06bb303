package Fast.View.SwipeLayout;

public interface SwipeAdapterInterface {

    /**
     * Return the swipe layout resource id, int the view item.
     * @param position
     * @return
     */
    public int getSwipeLayoutResourceId(int position);

    public void notifyDatasetChanged();
}
