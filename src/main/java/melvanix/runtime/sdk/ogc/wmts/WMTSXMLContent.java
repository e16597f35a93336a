/*
 * Holds the parsed Contents section of a WMTS capabilities document as a list of layer records and
 * a list of tile matrix sets, both built once in the constructor. Each direct Layer child becomes
 * a WMTSXMLLayer, and each direct TileMatrixSet child becomes a TileMatrixSet with its TileMatrix
 * entries in document order. The getters hand out the internal lists and records directly, and
 * callers read their protected fields to build GetTile URLs and extents.
 */
package melvanix.runtime.sdk.ogc.wmts;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.utility.XML;

public class WMTSXMLContent {
    /**
     * Layer records in document order; the indices passed to getWMTSLayer follow this order.
     */
    private List<WMTSXMLLayer> _WMTSXMLLayers = new ArrayList<WMTSXMLLayer>();
    private List<TileMatrixSet> _TileMatrixSets = new ArrayList<TileMatrixSet>();
    private String _OriginalURL = "";

    /**
     * Only direct children are examined, so the TileMatrixSet names nested inside a layer's
     * TileMatrixSetLink are not mistaken for set definitions.
     */
    public WMTSXMLContent(NodeList nodeList, String OriginalURL) {
        _WMTSXMLLayers.clear();
        _OriginalURL = OriginalURL;
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node node = (Node) nodeList.item(j);
            if (node.getNodeName().equalsIgnoreCase("Layer")) {
                _WMTSXMLLayers.add(this.ParseXMLLayer(node.getChildNodes()));
            } else if (node.getNodeName().equalsIgnoreCase("TileMatrixSet")) {
                _TileMatrixSets
                        .add(this.ParseXMLTileMatrixSet(node.getChildNodes()));
            }
        }

    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<TileMatrixSet> getTileMatrixSets() {
        return _TileMatrixSets;
    }

    public int getWMTSLayerSize() {
        return _WMTSXMLLayers.size();
    }

    /**
     * Throws IndexOutOfBoundsException for i outside 0..getWMTSLayerSize()-1, as List.get does.
     */
    public WMTSXMLLayer getWMTSLayer(int i) {
        return _WMTSXMLLayers.get(i);

    }

    /**
     * Builds one layer record; a field whose element is absent keeps its default: an empty string,
     * an empty link list or a null bounding box.
     */
    private WMTSXMLLayer ParseXMLLayer(NodeList LayerNodeList) {
        WMTSXMLLayer XMLlayer = new WMTSXMLLayer();
        Node pNode = XML.getNodeFromNodeList(LayerNodeList, "ows:Title");
        if (pNode != null)
            XMLlayer.Title = pNode.getTextContent();
        WGS84BoundingBox pWGS84BoundingBox;
        // ows:WGS84BoundingBox takes priority and is tagged with code 4326; only when it is absent
        // is ows:BoundingBox used, tagged with its crs attribute. Both corner elements are
        // expected under whichever box is found.
        Node pNode0 = XML.getNodeFromNodeList(LayerNodeList,
                "ows:WGS84BoundingBox");
        if (pNode0 != null) {
            Node LowerCornerNode = XML.getNodeFromNodeList(pNode0
                    .getChildNodes(), "ows:LowerCorner");
            Node UpperCornerNode = XML.getNodeFromNodeList(pNode0
                    .getChildNodes(), "ows:UpperCorner");
            pWGS84BoundingBox = new WGS84BoundingBox();
            pWGS84BoundingBox.LowerCorner = LowerCornerNode.getTextContent();
            pWGS84BoundingBox.UpperCorner = UpperCornerNode.getTextContent();
            pWGS84BoundingBox.BoundingBoxCRS = "4326";

            XMLlayer.Wgs84BoundingBox = pWGS84BoundingBox;
        } else {
            pNode0 = XML.getNodeFromNodeList(LayerNodeList, "ows:BoundingBox");
            if (pNode0 != null) {
                Node LowerCornerNode = XML.getNodeFromNodeList(pNode0
                        .getChildNodes(), "ows:LowerCorner");
                Node UpperCornerNode = XML.getNodeFromNodeList(pNode0
                        .getChildNodes(), "ows:UpperCorner");
                String CRS = XML.getAttributeTextFromNode(pNode0, "crs");

                pWGS84BoundingBox = new WGS84BoundingBox();
                pWGS84BoundingBox.LowerCorner = LowerCornerNode.getTextContent();
                pWGS84BoundingBox.UpperCorner = UpperCornerNode.getTextContent();
                pWGS84BoundingBox.BoundingBoxCRS = CRS;

                XMLlayer.Wgs84BoundingBox = pWGS84BoundingBox;
            }
        }

        pNode = XML.getNodeFromNodeList(LayerNodeList, "ows:Identifier");
        if (pNode != null)
            XMLlayer.Identifer = pNode.getTextContent();
        // Every TileMatrixSet child of every TileMatrixSetLink is collected, so a layer linked to
        // two sets gets both names in document order.
        for (int i = 0; i < LayerNodeList.getLength(); i++) {
            if (LayerNodeList.item(i).getNodeName().equalsIgnoreCase(
                    "TileMatrixSetLink")) {
                pNode = LayerNodeList.item(i);
                for (int j = 0; j < pNode.getChildNodes().getLength(); j++) {
                    Node node = (Node) pNode.getChildNodes().item(j);
                    if (node.getNodeName().equalsIgnoreCase("TileMatrixSet")) {
                        XMLlayer.TileMatrixSetLink.add(node.getTextContent());
                    }
                }
            }
        }

        pNode = XML.getNodeFromNodeList(LayerNodeList, "Format");
        if (pNode != null)
            XMLlayer.Format = pNode.getTextContent();

        // Style stores the identifier of the Style element, not its title; that element is
        // expected to have an ows:Identifier child.
        pNode = XML.getNodeFromNodeList(LayerNodeList, "Style");
        if (pNode != null) {
            Node StyleNode = XML.getNodeFromNodeList(pNode.getChildNodes(),
                    "ows:Title");
            XMLlayer.Style = XML.getNodeFromNodeList(pNode.getChildNodes(),
                    "ows:Identifier").getTextContent();
        }

        // A ResourceURL element overrides the Format read above with its format attribute and
        // supplies the URL template.
        pNode = XML.getNodeFromNodeList(LayerNodeList, "ResourceURL");
        if (pNode != null) {
            XMLlayer.Format = XML.getAttributeTextFromNode(pNode, "format");
            XMLlayer.Template = XML.getAttributeTextFromNode(pNode, "template");
        }

        return XMLlayer;
    }

    /**
     * Reads the set's identifier and SupportedCRS and each TileMatrix in document order;
     * CreateWMTSLayer later uses only the entry at index 0.
     */
    private TileMatrixSet ParseXMLTileMatrixSet(NodeList TileMatrixSetNodeList) {
        TileMatrixSet tms = new TileMatrixSet();
        for (int i = 0; i < TileMatrixSetNodeList.getLength(); i++) {
            Node _Node = TileMatrixSetNodeList.item(i);
            if (_Node.getNodeName().equalsIgnoreCase("ows:Identifier"))
                tms.Identifer = _Node.getTextContent();
            else if (_Node.getNodeName().equalsIgnoreCase("ows:SupportedCRS"))
                tms.SupportedCRS = _Node.getTextContent();
            else if (_Node.getNodeName().equalsIgnoreCase("TileMatrix")) {
                // All seven child elements are expected; the five numeric ones go through
                // Double.parseDouble, so non-numeric text throws NumberFormatException.
                TileMatrix tm = new TileMatrix();
                NodeList tmNodeList = _Node.getChildNodes();
                Node IdentiferNode = XML.getNodeFromNodeList(tmNodeList,
                        "ows:Identifier");
                Node ScaleDenominatorNode = XML.getNodeFromNodeList(tmNodeList,
                        "ScaleDenominator");
                Node TopLeftCornerNode = XML.getNodeFromNodeList(tmNodeList,
                        "TopLeftCorner");
                Node TileWidthNode = XML
                        .getNodeFromNodeList(tmNodeList, "TileWidth");
                Node TileHeightNode = XML.getNodeFromNodeList(tmNodeList,
                        "TileHeight");
                Node MatrixWidthNode = XML.getNodeFromNodeList(tmNodeList,
                        "MatrixWidth");
                Node MatrixHeightNode = XML.getNodeFromNodeList(tmNodeList,
                        "MatrixHeight");

                tm.Identifer = IdentiferNode.getTextContent();
                tm.ScaleDenominator = Double.parseDouble(ScaleDenominatorNode
                        .getTextContent());
                tm.TopLeftCorner = TopLeftCornerNode.getTextContent();
                tm.TileWidth = Double.parseDouble(TileWidthNode.getTextContent());
                tm.TileHeight = Double.parseDouble(TileHeightNode
                        .getTextContent());
                tm.MatrixWidth = Double.parseDouble(MatrixWidthNode
                        .getTextContent());
                tm.MatrixHeight = Double.parseDouble(MatrixHeightNode
                        .getTextContent());

                tms.TileMatrixs.add(tm);

            }

        }

        return tms;

    }

    /**
     * One Layer entry: CreateWMTSLayer matches on Identifer and Title, and a null Wgs84BoundingBox
     * sends it down the tile-matrix extent path.
     */
    protected class WMTSXMLLayer {
        protected String Title = "";
        protected String Identifer = "";
        protected WGS84BoundingBox Wgs84BoundingBox;
        protected String Format = "";
        protected String Style = "";
        protected String Template = "";
        protected List<String> TileMatrixSetLink = new ArrayList<String>();
    }

    /**
     * Holds either kind of box: BoundingBoxCRS is '4326' for ows:WGS84BoundingBox or the crs
     * attribute of ows:BoundingBox, and the corners stay as raw 'x y' text.
     */
    protected class WGS84BoundingBox {
        protected String LowerCorner = "";
        protected String UpperCorner = "";
        protected String BoundingBoxCRS = "";
    }

    /**
     * TileMatrixs is created in the constructor so parsing can append to it directly.
     */
    protected class TileMatrixSet {
        protected String Identifer = "";
        protected String SupportedCRS = "";
        protected List<TileMatrix> TileMatrixs;

        protected TileMatrixSet() {
            this.TileMatrixs = new ArrayList<TileMatrix>();
        }
    }

    protected class TileMatrix {
        protected String Identifer;
        protected double ScaleDenominator;
        /**
         * Raw corner text, which CreateWMTSLayer splits on a single space into two numbers.
         */
        protected String TopLeftCorner;
        protected double TileWidth;
        protected double TileHeight;
        /**
         * The matrix size in tiles, parsed as a double and cast to int when an extent is computed.
         */
        protected double MatrixWidth;
        protected double MatrixHeight;
    }

}
