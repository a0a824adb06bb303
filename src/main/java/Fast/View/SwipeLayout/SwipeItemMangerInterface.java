package Fast.View.SwipeLayout;

import java.util.List;

public interface SwipeItemMangerInterface {

    /**
     * Set the mode of the library.
     *
     * @param mode {@link Attributes.Mode.Single} and {@link Attributes.Mode.Multiple}
     */
    public void setMode(Attributes.Mode mode);

    /**
     * Return current mode.
     */
    public Attributes.Mode getMode();

    /**
     * Open will expand the item which posotion is <b>position</b>.
     *
     * @param position
     */
    public void openItem(int position);

    /**
     * close will close the open item.
     *
     * @param position
     */
    public void closeItem(int position);

    /**
     * will close all items expect the param <b>skipView</b>.
     *
     * @param skipView
     */
    public void closeAllExcept(SwipeLayout skipView);

    /**
     * will close all items.
     */
    public void closeAllItems();

    /**
     * return an list of the open Items position.
     *
     * @return
     */
    public List<Integer> getOpenItems();

    /**
     * return an list of open SwipeLayout.
     *
     * @return
     */
    public List<SwipeLayout> getOpenLayouts();

    /**
     * @param layout
     */
    public void removeShownLayouts(SwipeLayout layout);

    /**
     * If any mItem is opened.
     *
     * @param position it refers to the position of the mItem you want to query.
     * @return open status.
     */
    public boolean isOpen(int position);

}
