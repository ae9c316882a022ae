package renlelor.index;

import java.util.ArrayList;
import java.util.List;

/**
 * An indexed file, with the elements it declares under shared elements and its content items.
 */
public class Resource {

	private final String location;

	private final long timestamp;

	/**
	 * Only elements directly under a shared element are kept here. Elements nested inside them are
	 * not listed.
	 */
	private final List<Element> elements = new ArrayList<Element>();

	private final List<String> contentItems = new ArrayList<String>();

	/**
	 * @param location
	 *            the resource absolute path
	 * @param timestamp
	 *            the resource timestamp
	 */
	public Resource(final String location, final long timestamp) {
		this.location = location;
		this.timestamp = timestamp;
	}

	/**
	 * @return the resource absolute path
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @param element
	 *            an element this resource declares directly under a shared element
	 */
	public void addElement(final Element element) {
		elements.add(element);
	}

	/**
	 * @return the elements this resource declares directly under shared elements, in order
	 */
	public List<Element> getElements() {
		// This returns the backing list, not a copy. A caller that changes it changes this
		// resource.
		return elements;
	}

	/**
	 * @param item
	 *            a content item of this resource, kept in order
	 */
	public void addContentItem(final String item) {
		contentItems.add(item);
	}
}
