/*
 * Runs InspectIndex.inspect on its own thread for an index with package p holding type A in
 * src/A.java, waits for its window, then drives its two trees with Expand and Selection events on
 * the display thread and checks labels and the shown text. Element labels join the name with the
 * label for its type, the resource tree goes folder, file, elements, and the text pane shows
 * extractText's result or 'nothing'. Disposing the shell lets inspect return, and the test fails
 * if its thread is still alive after 10 seconds.
 */
package renlelor.index.opt;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renlelor.index.Element;
import renlelor.index.Index;
import renlelor.index.IndexHandler;
import renlelor.index.IndexResourceHandler;

public class InspectIndexTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * Sends the event straight to the tree's listeners without any user action and returns the
     * item's children afterwards, so after Expand it returns whatever items the listeners created.
     */
    private static TreeItem[] send(final Tree tree, final int eventType, final TreeItem item) {
        final Event event = new Event();
        event.item = item;
        tree.notifyListeners(eventType, event);
        return item.getItems();
    }

    @Test
    public void showsTreesAndSelectedText() throws Exception {
        final File folder = temporaryFolder.newFolder("src");
        final File file = new File(folder, "A.java");
        file.createNewFile();
        final Index index = new Index(2);
        final IndexHandler handler = index.createHandler();
        handler.begin(file.getAbsolutePath(), file.lastModified());
        handler.beginElement("p", 1, 1);
        handler.beginElement("A", 2, 3);
        handler.endElement();
        handler.endElement();
        handler.end();

        // inspect keeps running until its shell closes, so it gets its own thread, which becomes
        // the display thread; as a daemon it cannot keep the JVM alive if the test gives up.
        final Thread thread = new Thread() {
            @Override
            public void run() {
                InspectIndex.inspect(index, new File[] { folder }, new IndexResourceHandler() {
                    public String extractText(final Element e) {
                        return e.getResource() == null ? null : "text of " + e.getName();
                    }
                }, new String[] { "root", "package", "type" });
            }
        };
        thread.setDaemon(true);
        thread.start();
        final Shell[] shell = new Shell[1];
        while (shell[0] == null) { // until inspect has opened its window
            Thread.sleep(50);
            // findDisplay returns null until inspect has created a Display on that thread, and
            // that case ends in the NullPointerException caught below.
            final Display display = Display.findDisplay(thread);
            try {
                display.syncExec(new Runnable() {
                    public void run() {
                        final Shell[] shells = display.getShells();
                        // Only a visible shell counts, so the checks start once the window is
                        // open.
                        if (shells.length > 0 && shells[0].isVisible()) {
                            shell[0] = shells[0];
                        }
                    }
                });
            } catch (final NullPointerException e) {
                // no display yet, or one still starting
            }
        }
        // SWT widgets may only be used on their display's thread, so every check runs through
        // syncExec.
        shell[0].getDisplay().syncExec(new Runnable() {
            public void run() {
                // The shell's first child is a sash holding the tab folder and then the text pane.
                final Control[] parts = ((SashForm) shell[0].getChildren()[0]).getChildren();
                final TabFolder tabs = (TabFolder) parts[0];
                final StyledText text = (StyledText) parts[1];
                assertEquals("Index", tabs.getItem(0).getText());
                assertEquals("Resource Index", tabs.getItem(1).getText());

                final Tree indexTree = (Tree) tabs.getItem(0).getControl();
                final TreeItem packageItem = indexTree.getItems()[0];
                assertEquals(1, indexTree.getItemCount());
                // With labels root, package and type, p was begun as type 1 and so reads 'p:
                // package'.
                assertEquals("p: package", packageItem.getText());
                assertEquals("A: type", send(indexTree, SWT.Expand, packageItem)[0].getText());
                send(indexTree, SWT.Selection, packageItem);
                // p has no resource, so extractText returns null and the pane shows 'nothing'.
                assertEquals("nothing", text.getText());

                final Tree resourceTree = (Tree) tabs.getItem(1).getControl();
                final TreeItem folderItem = resourceTree.getItems()[0];
                assertEquals("src", folderItem.getText());
                // Items fill their children only on Expand, so each level is expanded before it is
                // read.
                final TreeItem fileItem = send(resourceTree, SWT.Expand, folderItem)[0];
                assertEquals("A.java", fileItem.getText());
                final TreeItem[] elementItems = send(resourceTree, SWT.Expand, fileItem);
                assertEquals(1, elementItems.length);
                assertEquals("A: type", elementItems[0].getText());
                send(resourceTree, SWT.Selection, elementItems[0]);
                assertEquals("text of A", text.getText());
                // Disposing the shell lets inspect return so its thread can finish.
                shell[0].dispose();
            }
        });
        // Waits at most 10 seconds; the next line fails the test if inspect has not returned by
        // then.
        thread.join(10000);
        assertEquals(false, thread.isAlive());
    }
}
