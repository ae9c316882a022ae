package elorn.util.tree;

import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Tells a {@link TreeController} what to show of its input.
 * 
 * @param <I>
 *            the input type
 * @param <E>
 *            the element type
 */
public interface TreePresenter<I, E> {

    /**
     * @param input
     *            the tree input
     * @return the top level elements
     */
    List<? extends E> getRoots(I input);

    /**
     * @param element
     *            an element
     * @return true if the element has children
     */
    boolean hasChildren(E element);

    /**
     * @param element
     *            an element
     * @return the children of the element
     */
    List<? extends E> getChildren(E element);

    /**
     * @param element
     *            an element
     * @return the label of the element
     */
    String getText(E element);

    /**
     * @param element
     *            an element
     * @return the image of the element, or null
     */
    Image getImage(E element);
}
