/*
 * Tests an Index fed through its IndexHandler the way a parser would: begin a file, nest
 * beginElement and endElement calls, add content items, then end. JUnit makes a fresh index and
 * handler for each test, and the tests check that elements of the same name are shared across
 * files while each file owns what it declares under them, how resources and elements are found,
 * and what removing a resource leaves behind.
 */
package renlelor.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

public class IndexTest {

	private final Index index = new Index(2);

	private final IndexHandler handler = index.createHandler();

	/**
	 * Feeds a file declaring the given types in package p.q, as a parser would.
	 */
	private Resource declare(final String path, final String... types) {
		handler.begin(path, 1L);
		handler.beginElement("p", 1, 1);
		handler.beginElement("q", 1, 1);
		handler.contentItem("java.util.List");
		for (final String type : types) {
			// Each type is begun and ended at once, so it sits directly under q with no children
			// of its own.
			handler.beginElement(type, 2, 3);
			handler.endElement();
		}
		handler.endElement();
		handler.endElement();
		handler.end();
		return index.getResource(path);
	}

	private Element q() {
		// Reaches p.q as the first child of the first root child; it throws
		// IndexOutOfBoundsException if no file has been declared yet.
		return index.getRoot().getChildren().get(0).getChildren().get(0);
	}

	@Test
	public void filesSharePackagesAndOwnTheirElements() {
		final Resource a = declare("/src/a/A.java", "A");
		handler.begin("/src/a/B.java", 2L);
		handler.beginElement("p", 1, 1);
		handler.beginElement("q", 1, 1);
		handler.beginElement("B", 2, 3);
		// An element begun with a null name gets a generated one, which the asserts below expect
		// to be $1 and then $2 under B.
		handler.beginElement(null, 2, 4);
		handler.endElement();
		handler.beginElement(null, 2, 5);
		handler.endElement();
		handler.endElement();
		handler.endElement();
		handler.endElement();
		handler.end();
		handler.endElement(); // one too many: the handler stays at the root

		// Both files opened p, yet the root has one child, so same-named elements merge across
		// resources.
		assertEquals(1, index.getRoot().getChildren().size());
		final Element q = q();
		assertEquals(1, q.getParent().getChildren().size());
		assertEquals(2, q.getChildren().size());
		final Element elementA = q.getChildren().get(0);
		final Element elementB = q.getChildren().get(1);
		// A's resource lists only A, not the shared p and q, and q itself has no resource.
		assertEquals(Arrays.asList(elementA), a.getElements());
		assertSame(a, elementA.getResource());
		assertNull(q.getResource());
		assertEquals("p.q.A", elementA.getQualifiedName());
		assertEquals(Arrays.asList(elementB), index.getResource("/src/a/B.java").getElements());
		assertEquals("p.q.B.$1", elementB.getChildren().get(0).getQualifiedName());
		assertEquals("$2", elementB.getChildren().get(1).getName());

		// A file in another folder but the same package adds its type under the same q, giving 3
		// children.
		declare("/src/b/C.java", "C");
		assertEquals(3, q().getChildren().size());
	}

	@Test
	public void findsResourcesAndElements() {
		final Resource a = declare("/src/a/A.java", "A", "A2");
		final Resource b = declare("/src/a/B.java", "B");
		declare("/src/b/C.java", "C");

		assertSame(a, index.getResource("/src/a/A.java"));
		assertNull(index.getResource("/src/a"));
		// findResources matches a path prefix, so '/src/a/' finds A.java and B.java, while
		// getResource needs the exact path.
		assertEquals(2, index.findResources("/src/a/").size());
		assertEquals(Arrays.asList(b), index.findResources("/src/a/B"));
		// The second argument filters by element type: A2 was declared as type 2, so asking for
		// type 1 finds nothing.
		assertEquals(Arrays.asList(a.getElements().get(1)), q().findElements("A2", 2));
		assertEquals(0, q().findElements("A2", 1).size());
		assertEquals(1, q().findAllElements("B").size());
		assertEquals(4, index.getRoot().findElementsByType(2).size());
		assertEquals(2, index.getRoot().findElementsByType(1).size());
		// Seven is one more than the 6 named elements p, q, A, A2, B and C.
		assertEquals(7, index.count());
	}

	@Test
	public void removingAFileKeepsWhatOthersDeclared() {
		final Resource a = declare("/src/a/A.java", "A");
		final Resource b = declare("/src/a/B.java", "B");

		index.removeResources(new Resource[] { a });

		assertNull(index.getResource("/src/a/A.java"));
		// Only A leaves q, while p and q stay because B still declares under them.
		assertEquals(b.getElements(), q().getChildren());
		assertEquals(4, index.count());
	}
}
