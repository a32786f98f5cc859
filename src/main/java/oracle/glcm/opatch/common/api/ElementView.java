/*
 * Implements the metadata interfaces with dynamic proxies over DOM elements, so reading and
 * writing XML needs no per-type classes. of wraps an element, invoke dispatches on the method
 * name, and get and set map each property onto an attribute, a single child element, or repeated
 * children named by singular. Nested interfaces come back as further views that share the same
 * onChange. element brings values into a document, moving an existing view's element or copying a
 * caller object's getters. parse, write and newDocument do the file and parser work for
 * DomainConfigInventoryImpl and the factory.
 */
package oracle.glcm.opatch.common.api;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reflective view of an XML element as any metadata interface. A getter reads the attribute or
 * child elements named after its property in lower snake_case, a setter writes them, and createFoo
 * makes a new element foo of the same document. A deploy artifact's save and validate are served
 * here too.
 */
final class ElementView implements InvocationHandler {

    private final Element element;
    private final Runnable onChange;

    private ElementView(Element element, Runnable onChange) {
        this.element = element;
        this.onChange = onChange;
    }

    /**
     * Returns element seen as type; onChange, when not null, runs after each setter of this view
     * and of the views reached through it.
     */
    static <T> T of(Class<T> type, Element element, Runnable onChange) {
        // The proxy is defined in type's class loader and implements only type.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                                                new ElementView(element, onChange)));
    }

    /** The element behind a view, or null when the object is no view. */
    static Element elementOf(Object view) {
        // Recognises only proxies handled by this class; a plain object or another kind of proxy
        // gives null, which makes element copy its getters instead.
        return view != null && Proxy.isProxyClass(view.getClass())
               && Proxy.getInvocationHandler(view) instanceof ElementView handler
            ? handler.element : null;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        try {
            if (method.getDeclaringClass() == Object.class) {
                switch (name) {
                    // Equality is identity of the wrapped element, so two views made separately
                    // over the same node are equal, and hashCode agrees; any other Object method,
                    // such as toString, gives the tag in angle brackets.
                    case "equals": return element == elementOf(args[0]);
                    case "hashCode": return System.identityHashCode(element);
                    default: return "<" + element.getTagName() + ">";
                }
            }
            // Matched before the prefix rules, so these two names never reach get; the proxy is
            // cast, so they only work on deploy artifact views.
            if (name.equals("save") || name.equals("validate")) {
                return deployCall((PatchDeployArtifact) proxy, name, args);
            }
            if (name.startsWith("create")) {
                // The new element belongs to the owning document but is not attached; it joins the
                // tree once passed to a setter. createFooBar, for example, gives a detached
                // foo_bar element.
                Element created = element.getOwnerDocument().createElement(property(name));
                return of(method.getReturnType(), created, onChange);
            }
            // A setter uses only its first argument and is typed by the method's generic
            // parameter, so list item types are known.
            if (name.startsWith("set")) {
                set(element, property(name), method.getGenericParameterTypes()[0], args[0]);
                // onChange runs after every setter, even one that leaves the element unchanged.
                if (onChange != null) {
                    onChange.run();
                }
                return null;
            }
            // Any other name, whatever its prefix, is read as a getter; args is passed on for the
            // phase-filtered list lookups.
            return get(property(name), method.getGenericReturnType(), args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private Object get(String property, Type type, Object[] args) throws Exception {
        Class<?> raw = rawClass(type);
        if (Collection.class.isAssignableFrom(raw)) {
            Class<?> item = rawClass(((ParameterizedType) type).getActualTypeArguments()[0]);
            List<Object> items = new ArrayList<>();
            // A collection is read from repeated children named by the property's singular:
            // getBugs reads every bug child, getCopyList every copy child.
            for (Element child : children(element, singular(property))) {
                // With an argument, which must be a PatchingPhase, only children whose
                // while_patching attribute equals the phase's value are returned; without one,
                // every child.
                if (args == null || ((PatchAutomation.PatchingPhase) args[0]).value()
                                        .equals(child.getAttribute("while_patching"))) {
                    // String items are the child's text; any other item type becomes a view of the
                    // child.
                    items.add(item == String.class ? child.getTextContent() : of(item, child, onChange));
                }
            }
            return items;
        }
        List<Element> named = children(element, property);
        if (raw.isInterface()) {
            // A single interface-typed property is the first child of that name, or null when
            // there is none.
            return named.isEmpty() ? null : of(raw, named.get(0), onChange);
        }
        // An attribute wins over a child element of the same name, whose text is the fallback.
        String text = element.hasAttribute(property) ? element.getAttribute(property)
            : named.isEmpty() ? null : named.get(0).getTextContent();
        // A primitive double cannot be null, so a missing value reads as 0; this has to come
        // before the null return below.
        if (raw == double.class) {
            return text == null ? 0d : Double.parseDouble(text);
        }
        if (text == null) {
            return null;
        }
        if (raw == Boolean.class) {
            return Boolean.valueOf(text);
        }
        if (raw == Calendar.class) {
            // Text is parsed in XML Schema date or dateTime lexical form.
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(text).toGregorianCalendar();
        }
        // Enums are built through their static fromValue(String); any other type gets the raw
        // text.
        return raw.isEnum() ? raw.getMethod("fromValue", String.class).invoke(null, text) : text;
    }

    private static void set(Element parent, String property, Type type, Object value) throws Exception {
        Class<?> raw = rawClass(type);
        Document doc = parent.getOwnerDocument();
        if (Collection.class.isAssignableFrom(raw)) {
            String itemName = singular(property);
            Class<?> itemType = rawClass(((ParameterizedType) type).getActualTypeArguments()[0]);
            // Setting a list replaces every existing item child, and a null collection just clears
            // them.
            children(parent, itemName).forEach(parent::removeChild);
            for (Object item : value == null ? List.of() : (Collection<?>) value) {
                // String items become text children; other items go through element, which moves
                // views in and copies plain objects.
                if (item instanceof String text) {
                    Element child = doc.createElement(itemName);
                    child.setTextContent(text);
                    parent.appendChild(child);
                } else {
                    parent.appendChild(element(doc, itemName, item, itemType));
                }
            }
        } else if (raw.isInterface()) {
            // A single nested object replaces all children of that name, and null leaves none.
            children(parent, property).forEach(parent::removeChild);
            if (value != null) {
                parent.appendChild(element(doc, property, value, raw));
            }
        } else if (value == null) {
            // A null scalar removes the attribute, so a later get falls back to a child element or
            // null.
            parent.removeAttribute(property);
        } else {
            // Enums are stored through their value() method and everything else through toString;
            // scalars are always written as attributes.
            parent.setAttribute(property, value instanceof Enum<?> constant
                ? (String) constant.getDeclaringClass().getMethod("value").invoke(value)
                : value.toString());
        }
    }

    /** A view moved in under name, or an element copied from the getters of a caller's object. */
    private static Element element(Document doc, String name, Object value, Class<?> type)
        throws Exception {
        Element source = elementOf(value);
        if (source != null) {
            // A view's element is used as is when it already belongs to doc, so appending moves it
            // from its old parent; one from another document is deep-copied with importNode first.
            // Either way it is renamed to the property's element name.
            Node moved = source.getOwnerDocument() == doc ? source : doc.importNode(source, true);
            return (Element) doc.renameNode(moved, null, name);
        }
        Element copy = doc.createElement(name);
        // Copies every public no-argument get or is method of type, inherited ones included,
        // through set, so nested values recurse and null values add nothing.
        for (Method getter : type.getMethods()) {
            if (getter.getParameterCount() == 0 && getter.getName().matches("(get|is).+")) {
                set(copy, property(getter.getName()), getter.getGenericReturnType(), getter.invoke(value));
            }
        }
        return copy;
    }

    private Object deployCall(PatchDeployArtifact artifact, String name, Object[] args) throws Exception {
        if (name.equals("save")) {
            try {
                // save writes the artifact's whole document to the path in its first argument,
                // replacing that file.
                write(element.getOwnerDocument(), new File((String) args[0]));
            } catch (IOException e) {
                throw new PatchMetadataWritingException("Cannot save the deploy artifact to " + args[0], e);
            }
            return null;
        }
        // validate with a path checks the file at that path instead of this view; an unreadable or
        // malformed file gives false rather than an exception.
        if (args != null) {
            try {
                Element root = parse(new File((String) args[0])).getDocumentElement();
                artifact = of(PatchDeployArtifact.class, root, null);
            } catch (IOException e) {
                return false;
            }
        }
        List<String> allowed = new ArrayList<>();
        // The allowed uptime options are the values of PatchUptimeOption's public fields, read
        // reflectively, so the check follows that type's constants.
        for (Field option : PatchDeployArtifact.PatchUptimeOption.class.getFields()) {
            allowed.add((String) option.get(null));
        }
        List<String> options = new ArrayList<>();
        options.add(artifact.getPatchUptimeOption());
        artifact.getPatchConfigAction().forEach(action -> options.add(action.getPatchUptimeOption()));
        // The artifact's own option and each config action's option are checked, and missing ones
        // are dropped, so an artifact with no options passes this part.
        options.removeIf(Objects::isNull);
        // True only when the patch id and upid are both set and every uptime option present is
        // allowed.
        return artifact.getPatchId() != null && artifact.getUpid() != null && allowed.containsAll(options);
    }

    /** Property of an accessor: the name less its prefix, CamelCase to lower snake_case. */
    static String property(String method) {
        // getPatchUpi gives patch_upi, and getHTTPPort gives http_port because the second rule
        // splits a run of capitals from the word that follows.
        return method.replaceFirst("^(get|is|set|create)", "")
            .replaceAll("([a-z])([A-Z])", "$1_$2")
            .replaceAll("([A-Z]+)([A-Z][a-z])", "$1_$2")
            .toLowerCase();
    }

    /** Element name of one item of a list property. */
    static String singular(String property) {
        // copy_list gives copy, dependencies gives dependency and bugs gives bug; a name with none
        // of these endings is used unchanged.
        if (property.endsWith("_list")) {
            return property.substring(0, property.length() - 5);
        }
        if (property.endsWith("ies")) {
            return property.substring(0, property.length() - 3) + "y";
        }
        return property.endsWith("s") ? property.substring(0, property.length() - 1) : property;
    }

    private static Class<?> rawClass(Type type) {
        // Strips type arguments, so List<Bug> gives List.
        return (Class<?>) (type instanceof ParameterizedType p ? p.getRawType() : type);
    }

    /** The direct child elements of parent with that name. */
    static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        // Only direct children are scanned, in document order; deeper elements with the same name
        // are ignored.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element child && child.getTagName().equals(name)) {
                found.add(child);
            }
        }
        return found;
    }

    static Document newDocument(String rootName) throws ParserConfigurationException {
        // Builds an empty document whose root has the given name; the factory uses deploy for new
        // deploy artifacts.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement(rootName));
        return doc;
    }

    static Document parse(File file) throws IOException {
        try {
            // Parser and configuration errors are folded into IOException, so callers handle one
            // failure type.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (SAXException | ParserConfigurationException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
    }

    /** Writes doc indented, after dropping the blank text between elements that indenting redoes. */
    static void write(Document doc, File file) throws IOException {
        dropBlankText(doc);
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Indenting makes the transformer add whitespace between elements; without
            // dropBlankText each read-modify-write would stack more blank lines.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(doc), new StreamResult(file));
        } catch (TransformerException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
    }

    private static void dropBlankText(Node parent) {
        for (Node node = parent.getFirstChild(), next; node != null; node = next) {
            next = node.getNextSibling();
            // Blank text is kept only when it is an element's sole child; blank runs beside other
            // nodes are removed.
            if (node.getNodeType() == Node.TEXT_NODE && node.getTextContent().isBlank()
                && (next != null || node.getPreviousSibling() != null)) {
                parent.removeChild(node);
            } else {
                dropBlankText(node);
            }
        }
    }
}
