package dom;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed HTML page, or a part of it: the elements it holds, looked up by class name or
 * attribute.
 */
public class ParsedDocument {

    private final Elements elements;

    public ParsedDocument(Elements elements) {
        this.elements = elements;
    }

    /**
     * Every element under these ones with the given class, each as its own ParsedDocument.
     */
    public List<ParsedDocument> select(String className) {
        return wrapEach(byClass(className));
    }

    /**
     * The first element under these ones with the given class; empty (size 0) when none has it.
     */
    public ParsedDocument selectFirst(String className) {
        Elements first = new Elements();
        Element match = byClass(className).first();
        if (match != null) first.add(match);
        return new ParsedDocument(first);
    }

    /**
     * Every element under these ones that carries the given attribute.
     */
    public List<ParsedDocument> selectWithAttribute(String attribute) {
        Elements found = new Elements();
        for (Element element : elements) {
            found.addAll(element.getElementsByAttribute(attribute));
        }
        return wrapEach(found);
    }

    /**
     * The attribute's value on the first element that has it, or "".
     */
    public String attr(String attribute) {
        return elements.attr(attribute);
    }

    /**
     * The combined text of the elements.
     */
    public String text() {
        return elements.text();
    }

    /**
     * How many elements this holds.
     */
    public int size() {
        return elements.size();
    }

    private Elements byClass(String className) {
        Elements found = new Elements();
        for (Element element : elements) {
            found.addAll(element.getElementsByClass(className));
        }
        return found;
    }

    private static List<ParsedDocument> wrapEach(Elements found) {
        List<ParsedDocument> list = new ArrayList<>();
        for (Element element : found) {
            list.add(new ParsedDocument(new Elements(element)));
        }
        return list;
    }
}
