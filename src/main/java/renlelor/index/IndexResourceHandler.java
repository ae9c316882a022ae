package renlelor.index;

/**
 * This interface define operation you can do on index resource.
 */
public interface IndexResourceHandler {

    /**
     * Extract source code of an index entry.
     * 
     * @param e
     *            the syntax unit to retrieve source code.
     * @return the extracted string.
     */
    String extractText(Element e);
}
