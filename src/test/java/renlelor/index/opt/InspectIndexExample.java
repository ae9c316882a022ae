/*
 * Walks a folder, parses each .java file line by line into an Index through its handler, prints
 * the index count and opens InspectIndex on the folder. For each file the parser opens one type-1
 * element per package segment, records each import as a content item, begins and ends one type-2
 * element per line that matches TYPE, and closes the package elements before ending the file. The
 * extractText given to the inspector returns an element's file text from its line to the end.
 */
package renlelor.index.opt;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import renlelor.index.Element;
import renlelor.index.Index;
import renlelor.index.IndexHandler;
import renlelor.index.IndexResourceHandler;

/**
 * Indexes the .java files of a folder (src/main/java by default) with a line parser and opens the inspector on it.
 */
public class InspectIndexExample {

    /**
     * Matches a trimmed line that starts with any run of these modifiers and then class or
     * interface, capturing the name: 'public final class Foo extends Bar' yields Foo, while lines
     * starting with an annotation or declaring an enum do not match.
     */
    private static final Pattern TYPE = Pattern.compile("^(?:(?:public|protected|private|static|final|abstract) )*(?:class|interface) (\\w+)");

    public static void main(final String[] args) throws IOException {
        // Made absolute so each resource location is an absolute path that extractText can reopen.
        final File folder = new File(args.length > 0 ? args[0] : "src/main/java").getAbsoluteFile();
        final Index index = new Index(2);
        index(folder, index.createHandler());
        System.out.println(index.count());
        InspectIndex.inspect(index, new File[] { folder }, new IndexResourceHandler() {
            public String extractText(final Element e) {
                // Shared elements such as packages have no resource, so there is no text to show.
                if (e.getResource() == null) {
                    return null;
                }
                try {
                    final List<String> lines = Files.readAllLines(new File(e.getResource().getLocation()).toPath());
                    return String.join("\n", lines.subList(e.getPosition() - 1, lines.size()));
                } catch (final IOException ex) {
                    throw new UncheckedIOException(ex);
                }
            }
        }, new String[] { "root", "package", "type" });
    }

    private static void index(final File file, final IndexHandler handler) throws IOException {
        if (file.isDirectory()) {
            for (final File child : file.listFiles()) {
                index(child, handler);
            }
        } else if (file.getName().endsWith(".java")) {
            handler.begin(file.getAbsolutePath(), file.lastModified());
            final List<String> lines = Files.readAllLines(file.toPath());
            int segments = 0;
            for (int i = 0; i < lines.size(); i++) {
                final String line = lines.get(i).trim();
                final Matcher type = TYPE.matcher(line);
                if (line.startsWith("package ")) {
                    // Skips 'package ' and splits on dots: 'package a.b;' begins a, then b inside
                    // a, both at the package line's number.
                    for (final String segment : line.substring(8, line.indexOf(';')).trim().split("\\.")) {
                        handler.beginElement(segment, 1, i + 1);
                        segments++;
                    }
                } else if (line.startsWith("import ")) {
                    // Skips 'import ', so a static import keeps its 'static ' prefix.
                    handler.contentItem(line.substring(7, line.indexOf(';')).trim());
                } else if (type.find()) {
                    // Closed at once, so nested classes land beside top-level ones under the
                    // package.
                    handler.beginElement(type.group(1), 2, i + 1);
                    handler.endElement();
                }
            }
            // Closes exactly the package segments opened, so the handler is back at the root
            // before end.
            for (int i = 0; i < segments; i++) {
                handler.endElement();
            }
            handler.end();
        }
    }
}
