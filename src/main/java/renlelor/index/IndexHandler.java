package renlelor.index;

/**
 * The index entries handler.
 */
public interface IndexHandler {

    /**
     * Begin compilation unit
     * 
     * @param resourceLocation
     *            the resource physical location
     */
    void begin(String resourceLocation, long timestamp);

    /**
     * Begin a code structured element
     * 
     * @param simpleName
     *            the name of this element
     * @param type
     *            the structured element type
     * @param position
     *            the line position of the element
     */
    void beginElement(String simpleName, int type, int position);

    /**
     * Adds an item to the resource opened by begin; the index implementation needs a non-null
     * location there.
     */
    void contentItem(String item);

    /**
     * End of current elemnt self structure
     */
    void endElement();

    /**
     * End compilation unit
     */
    void end();
}
