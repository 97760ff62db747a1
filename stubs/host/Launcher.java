// Stand-in for the host IDE's start: loads the plug-in descriptor as the IDE would and runs its jobs.
package host;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the host's part: {@code load} reads META-INF/plugin.xml, creates every class it registers and
 * registers it, printing a line per class and a total (exit 1 if any fails).
 */
public class Launcher {
    /** One registered class: where the descriptor put it, its attributes there, and the object made. */
    public static final class Extension {
        public final String point;
        public final Map<String, String> attributes;
        public final Object instance;

        Extension(String point, Map<String, String> attributes, Object instance) {
            this.point = point;
            this.attributes = attributes;
            this.instance = instance;
        }
    }

    /** Attributes that name the class to create, in the descriptor's elements. */
    private static final List<String> CLASS_ATTRIBUTES =
        Arrays.asList("implementation", "implementationClass", "serviceImplementation", "instance", "factoryClass", "class");

    /** Everything registered by {@link #load()}, in descriptor order. */
    public static final List<Extension> EXTENSIONS = new ArrayList<>();

    private static boolean loaded;

    /** All instances registered at the given extension point (e.g. "com.intellij.fileType"). */
    public static List<Object> extensions(String point) {
        load();
        List<Object> result = new ArrayList<>();
        for (Extension extension : EXTENSIONS) {
            if (extension.point.equals(point)) result.add(extension.instance);
        }
        return result;
    }

    /** Loads the descriptor once; returns the number of classes that could not be created. */
    public static int load() {
        if (loaded) return 0;
        loaded = true;
        int failed = 0;
        try (InputStream in = Launcher.class.getResourceAsStream("/META-INF/plugin.xml")) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            for (Element section : children(root)) {
                String namespace = section.getAttribute("defaultExtensionNs");
                for (Element element : children(section)) {
                    String point = namespace.isEmpty() ? element.getTagName() : namespace + "." + element.getTagName();
                    String className = classOf(element);
                    if (className == null) continue;
                    try {
                        Object instance = Class.forName(className).getDeclaredConstructor().newInstance();
                        EXTENSIONS.add(new Extension(point, attributes(element), instance));
                        System.out.println("registered " + point + ": " + className);
                    }
                    catch (Throwable e) {
                        failed++;
                        System.out.println("FAILED " + point + ": " + className + ": " + e);
                    }
                }
            }
        }
        catch (Exception e) {
            throw new IllegalStateException("cannot read META-INF/plugin.xml", e);
        }
        System.out.println(EXTENSIONS.size() + " classes registered, " + failed + " failed");
        return failed;
    }

    private static String classOf(Element element) {
        for (String attribute : CLASS_ATTRIBUTES) {
            if (element.hasAttribute(attribute)) return element.getAttribute(attribute);
        }
        for (Element child : children(element)) {
            if (child.getTagName().equals("implementation-class")) return child.getTextContent().trim();
        }
        return null;
    }

    private static Map<String, String> attributes(Element element) {
        Map<String, String> result = new LinkedHashMap<>();
        for (int i = 0; i < element.getAttributes().getLength(); i++) {
            Node attribute = element.getAttributes().item(i);
            result.put(attribute.getNodeName(), attribute.getNodeValue());
        }
        return result;
    }

    private static List<Element> children(Element parent) {
        List<Element> result = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) result.add((Element)nodes.item(i));
        }
        return result;
    }

    public static void main(String[] args) {
        String command = args.length == 0 ? "" : args[0];
        switch (command) {
            case "load":
                System.exit(load() == 0 ? 0 : 1);
            default:
                System.err.println("usage: load");
                System.exit(2);
        }
    }
}
