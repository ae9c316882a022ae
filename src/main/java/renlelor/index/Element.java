/*
 * A tree of named, typed nodes, each holding its name as a char array, a parent link, a type code,
 * an optional resource and a position. Building a child with the public constructor links it into
 * its parent's child list, and registers it with its resource when that resource differs from the
 * parent's. Queries match names character by character, build dotted qualified names by recursing
 * up to the root, search direct children by name and type, search the whole subtree by type, and
 * count nodes.
 */
package renlelor.index;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Element {

	private final char[] name;

	private final Element parent;

	private final int position;

	private final int type;

	private final Resource resource;

	/**
	 * Starts as the immutable shared empty list and is replaced by a private ArrayList on the
	 * first addChild.
	 */
	private List<Element> children = Collections.emptyList();

	/**
	 * Root constructor with no parent, no resource and position 0.
	 */
	Element(final String name, final int type) {
		parent = null;
		this.name = name.toCharArray();
		this.type = type;
		this.resource = null;
		this.position = 0;
	}

	/**
	 * The parent must be non-null, since both its resource and addChild are used. Only an element
	 * whose resource differs from its parent's is registered with that resource, so nested
	 * elements of the same resource are reached through that top element.
	 */
	public Element(final Element parent, final String name, final int type, final Resource resource, final int position) {
		this.parent = parent;
		this.name = name.toCharArray();
		this.type = type;
		this.resource = resource;
		if (this.resource != null && parent.getResource() != resource) {
			this.resource.addElement(this);
		}
		parent.addChild(this);
		this.position = position;
	}

	/**
	 * Element does not override equals, so this removes the given instance. On the shared empty
	 * list this finds nothing and returns without error.
	 */
	void removeChild(final Element element) {
		children.remove(element);
	}

	void addChild(final Element element) {
		// Swaps in a mutable list because the initial empty list rejects add. It also fires again
		// if removals have emptied an ArrayList, which then starts afresh.
		if (children.size() == 0) {
			children = new ArrayList<Element>();
		}
		children.add(element);
	}

	/**
	 * @param anotherName
	 *            the name to compare with
	 * @return true if this element has the given name
	 */
	public boolean isNamed(final String anotherName) {
		// Compares chars in place rather than building a String for each candidate. A null
		// argument throws.
		final int length = name.length;
		if (length != anotherName.length()) {
			return false;
		}
		for (int i = 0; i < length; i++) {
			if (name[i] != anotherName.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	public int getPosition() {
		return position;
	}

	public String getName() {
		return new String(name);
	}

	public String getQualifiedName() {
		final StringBuilder b = new StringBuilder();
		getQualifiedNameRec(b);
		return b.toString();
	}

	/**
	 * Prefixes are written first by recursing to the root; the root adds its name only if
	 * non-empty. A dot is added only once the buffer holds text, so root "" then "a" then "b"
	 * gives "a.b", not ".a.b".
	 */
	private void getQualifiedNameRec(final StringBuilder buf) {
		if (parent == null) { // root position
			if (name != null && name.length > 0) {
				buf.append(name);
			}
		} else {
			parent.getQualifiedNameRec(buf);
			if (buf.length() > 0) {
				buf.append(".");
			}
			buf.append(name);
		}
	}

	public Element getParent() {
		return parent;
	}

	public Resource getResource() {
		return resource;
	}

	/**
	 * Returns the field itself rather than a copy, so changes to it alter this tree, or fail while
	 * it is still the empty list.
	 */
	public List<Element> getChildren() {
		return children;
	}

	public int getType() {
		return type;
	}

	/**
	 * Find sub Element by name and type
	 * 
	 * @param name
	 *            the simple name of sub element
	 * @param type
	 *            the type of sub element
	 * @return List<Element>
	 */
	public List<Element> findElements(final String name, final int type) {
		// Looks at direct children only, in insertion order.
		final ArrayList<Element> elements = new ArrayList<Element>();
		for (final Element element : children) {
			if (element.getType() == type && element.isNamed(name)) {
				elements.add(element);
			}
		}
		return elements;
	}

	public List<Element> findAllElements(final String name) {
		final ArrayList<Element> elements = new ArrayList<Element>();
		for (final Element element : children) {
			if (element.isNamed(name)) {
				elements.add(element);
			}
		}
		return elements;
	}

	/**
	 * Depth-first pre-order over descendants; this element itself is never added.
	 */
	private void findElementsByTypeRec(final List<Element> elements, final int type) {
		for (final Element child : children) {
			if (child.getType() == type) {
				elements.add(child);
			}
			child.findElementsByTypeRec(elements, type);
		}
	}

	/**
	 * @param type
	 *            the type to look for
	 * @return all descendant elements of the given type
	 */
	public Collection<? extends Element> findElementsByType(final int type) {
		final ArrayList<Element> elements = new ArrayList<Element>();
		findElementsByTypeRec(elements, type);
		return elements;
	}

	/**
	 * @return the number of nodes in this subtree, this element included
	 */
	public int count() {
		// Starts at 1 to count this node before adding each child's subtree.
		int i = 1;
		for (final Element element : children) {
			i += element.count();
		}
		return i;
	}
}
