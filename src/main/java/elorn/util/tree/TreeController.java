package elorn.util.tree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Fills an SWT tree from a {@link TreePresenter}, making the child items of an item when it is first expanded.
 * 
 * @param <I>
 *            the input type
 * @param <E>
 *            the element type
 */
public class TreeController<I, E> {

    /**
     * Real children carry their element as data, so a lone child with null data can only be the
     * placeholder that createItem adds. This rule means no element may be null.
     */
    private final Tree tree;

    private final TreePresenter<I, E> presenter;

    /**
     * @param tree
     *            the tree to fill
     * @param presenter
     *            the presenter of the input
     */
    public TreeController(final Tree tree, final TreePresenter<I, E> presenter) {
        this.tree = tree;
        this.presenter = presenter;
        tree.addListener(SWT.Expand, new Listener() {
            @SuppressWarnings("unchecked")
            public void handleEvent(final Event event) {
                final TreeItem item = (TreeItem) event.item;
                final TreeItem[] items = item.getItems();
                // Only an item that has never been expanded passes this test. After it is filled,
                // later expansions leave its children alone. If getChildren returns an empty list,
                // the item is left with no children.
                if (items.length == 1 && items[0].getData() == null) {
                    // The placeholder is removed first so it never shows as a blank row among the
                    // real children.
                    items[0].dispose();
                    for (final E child : presenter.getChildren((E) item.getData())) {
                        createItem(new TreeItem(item, SWT.NONE), child);
                    }
                }
            }
        });
    }

    /**
     * Replaces the tree items with one item per root of the input.
     * 
     * @param input
     *            the tree input
     */
    public void setInput(final I input) {
        tree.removeAll();
        for (final E root : presenter.getRoots(input)) {
            createItem(new TreeItem(tree, SWT.NONE), root);
        }
    }

    private void createItem(final TreeItem item, final E element) {
        item.setText(presenter.getText(element));
        item.setImage(presenter.getImage(element));
        // The expand listener reads this back to ask for the children. It also keeps the item
        // apart from a placeholder.
        item.setData(element);
        if (presenter.hasChildren(element)) {
            new TreeItem(item, SWT.NONE); // placeholder until first expanded
        }
    }
}
