/*
 * Opens an SWT window for browsing an Index in two tabs beside a text pane. The "Index" tab shows
 * the element tree below the root. The "Resource Index" tab shows the given folders as a file
 * tree, where each file or folder registered as a resource also lists that resource's elements.
 * FileIndexPresenter handles File nodes itself and passes every other node to the shared
 * IndexPresenter, so elements look the same in both tabs. Selecting an element in either tab shows
 * the text the IndexResourceHandler extracts for it. inspect runs the event loop and returns only
 * after the window is closed.
 */
package renlelor.index.opt;

import renlelor.index.Element;
import renlelor.index.Index;
import renlelor.index.IndexResourceHandler;
import renlelor.index.Resource;

import elorn.util.tree.TreeController;
import elorn.util.tree.TreePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Tree;

/**
 * Tools for inspecting index
 */
public class InspectIndex {

    /**
     * Any node that is not a File is cast to Element, so the tree must contain only these two
     * kinds.
     */
    static class FileIndexPresenter implements TreePresenter<File[], Object> {

        /**
         * Images are loaded from files next to this class when the presenter is built, which
         * inspect does after creating its Display.
         */
        Image folderImage = new Image(null, InspectIndex.class.getResourceAsStream("folder.gif"));
        Image fileImage = new Image(null, InspectIndex.class.getResourceAsStream("file.png"));

        IndexPresenter presenter;
        private final Index index;

        public FileIndexPresenter(final Index index, final IndexPresenter presenter) {
            this.index = index;
            this.presenter = presenter;
        }

        /**
         * @see elorn.util.tree.TreePresenter#getRoots(java.lang.Object)
         */
        public List<? extends File> getRoots(final File[] input) {
            // Each given root folder becomes a top-level node, in array order.
            return Arrays.asList(input);
        }

        /**
         * @see elorn.util.tree.TreePresenter#hasChildren(java.lang.Object)
         */
        public boolean hasChildren(final Object o) {
            // A directory always counts as expandable, even when empty. A plain file does only if
            // the index has a resource keyed by its absolute path.
            if (o instanceof File) {
                final File file = (File) o;
                if (!file.isDirectory() && index.getResource(file.getAbsoluteFile().getAbsolutePath()) == null) {
                    return false;
                }
                return true;
            }
            return presenter.hasChildren((Element) o);
        }

        /**
         * @see elorn.util.tree.TreePresenter#getChildren(java.lang.Object)
         */
        public List<? extends Object> getChildren(final Object o) {
            if (o instanceof File) {
                final File file = (File) o;
                final List<Object> list = new ArrayList<Object>();
                if (file.isDirectory()) {
                    list.addAll(Arrays.asList(file.listFiles()));
                }
                // The lookup key is the absolute path, so it must match the location string passed
                // to the index handler's begin. Resource elements follow any directory entries.
                Resource resource = index.getResource(file.getAbsoluteFile().getAbsolutePath());
                if (resource != null) {
                    list.addAll(resource.getElements());
                }
                return list;
            }
            return presenter.getChildren((Element) o);
        }

        /**
         * @see elorn.util.tree.TreePresenter#getText(java.lang.Object)
         */
        public String getText(final Object o) {
            if (o instanceof File) {
                final File file = (File) o;
                // Shows only the last path segment, not the full path.
                return file.getName();
            }
            return presenter.getText((Element) o);
        }

        /**
         * @see elorn.util.tree.TreePresenter#getImage(java.lang.Object)
         */
        public Image getImage(final Object o) {
            if (o instanceof File) {
                final File file = (File) o;
                if (file.isDirectory()) {
                    return folderImage;
                }
                return fileImage;
            }
            return presenter.getImage((Element) o);
        }
    }

    /**
     * Presents the element tree; the root itself is hidden because its children are used as the
     * roots.
     */
    static class IndexPresenter implements TreePresenter<Element, Element> {

        Image structureImage = new Image(null, InspectIndex.class.getResourceAsStream("structural.gif"));
        Image elementImage = new Image(null, InspectIndex.class.getResourceAsStream("element.gif"));

        private final Index index;
        /**
         * Display names indexed by type code.
         */
        private final String[] typeNames;

        public IndexPresenter(final Index index, final String[] typeNames) {
            this.index = index;
            this.typeNames = typeNames;
        }

        /**
         * @see elorn.util.tree.TreePresenter#getRoots(java.lang.Object)
         */
        public List<? extends Element> getRoots(final Element root) {
            return root.getChildren();
        }

        /**
         * @see elorn.util.tree.TreePresenter#hasChildren(java.lang.Object)
         */
        public boolean hasChildren(final Element element) {
            if (element.getChildren().size() > 0) {
                return true;
            }
            return false;
        }

        /**
         * @see elorn.util.tree.TreePresenter#getChildren(java.lang.Object)
         */
        public List<? extends Element> getChildren(final Element element) {
            return element.getChildren();
        }

        /**
         * @see elorn.util.tree.TreePresenter#getText(java.lang.Object)
         */
        public String getText(final Element element) {
            // With typeNames of length 3, type 2 named Foo shows "Foo: " plus the third name. A
            // type past the array shows the bare name.
            if (element.getType() < typeNames.length) {
                return element.getName() + ": " + typeNames[element.getType()];
            }
            return element.getName();
        }

        /**
         * @see elorn.util.tree.TreePresenter#getImage(java.lang.Object)
         */
        public Image getImage(final Element element) {
            // Types below the index's structured-type count are shared structure nodes; higher
            // types are per-resource elements.
            if (element.getType() >= index.getNbStructuredTypes()) {
                return elementImage;
            }
            return structureImage;
        }
    }

    /**
     * Opens a window showing the index tree and the resource tree, with the extracted text of the selected element.
     */
    public static void inspect(final Index index, final File[] rootFolders, final IndexResourceHandler handler, final String[] typeNames) {
        // The Display and Shell are created and owned here and released when the loop ends.
        final Display display = new Display();
        final Shell shell = new Shell(display);
        shell.setSize(800, 600);
        shell.setLayout(new FillLayout());

        // The sash puts the tabbed trees on the left and the text pane on the right.
        final SashForm sashForm = new SashForm(shell, SWT.SMOOTH);
        sashForm.setLayout(new FillLayout());

        final TabFolder tabFolder = new TabFolder(sashForm, SWT.TOP);
        tabFolder.setLayout(new FillLayout());
        final TabItem tabItemIndex = new TabItem(tabFolder, SWT.NONE);
        tabItemIndex.setText("Index");
        final Tree indexTree = new Tree(tabFolder, SWT.FULL_SELECTION);
        tabItemIndex.setControl(indexTree);

        final TabItem tabItemResourceIndex = new TabItem(tabFolder, SWT.NONE);
        tabItemResourceIndex.setText("Resource Index");
        final Tree resourceTree = new Tree(tabFolder, SWT.FULL_SELECTION);
        tabItemResourceIndex.setControl(resourceTree);

        // One IndexPresenter serves both trees, so element labels and icons match across tabs.
        final IndexPresenter indexPresenter = new IndexPresenter(index, typeNames);
        final TreeController<Element, Element> indexController = new TreeController<Element, Element>(indexTree, indexPresenter);
        final TreeController<File[], Object> resourceIndexController = new TreeController<File[], Object>(resourceTree, new FileIndexPresenter(index,
                indexPresenter));

        indexController.setInput(index.getRoot());
        resourceIndexController.setInput(rootFolders);

        final StyledText styledText = new StyledText(sashForm, SWT.H_SCROLL | SWT.V_SCROLL);

        // Shared by both trees. Only Element selections change the text; selecting a File leaves
        // the previous text. A null extraction shows "nothing", and any Throwable is printed so it
        // does not leave the event loop.
        final SelectionAdapter listener = new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                try {
                    if (e.item != null) {
                        // Reads the node the tree item carries as its data.
                        final Object selection = e.item.getData();
                        if (selection instanceof Element) {
                            final String extractedText = handler.extractText((Element) selection);
                            if (extractedText != null) {
                                styledText.setText(extractedText);
                            } else {
                                styledText.setText("nothing");
                            }
                        }
                    }
                } catch (final Throwable ex) {
                    ex.printStackTrace();
                }
            }
        };
        indexTree.addSelectionListener(listener);
        resourceTree.addSelectionListener(listener);

        // Gives the trees about a fifth of the width and the text the rest.
        sashForm.setWeights(new int[] { 2, 8 });

        // pack resizes the shell to its preferred size, replacing the 800 by 600 set earlier.
        shell.pack();

        shell.open();
        // Blocks the caller, dispatching events and sleeping when none are pending, until the
        // shell is disposed.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
    }

}
