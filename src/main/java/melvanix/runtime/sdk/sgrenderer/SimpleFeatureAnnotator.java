/*
 * Holds labelling settings for features: whether duplicates and overlaps are allowed, a field id
 * and a text symbol. LoadXML and SaveXML carry these through XML attributes plus a LabelTextSymbol
 * child element. LoadXML rebuilds the text symbol from that child through XMLAdapter, and SaveXML
 * fills the child only when the symbol implements IPersistXML. Annotate has an empty body, so the
 * class only stores and persists these settings.
 */
package melvanix.runtime.sdk.sgrenderer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureAnnotator;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ITextSymbol;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.XML;

public class SimpleFeatureAnnotator implements IFeatureAnnotator, IPersistXML {
    // Field

    private boolean _AllowDuplicate = true;

    private boolean _AllowOverlap = false;

    /**
     * Defaults to -1; LoadXML overwrites it only when a FieldID attribute is present, so an absent
     * attribute keeps the earlier value.
     */
    private int _FieldID = -1;

    private ITextSymbol _TextSymbol = null;

    // Construct
    @SuppressWarnings("deprecation")
    public SimpleFeatureAnnotator() {

        _AllowDuplicate = true;
        _AllowOverlap = false;

        _FieldID = -1;

        // A default text symbol means getTextSymbol returns an object before setTextSymbol or
        // LoadXML is called.
        _TextSymbol = new TextSymbol();
    }

    // Property
    public boolean getAllowDuplicate() {
        return _AllowDuplicate;
    }

    public void setAllowDuplicate(boolean value) {
        _AllowDuplicate = value;
    }

    public boolean getAllowOverlap() {
        return _AllowOverlap;
    }

    public void setAllowOverlap(boolean value) {
        _AllowOverlap = value;
    }

    public int getFieldID() {
        return _FieldID;
    }

    public void setFieldID(int value) {
        _FieldID = value;
    }

    public ITextSymbol getTextSymbol() {
        return _TextSymbol;
    }

    public void setTextSymbol(ITextSymbol value) {
        _TextSymbol = value;

    }

    // Method

    public void Annotate(IFeature Feature, IDisplay Display) {
    }

    public void LoadXML(Document document, Node node) {
        String _NodeName = "";
        String _TextContent = "";
        Node _SymbolNode;
        // Boolean.parseBoolean yields true only for "true" in any letter case and false for
        // anything else. A non-numeric FieldID throws NumberFormatException out of this method,
        // and attributes after it are not applied.
        for (int i = 0; i < node.getAttributes().getLength(); i++) {
            _NodeName = node.getAttributes().item(i).getNodeName();
            _TextContent = node.getAttributes().item(i).getTextContent();
            if (_NodeName.equals("AllowDuplicate")) {
                this._AllowDuplicate = Boolean.parseBoolean(_TextContent);
            } else if (_NodeName.equals("AllowOverlap")) {
                this._AllowOverlap = Boolean.parseBoolean(_TextContent);
            } else if (_NodeName.equals("FieldID")) {
                this._FieldID = Integer.parseInt(_TextContent);
            }
        }
        _SymbolNode = XML.getNodeFromNodeList(node.getChildNodes(),
                "LabelTextSymbol");
        // Without a LabelTextSymbol child the existing text symbol is kept; with one, the
        // adapter's result is cast to ITextSymbol.
        if (_SymbolNode != null) {
            this.setTextSymbol((ITextSymbol) XMLAdapter
                    .getSymbolFromXMLNode(document, _SymbolNode));
        }
    }

    public void SaveXML(Document document, Node node) {
        Element element = (Element) node;
        // Identifies the object type in the saved XML; LoadXML does not read it back.
        element.setAttribute("clsid", "SGRender.FeatureAnnotator.1");
        element.setAttribute("version", "2.0.0.0");

        element.setAttribute("AllowDuplicate",
                String.valueOf(this._AllowDuplicate));

        element.setAttribute("AllowOverlap", String.valueOf(this._AllowOverlap));
        element.setAttribute("FieldID", String.valueOf(this._FieldID));

        Element LabelTextSymbolElement = document
                .createElement("LabelTextSymbol");
        // A null text symbol, or one that is not IPersistXML, leaves the child empty, but the
        // child is still appended so the element is always present.
        if (this._TextSymbol != null
                && this._TextSymbol instanceof IPersistXML) {
            ((IPersistXML) this._TextSymbol).SaveXML(document,
                    LabelTextSymbolElement);
        }
        element.appendChild(LabelTextSymbolElement);
    }
}
