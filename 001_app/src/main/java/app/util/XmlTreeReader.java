package app.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.welririx.easyclick.StringDecryptor;

public class XmlTreeReader {

    private InputStream stream;

    public XmlTreeReader(InputStream stream) {
        this.stream = stream;
    }

    private List<ViewSpec> parseNodeList(NodeList list) {
        List<ViewSpec> result = new ArrayList<ViewSpec>();
        for (int i = 0; i < list.getLength(); i++) {
            ViewSpec view = parseNode(list.item(i));
            if (view != null) {
                result.add(view);
            }
        }
        return result;
    }

    private ViewSpec parseNode(Node node) {
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return null;
        }
        ViewSpec viewSpec = new ViewSpec();
        viewSpec.setTag(node.getNodeName());
        // attributes
        NamedNodeMap attributes = node.getAttributes();
        HashMap<String, String> attrs = new HashMap<String, String>();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            String key = attribute.getNodeName();
            if (key.startsWith(StringDecryptor.decrypt(""))) {
                key = key.replace(StringDecryptor.decrypt(""), "");
            }
            if (key.startsWith(StringDecryptor.decrypt(""))) {
                key = key.replace(StringDecryptor.decrypt(""), "");
            }
            attrs.put(key, attribute.getNodeValue());
        }
        viewSpec.setAttributes(attrs);
        // children
        NodeList children = node.getChildNodes();
        if (children != null && children.getLength() != 0) {
            viewSpec.setChildren(parseNodeList(children));
        }
        return viewSpec;
    }

    public ViewSpec readDocument() throws IOException, ParserConfigurationException, SAXException {
        if (stream == null) {
            return null;
        }
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // keep external entities out of the parsed document where the parser allows it
        try {
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
            // the parser does not support these features
        }
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.parse(stream);
        doc.getDocumentElement().normalize();
        // Here comes the root node
        return parseNode(doc.getDocumentElement());
    }
}
