package renlelor.index;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Index of files.<br>
 */
public class Index {

	/**
	 * The syntax type of root package
	 */
	public static final int ROOT_TYPE = 0;

	/**
	 * The number of types allowed to be used to build Packages trees.
	 */
	private final int nbStructuredTypes;

	/**
	 * The root package.
	 */
	private Element root = new Element("", ROOT_TYPE);

	/**
	 * Map from CU absolute path to Resource.
	 */
	private Map<String, Resource> resources = new HashMap<String, Resource>();

	public Index(final int nbStructuredTypes) {
		this.nbStructuredTypes = nbStructuredTypes;
	}

	/**
	 * @return nbStructuredTypes
	 */
	public int getNbStructuredTypes() {
		return nbStructuredTypes;
	}

	/**
	 * Gets the root package of the index.
	 * 
	 * @return the root package
	 */
	public Element getRoot() {
		return root;
	}

	/**
	 * @return index nodes count
	 */
	public int count() {
		return root.count();
	}

	/**
	 * Create an IndexHandler to build this index
	 * 
	 * @return the handler
	 */
	public IndexHandler createHandler() {
		// The handler keeps a cursor starting at root that begin never resets, so each compilation
		// unit must balance beginElement and endElement.
		return new IndexHandler() {

			/**
			 * Current package you are working on. At beginning this must to be the root package index.
			 */
			private Element currentElement = root;

			/**
			 * The current resource.
			 */
			private Resource resource = null;

			public void begin(final String resourceLocation, final long timestamp) {
				resource = getOrCreateResource(resourceLocation, timestamp);
			}

			public void beginElement(String simpleName, final int type, final int position) {
				// Unnamed elements get the first free "$1", "$2", ... among the current element's
				// direct children, whatever their type.
				if (simpleName == null) {
					int i = 1;
					simpleName = "$" + i;
					while (currentElement.findAllElements(simpleName).size() > 0) {
						simpleName = "$" + ++i;
					}
				}
				// Types below nbStructuredTypes are merged: an existing child with the same name
				// and type is reused, keeping its first position. It carries no resource, so
				// removeResources leaves it. Other types always create a new element owned by the
				// current resource.
				if (type < nbStructuredTypes) {
					final List<Element> elements = currentElement.findElements(simpleName, type);
					if (elements.size() == 0) {
						currentElement = new Element(currentElement, simpleName, type, null, position);
					} else {
						currentElement = elements.get(0);
					}
				} else {
					currentElement = new Element(currentElement, simpleName, type, resource, position);
				}
			}

			@Override
			public void contentItem(final String item) {
				resource.addContentItem(item);
			}

			public void endElement() {
				if (currentElement.getParent() == null) {
					System.err.println("Warning no active package !! in " + resource.getLocation());
				} else {
					currentElement = currentElement.getParent();
				}
			}

			public void end() {
				if (currentElement != root) {
					System.err.println("Warning no nb begin != nb end " + resource.getLocation());
				}
			}
		};
	}

	/**
	 * @param location
	 *            the resource location
	 * @param timestamp
	 *            the resource timestamp
	 * @return the existing or newly created resource, or null if location is null
	 */
	private Resource getOrCreateResource(final String location, final long timestamp) {
		if (location == null) {
			return null;
		}
		Resource resource = resources.get(location);
		// An existing resource keeps its first timestamp; later timestamps are ignored.
		if (resource == null) {
			resource = new Resource(location, timestamp);
			resources.put(location, resource);
		}
		return resource;
	}

	/**
	 * Gets the resource associated to a file absolute path.
	 * 
	 * @param absolutePath
	 *            the file absolute path
	 * @return the found resource or null
	 */
	public Resource getResource(final String absolutePath) {
		return resources.get(absolutePath);
	}

	/**
	 * Finds resources which absolute path starts with given path.
	 * 
	 * @param absolutePath
	 *            the path to match
	 * @return found resources
	 */
	public List<Resource> findResources(final String absolutePath) {
		final List<Resource> foundResources = new ArrayList<Resource>();
		for (final Map.Entry<String, Resource> entry : resources.entrySet()) {
			// This is a plain string prefix test: "/a/b" also matches "/a/bc/x". Result order
			// follows HashMap iteration.
			if (entry.getKey().startsWith(absolutePath)) {
				foundResources.add(entry.getValue());
			}
		}
		return foundResources;
	}

	/**
	 * Remove resources.
	 * 
	 * @param resourcesToRemove
	 *            the resources to remove
	 */
	public void removeResources(final Resource[] resourcesToRemove) {
		for (final Resource resourceToRemove : resourcesToRemove) {
			// Only resources still in the map are processed. Their top elements are detached,
			// while merged structured ancestors stay, possibly empty.
			if (resources.remove(resourceToRemove.getLocation()) != null) {
				for (final Element element : resourceToRemove.getElements()) {
					removeElement(element);
				}
			}
		}
	}

	private void removeElement(final Element element) {
		if (element.getParent() != null) {
			element.getParent().removeChild(element);
		}
	}
}
