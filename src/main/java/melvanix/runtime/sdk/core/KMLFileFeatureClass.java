/*
 * Reads a KML file into an in-memory list of placemark geometries that keeps links to the parsed
 * DOM, answers envelope-intersection searches and index lookups over that list, and writes edits
 * back to the same file. OpenFromFile parses the document and walks the Placemark children of a
 * Folder under kml/Document, or of Document itself; ParsePlacemark appends one GmlElement per
 * placemark, and the Parse helpers widen the shared _Envelope with every coordinate. A feature's
 * identifier is its position in _GmlElements, and Search, getFeature, updateFeature and
 * deleteFeature all index that list. Each edit changes doc, saves it to _FilePath and then calls
 * RefreshDoc, which reloads the file and repoints the stored nodes at the new document, so doc
 * must have been set by OpenFromFile first. Attribute definitions come from a sidecar cmf file.
 * Attribute values are read from and written to each Placemark's ExtendedData as strings.
 */
package melvanix.runtime.sdk.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttributeAdapter;
import melvanix.runtime.sdk.advancedAttributeEditing.IAdvancedAttributeEditing;
import melvanix.runtime.sdk.definition.IBinarySpatialOperator;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureClassEdit;
import melvanix.runtime.sdk.definition.IFeatureCursor;
import melvanix.runtime.sdk.definition.IFeatureDraw;
import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IFeatureFilter;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IFileFeatureClass;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SGOBSOT;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.sgsfcoms.LinearRing;
import melvanix.runtime.sdk.sgsfcoms.Polygon;
import melvanix.runtime.sdk.sgsfcoms.SGLineString;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

public class KMLFileFeatureClass implements IFileFeatureClass, IFeatureClassEdit, IAdvancedAttributeEditing, IPersistXML {
    /**
     * Set by OpenFromFile and used for every save and reload; its last three characters are
     * swapped for "cmf" to find the attribute definitions.
     */
    String _FilePath;
    /**
     * One entry per placemark that yielded a geometry, in document order. Placemarks without a
     * recognised geometry get no entry, so an index here can differ from the placemark's position
     * among its siblings.
     */
    public ArrayList<GmlElement> _GmlElements = new ArrayList<>();
    /**
     * Replaced on every RefreshDoc, so new elements must be created from the current doc before
     * they are appended to its nodes.
     */
    Document doc = null;
    /**
     * The Folder whose Placemark children were read, or null when they sit directly under
     * Document; addFeature appends new placemarks here when it is set.
     */
    Node _nodeFolder = null;
    /**
     * Child list of whichever container holds the placemarks, the Folder or Document.
     */
    NodeList _NL_Folder = null;
    /**
     * Grown by every parsed coordinate and never reset. A bound equal to -1 counts as unset, so
     * the first coordinate always fills it. Example: points (3,5) then (1,7) give minX 1, maxX 3,
     * minY 5, maxY 7. RefreshDoc reparses the file, so edited coordinates can widen it but never
     * shrink it.
     */
    SimpleEnvelope _Envelope = new SimpleEnvelope(-1.0d, -1.0d, -1.0d, -1.0d);
    /**
     * Stays the empty default when no cmf file exists, which makes getFields and getEmptyValues
     * return null.
     */
    List<AdvancedAttribute> _AdvancedAttributes = new ArrayList<>();

    /**
     * GeometryNode is the element whose coordinates updateFeature rewrites; PlacemarkNode holds
     * the ExtendedData and is what deleteFeature removes.
     */
    public class GmlElement {
        public IGeometry Geometry;
        public Node GeometryNode;
        public Node PlacemarkNode;

        public GmlElement() {
        }
    }

    @Override
    public IFeatureFile getFeatureFile() {
        return null;
    }

    @Override
    public IFields getFields() {
        // Builds one string field of width 255 per attribute definition, in definition order, so
        // the fields line up with getEmptyValues. When there are no definitions it returns null,
        // not an empty Fields.
        if (this._AdvancedAttributes != null && this._AdvancedAttributes.size() != 0) {
            IFields _Fields = new Fields();
            for (int f = 0; f < this._AdvancedAttributes.size(); f++) {
                _Fields.add(new Field(this._AdvancedAttributes.get(f)._AttributeName, SGOFT.SGO_FT_BSTR, 255L, 0L));
            }
            return _Fields;
        }
        return null;
    }

    @Override
    public IFeatureDraw CreateFeatureDraw() {
        return null;
    }

    @Override
    public IFeatureCursor Search(IFeatureFilter filter) {
        // Only an Intersects operator with an envelope geometry produces a cursor; any other
        // filter, operator or geometry gives null.
        if (!(filter instanceof IBinarySpatialOperator)) {
            return null;
        }
        IBinarySpatialOperator _BinarySpatialOperator = (IBinarySpatialOperator) filter;
        if (_BinarySpatialOperator.getOperatorType() == SGOBSOT.SGO_BSOT_Intersects) {
            if (_BinarySpatialOperator.getGeometry() instanceof IEnvelope) {
                IEnvelope _Env = (IEnvelope) _BinarySpatialOperator.getGeometry();
                FeatureCursor _FeatureCursor = new FeatureCursor();
                // Each matching element becomes a new Feature whose identifier is its list index,
                // so a result can be passed back to updateFeature or deleteFeature.
                for (int i = 0; i < this._GmlElements.size(); i++) {
                    if (_Env.intersect(this._GmlElements.get(i).Geometry)) {
                        Feature _Feature = new Feature();
                        _Feature.setIdentifier(i);
                        _Feature.setGeometry(this._GmlElements.get(i).Geometry);
                        _Feature.setEnvelope((IEnvelope) _Feature.getGeometry().Envelope());
                        try {
                            Node _node = this._GmlElements.get(i).PlacemarkNode;
                            if (_node != null) {
                                // Fields and values here come from the placemark's own
                                // ExtendedData, not from the cmf definitions, so they can differ
                                // in count and order from getFields.
                                Node _nodeExtendedData = XML.getNodeFromNodeList(_node.getChildNodes(), "ExtendedData");
                                if (_nodeExtendedData != null) {
                                    _Feature.setFields(new Fields());
                                    List<Object> _Values = new ArrayList<>();
                                    // Each Data child adds a field named by its name attribute and
                                    // a value taken from the text of its value child, which keeps
                                    // fields and values in step. Example: Data name="a" holding
                                    // value "x" gives field "a" with value "x". A Data child with
                                    // no value child throws after its field was added; the values
                                    // are then left unset.
                                    for (int f = 0; f < _nodeExtendedData.getChildNodes().getLength(); f++) {
                                        Node _Data = _nodeExtendedData.getChildNodes().item(f);
                                        if (_Data != null && _Data.getNodeName().equals("Data")) {
                                            _Feature.getFields().add(new Field(XML.getAttributeTextFromNode(_Data, "name"), SGOFT.SGO_FT_BSTR, 255L, 0L));
                                            _Values.add(XML.getNodeFromNodeList(_Data.getChildNodes(), "value").getTextContent());
                                        }
                                    }
                                    // Copies the collected strings into an array of exactly the
                                    // number of Data children read.
                                    _Feature.setValues(new Object[_Values.size()]);
                                    for (int f = 0; f < _Values.size(); f++) {
                                        _Feature.getValues()[f] = _Values.get(f);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                            fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                            Log.WriteLog(fullClassName, methodName, ex.toString());
                            Design.ExportException("KMLFileFeatureClass.Search", ex.toString());
                        }
                        // Added whether or not reading the attributes succeeded, so a feature can
                        // reach the cursor with partial or no attribute data.
                        _FeatureCursor.add(_Feature);
                    }
                }
                return _FeatureCursor;
            }
            return null;
        }
        return null;
    }

    @Override
    public String getFilePath() {
        return this._FilePath;
    }

    @Override
    public void OpenFromFile(String FilePath) {
        try {
            this._FilePath = FilePath;
            // When this flag is true, no KML is parsed and doc keeps its previous value, but the
            // cmf step below still runs.
            if (!Design.getIsLockOpenLayer()) {
                this.doc = XML.getDocumentFromFile(this._FilePath, "utf8");
                // A null document skips all parsing, leaving _GmlElements empty for a first open.
                if (this.doc != null) {
                    Node _nodekml = XML.getNodeFromNodeList(this.doc.getChildNodes(), "kml");
                    if (_nodekml != null) {
                        Node _nodeDocument = XML.getNodeFromNodeList(_nodekml.getChildNodes(), "Document");
                        if (_nodeDocument != null) {
                            // Only the direct Placemark children of this single Folder are read;
                            // placemarks that exist only in other Folders or deeper levels are not
                            // loaded.
                            this._nodeFolder = XML.getNodeFromNodeList(_nodeDocument.getChildNodes(), "Folder");
                            if (this._nodeFolder != null) {
                                this._NL_Folder = this._nodeFolder.getChildNodes();
                                for (int i = 0; i < this._NL_Folder.getLength(); i++) {
                                    if (this._NL_Folder.item(i).getNodeName().equals("Placemark")) {
                                        // The returned element is ignored because ParsePlacemark
                                        // already appends it to _GmlElements.
                                        ParsePlacemark(this._NL_Folder.item(i));
                                    }
                                }
                            } else {
                                // Without a Folder, the Placemark children of Document are read
                                // instead, which is also where addFeature then appends.
                                this._NL_Folder = _nodeDocument.getChildNodes();
                                for (int i = 0; i < this._NL_Folder.getLength(); i++) {
                                    if (this._NL_Folder.item(i).getNodeName().equals("Placemark")) {
                                        ParsePlacemark(this._NL_Folder.item(i));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Replaces the last three characters of the path, so "roads.kml" becomes "roads.cmf".
            // A path shorter than three characters throws, and the catch below handles it.
            String _cmfFilePath = String.valueOf(this._FilePath.subSequence(0, this._FilePath.length() - 3)) + "cmf";
            if (new File(_cmfFilePath).exists()) {
                // Replaces the empty default list only when the sidecar file exists.
                this._AdvancedAttributes = AdvancedAttributeAdapter.LoadAdvancedAttributes(_cmfFilePath);
            }
        } catch (Exception ex) {
            // Any failure, including a malformed coordinate inside a Parse helper, stops loading
            // partway; the elements parsed so far stay in _GmlElements, and the error is logged
            // and shown as an alert.
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(fullClassName, methodName, ex.toString());
            Design.ShowAlert("GMLMapLayer.OpenFromFile()", ex.toString());
        }
    }

    /**
     * Scans the placemark's children in order and stops at the first one that yields a geometry,
     * so each placemark adds at most one GmlElement. It returns that element, or null when no
     * Point, LineString, Polygon or MultiGeometry child produced a geometry.
     */
    GmlElement ParsePlacemark(Node node) {
        IGeometry _Geometry = null;
        NodeList _NL_Placemark = node.getChildNodes();
        for (int i = 0; i < _NL_Placemark.getLength(); i++) {
            // Starts as the child itself, so for a plain Point, LineString or Polygon the stored
            // geometry node is that child.
            Node _nodeGeometry = _NL_Placemark.item(i);
            if (_NL_Placemark.item(i).getNodeName().equals("Point")) {
                _Geometry = ParsePoint(node, _NL_Placemark.item(i));
            } else if (_NL_Placemark.item(i).getNodeName().equals("LineString")) {
                _Geometry = ParseLineString(node, _NL_Placemark.item(i));
            } else if (_NL_Placemark.item(i).getNodeName().equals("Polygon")) {
                _Geometry = ParsePolygon(node, _NL_Placemark.item(i));
            } else if (_NL_Placemark.item(i).getNodeName().equals("MultiGeometry")) {
                // Only the first child element of a MultiGeometry is examined; the whitespace
                // before it is passed over.
                NodeList _NL_MultiGeometry = _NL_Placemark.item(i).getChildNodes();
                int j = 0;
                // If the first child element is neither a LineString nor a Polygon, the loop
                // exits with no geometry, and the next Placemark child is examined.
                while (true) {
                    // The second test ends the scan once an element node has been passed without a
                    // match. Trace: children [text, Point, text, Polygon] go j=0 to 1 to 2, then
                    // item(1) is an element, so the loop breaks with no geometry. Children [text,
                    // LineString] reach j=1 and parse the LineString.
                    if (j >= _NL_MultiGeometry.getLength() || (j >= 1 && _NL_MultiGeometry.item(j - 1).getNodeType() == Node.ELEMENT_NODE)) {
                        break;
                    }
                    if (_NL_MultiGeometry.item(j).getNodeName().equals("LineString")) {
                        _Geometry = ParseLineString(node, _NL_MultiGeometry.item(j));
                        _nodeGeometry = _NL_MultiGeometry.item(j);
                        break;
                    } else if (!_NL_MultiGeometry.item(j).getNodeName().equals("Polygon")) {
                        j++;
                    } else {
                        _Geometry = ParsePolygon(node, _NL_MultiGeometry.item(j));
                        _nodeGeometry = _NL_MultiGeometry.item(j);
                        break;
                    }
                }
            }
            if (_Geometry != null) {
                GmlElement _GmlElement = new GmlElement();
                _GmlElement.Geometry = _Geometry;
                // For a MultiGeometry this stores the LineString or Polygon inside it, whose
                // coordinates updateFeature rewrites.
                _GmlElement.GeometryNode = _nodeGeometry;
                _GmlElement.PlacemarkNode = node;
                this._GmlElements.add(_GmlElement);
                return _GmlElement;
            }
        }
        return null;
    }

    /**
     * Splits the coordinates text on commas only and reads the first two parts as x and y; any
     * altitude is ignored. Example: "10.5,20.25,0" gives (10.5,20.25). Whitespace around the text
     * is accepted, because Double.parseDouble trims it. A missing coordinates child gives null,
     * and fewer than two parts throws to the caller.
     */
    IGeometry ParsePoint(Node pnode, Node node) {
        SGPoint pt;
        Node _nodeCoordinates = XML.getNodeFromNodeList(node.getChildNodes(), "coordinates");
        if (_nodeCoordinates != null) {
            String[] str_Point = _nodeCoordinates.getTextContent().split(",");
            pt = new SGPoint(Double.parseDouble(str_Point[0]), Double.parseDouble(str_Point[1]));
            if (this._Envelope.getMinX() == -1.0d || pt.getX() < this._Envelope.getMinX()) {
                this._Envelope.setMinX(pt.getX());
            }
            if (this._Envelope.getMaxX() == -1.0d || pt.getX() > this._Envelope.getMaxX()) {
                this._Envelope.setMaxX(pt.getX());
            }
            if (this._Envelope.getMinY() == -1.0d || pt.getY() < this._Envelope.getMinY()) {
                this._Envelope.setMinY(pt.getY());
            }
            if (this._Envelope.getMaxY() == -1.0d || pt.getY() > this._Envelope.getMaxY()) {
                this._Envelope.setMaxY(pt.getY());
            }
        } else {
            pt = null;
        }
        return pt;
    }

    /**
     * When no piece has two comma parts, including empty text, the result is a line string with no
     * points rather than null, and the envelope is left unchanged.
     */
    IGeometry ParseLineString(Node pnode, Node node) {
        Node _nodeCoordinates = XML.getNodeFromNodeList(node.getChildNodes(), "coordinates");
        if (_nodeCoordinates != null) {
            // Tuples are separated by any whitespace (spaces, tabs or newlines), so "1,2,0 3,4,0"
            // gives points (1,2) and (3,4). Pieces with fewer than two comma parts, such as the
            // empty one before leading whitespace, are skipped. A non-numeric part throws.
            String[] str_Points = _nodeCoordinates.getTextContent().split("\\s+");
            if (str_Points.length > 0) {
                SGLineString string = new SGLineString();
                for (int p = 0; p < str_Points.length; p++) {
                    String[] str_Point = str_Points[p].split(",");
                    if (str_Point.length >= 2) {
                        PointD _PointD = new PointD(Double.parseDouble(str_Point[0]), Double.parseDouble(str_Point[1]));
                        string.Points().add(_PointD);
                        // Same envelope rule as ParsePoint, applied to every accepted tuple.
                        if (this._Envelope.getMinX() == -1.0d || _PointD.X < this._Envelope.getMinX()) {
                            this._Envelope.setMinX(_PointD.X);
                        }
                        if (this._Envelope.getMaxX() == -1.0d || _PointD.X > this._Envelope.getMaxX()) {
                            this._Envelope.setMaxX(_PointD.X);
                        }
                        if (this._Envelope.getMinY() == -1.0d || _PointD.Y < this._Envelope.getMinY()) {
                            this._Envelope.setMinY(_PointD.Y);
                        }
                        if (this._Envelope.getMaxY() == -1.0d || _PointD.Y > this._Envelope.getMaxY()) {
                            this._Envelope.setMaxY(_PointD.Y);
                        }
                    }
                }
                return string;
            }
            return null;
        }
        return null;
    }

    /**
     * Reads only outerBoundaryIs/LinearRing/coordinates, so any innerBoundaryIs holes are not
     * loaded and the polygon always gets exactly one ring. Any missing element on that path gives
     * null, and ParsePlacemark moves on to the next child.
     */
    IGeometry ParsePolygon(Node pnode, Node node) {
        Node _nodeouterBoundaryIs = XML.getNodeFromNodeList(node.getChildNodes(), "outerBoundaryIs");
        if (_nodeouterBoundaryIs != null) {
            Node _nodeLinearRing = XML.getNodeFromNodeList(_nodeouterBoundaryIs.getChildNodes(), "LinearRing");
            if (_nodeLinearRing != null) {
                Node _nodeCoordinates = XML.getNodeFromNodeList(_nodeLinearRing.getChildNodes(), "coordinates");
                if (_nodeCoordinates != null) {
                    // Uses the same whitespace-separated "x,y[,z]" tuple format as
                    // ParseLineString; unusable pieces are skipped and a non-numeric part throws.
                    String[] str_Points = _nodeCoordinates.getTextContent().split("\\s+");
                    if (str_Points.length > 0) {
                        Polygon polygon = new Polygon();
                        LinearRing _LinearRing = new LinearRing();
                        for (int p = 0; p < str_Points.length; p++) {
                            String[] str_Point = str_Points[p].split(",");
                            if (str_Point.length >= 2) {
                                PointD _PointD = new PointD(Double.parseDouble(str_Point[0]), Double.parseDouble(str_Point[1]));
                                _LinearRing.Points().add(_PointD);
                                if (this._Envelope.getMinX() == -1.0d || _PointD.X < this._Envelope.getMinX()) {
                                    this._Envelope.setMinX(_PointD.X);
                                }
                                if (this._Envelope.getMaxX() == -1.0d || _PointD.X > this._Envelope.getMaxX()) {
                                    this._Envelope.setMaxX(_PointD.X);
                                }
                                if (this._Envelope.getMinY() == -1.0d || _PointD.Y < this._Envelope.getMinY()) {
                                    this._Envelope.setMinY(_PointD.Y);
                                }
                                if (this._Envelope.getMaxY() == -1.0d || _PointD.Y > this._Envelope.getMaxY()) {
                                    this._Envelope.setMaxY(_PointD.Y);
                                }
                            }
                        }
                        polygon.getRings().add(_LinearRing);
                        return polygon;
                    }
                    return null;
                }
                return null;
            }
            return null;
        }
        return null;
    }

    @Override
    public Boolean updateFeature(IFeature feature) {
        try {
            IGeometry _Geometry = feature.getGeometry();
            if (_Geometry == null) {
                return false;
            }
            int _Identifier = feature.getIdentifier();
            if (_Identifier == -1) {
                return false;
            }
            // An index outside the list throws, and the catch turns that into false.
            GmlElement _GmlElement = this._GmlElements.get(_Identifier);
            // The in-memory geometry is replaced before the node checks, so a later false return
            // leaves it changed while the file keeps the old coordinates. Any ExtendedData already
            // swapped in doc also stays unsaved.
            _GmlElement.Geometry = feature.getGeometry();
            if (_GmlElement.GeometryNode == null) {
                return false;
            }
            // Attributes are rewritten only when the field count equals the value count; otherwise
            // the existing ExtendedData is left untouched. Values go through String.valueOf, so a
            // null value is written as the text "null".
            if (feature.getFields() != null && feature.getValues() != null && feature.getFields().size() == feature.getValues().length) {
                // The whole block is rebuilt, and the old one is removed and the new one appended
                // last, so ExtendedData ends up after the geometry child.
                Element _nodeExtendedData = this.doc.createElement("ExtendedData");
                for (int f = 0; f < feature.getValues().length; f++) {
                    Element _nodeData = this.doc.createElement("Data");
                    _nodeData.setAttribute("name", feature.getFields().get(f).getName());
                    Element _nodedisplayName = this.doc.createElement("displayName");
                    _nodedisplayName.setTextContent(feature.getFields().get(f).getName());
                    _nodeData.appendChild(_nodedisplayName);
                    Element _nodevalue = this.doc.createElement("value");
                    _nodevalue.setTextContent(String.valueOf(feature.getValues()[f]));
                    _nodeData.appendChild(_nodevalue);
                    _nodeExtendedData.appendChild(_nodeData);
                }
                Node _nodeE = XML.getNodeFromNodeList(_GmlElement.PlacemarkNode.getChildNodes(), "ExtendedData");
                if (_nodeE != null) {
                    _GmlElement.PlacemarkNode.removeChild(_nodeE);
                }
                _GmlElement.PlacemarkNode.appendChild(_nodeExtendedData);
            }
            // The stored node must have the shape the new geometry expects. A point written to a
            // LineString node leaves a single tuple there, and a polygon written to a non-polygon
            // node returns false. Other geometry types change no coordinates, but the file is
            // still saved and the method returns true.
            if (_Geometry instanceof IPoint) {
                Node _nodeCoordinates = XML.getNodeFromNodeList(_GmlElement.GeometryNode.getChildNodes(), "coordinates");
                if (_nodeCoordinates == null) {
                    return false;
                }
                Element _nodeCoordinates_New = this.doc.createElement("coordinates");
                IPoint _Point = (IPoint) _Geometry;
                // The altitude is always written as 0. Example: (10.5,20.25) becomes
                // "10.5,20.25,0".
                _nodeCoordinates_New.setTextContent(String.valueOf(_Point.getX()) + "," + _Point.getY() + ",0");
                _GmlElement.GeometryNode.replaceChild(_nodeCoordinates_New, _nodeCoordinates);
            } else if (_Geometry instanceof ILineString) {
                Node _nodeCoordinates = XML.getNodeFromNodeList(_GmlElement.GeometryNode.getChildNodes(), "coordinates");
                if (_nodeCoordinates == null) {
                    return false;
                }
                Element _nodeCoordinates_New = this.doc.createElement("coordinates");
                // Tuples are joined by single spaces, e.g. "1.0,2.0,0 3.0,4.0,0", which
                // ParseLineString splits back into the same points.
                StringBuilder ss = new StringBuilder();
                ILineString _LineString = (ILineString) _Geometry;
                for (int i = 0; i < _LineString.getNumPoints(); i++) {
                    if (i != 0) {
                        ss.append(" ");
                    }
                    ss.append(String.valueOf(_LineString.Point(i).X) + "," + _LineString.Point(i).Y + ",0");
                }
                _nodeCoordinates_New.setTextContent(ss.toString());
                _GmlElement.GeometryNode.replaceChild(_nodeCoordinates_New, _nodeCoordinates);
            } else if (_Geometry instanceof IPolygon) {
                Node _nodeouterBoundaryIs = XML.getNodeFromNodeList(_GmlElement.GeometryNode.getChildNodes(), "outerBoundaryIs");
                if (_nodeouterBoundaryIs == null) {
                    return false;
                }
                Node _nodeouterLinearRing = XML.getNodeFromNodeList(_nodeouterBoundaryIs.getChildNodes(), "LinearRing");
                if (_nodeouterLinearRing == null) {
                    return false;
                }
                Node _nodeCoordinates = XML.getNodeFromNodeList(_nodeouterLinearRing.getChildNodes(), "coordinates");
                if (_nodeCoordinates == null) {
                    return false;
                }
                Element _nodeCoordinates_New = this.doc.createElement("coordinates");
                StringBuilder ss = new StringBuilder();
                IPolygon _Polygon = (IPolygon) _Geometry;
                // Only the outer ring is written
                if (0 < _Polygon.getRings().size()) {
                    // The first ring is written into the existing outerBoundaryIs/LinearRing; a
                    // polygon with no rings leaves empty coordinates, which reparse into a ring
                    // with no points.
                    ILinearRing _Ring = (ILinearRing) _Polygon.getRings().get(0);
                    for (int j = 0; j < _Ring.getNumPoints(); j++) {
                        if (j != 0) {
                            ss.append(" ");
                        }
                        ss.append(String.valueOf(_Ring.Point(j).X) + "," + _Ring.Point(j).Y + ",0");
                    }
                }
                _nodeCoordinates_New.setTextContent(ss.toString());
                _nodeouterLinearRing.replaceChild(_nodeCoordinates_New, _nodeCoordinates);
            }
            // Saving must come before RefreshDoc, because RefreshDoc rereads the file and
            // reattaches the stored nodes to that new document.
            XML.saveDocumentToFile(this.doc, this._FilePath);
            RefreshDoc();
            return true;
        } catch (Exception ex) {
            // Any exception in the update is logged and reported, and the method returns false.
            while (true) {
                String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                Log.WriteLog(fullClassName, methodName, ex.toString());
                Design.ExportException("KMLFileFeatureClass.updateFeature", ex.toString());
                try {
                    return false;
                } catch (Exception e) {
                    ex = e;
                }
            }
        }
    }

    @Override
    public void addFeature(IFeature feature) {
        try {
            IGeometry _Geometry = feature.getGeometry();
            if (_Geometry == null) {
                return;
            }
            Node _nodePlacemark = this.doc.createElement("Placemark");
            Node _nodeGeometry = null;
            // Same count rule as updateFeature: attributes are written only when fields and values
            // match in number.
            if (feature.getFields() != null && feature.getValues() != null && feature.getFields().size() == feature.getValues().length) {
                Element _nodeExtendedData = this.doc.createElement("ExtendedData");
                for (int f = 0; f < feature.getValues().length; f++) {
                    Element _nodeData = this.doc.createElement("Data");
                    _nodeData.setAttribute("name", feature.getFields().get(f).getName());
                    Element _nodedisplayName = this.doc.createElement("displayName");
                    _nodedisplayName.setTextContent(feature.getFields().get(f).getName());
                    _nodeData.appendChild(_nodedisplayName);
                    Element _nodevalue = this.doc.createElement("value");
                    _nodevalue.setTextContent(String.valueOf(feature.getValues()[f]));
                    _nodeData.appendChild(_nodevalue);
                    _nodeExtendedData.appendChild(_nodeData);
                }
                _nodePlacemark.appendChild(_nodeExtendedData);
            }
            if (_Geometry instanceof IPoint) {
                _nodeGeometry = this.doc.createElement("Point");
                Element _nodeCoordinates_New = this.doc.createElement("coordinates");
                IPoint _Point = (IPoint) _Geometry;
                _nodeCoordinates_New.setTextContent(String.valueOf(_Point.getX()) + "," + _Point.getY() + ",0");
                _nodeGeometry.appendChild(_nodeCoordinates_New);
            } else if (_Geometry instanceof ILineString) {
                _nodeGeometry = this.doc.createElement("LineString");
                Element _nodeCoordinates_New = this.doc.createElement("coordinates");
                StringBuilder ss = new StringBuilder();
                ILineString _LineString = (ILineString) _Geometry;
                for (int i = 0; i < _LineString.getNumPoints(); i++) {
                    if (i != 0) {
                        ss.append(" ");
                    }
                    ss.append(String.valueOf(_LineString.Point(i).X) + "," + _LineString.Point(i).Y + ",0");
                }
                _nodeCoordinates_New.setTextContent(ss.toString());
                _nodeGeometry.appendChild(_nodeCoordinates_New);
            } else if (_Geometry instanceof IPolygon) {
                // Nests Polygon/outerBoundaryIs/LinearRing/coordinates, the same path ParsePolygon
                // and updateFeature read, so the new placemark can be reloaded and edited.
                _nodeGeometry = this.doc.createElement("Polygon");
                Node _nodeouterBoundaryIs = this.doc.createElement("outerBoundaryIs");
                Node _nodeouterLinearRing = this.doc.createElement("LinearRing");
                Element _nodeCoordinates_New = this.doc.createElement("coordinates");
                StringBuilder ss = new StringBuilder();
                IPolygon _Polygon = (IPolygon) _Geometry;
                // Only the outer ring is written
                if (0 < _Polygon.getRings().size()) {
                    ILinearRing _Ring = (ILinearRing) _Polygon.getRings().get(0);
                    for (int j = 0; j < _Ring.getNumPoints(); j++) {
                        if (j != 0) {
                            ss.append(" ");
                        }
                        ss.append(String.valueOf(_Ring.Point(j).X) + "," + _Ring.Point(j).Y + ",0");
                    }
                }
                _nodeCoordinates_New.setTextContent(ss.toString());
                _nodeouterLinearRing.appendChild(_nodeCoordinates_New);
                _nodeouterBoundaryIs.appendChild(_nodeouterLinearRing);
                _nodeGeometry.appendChild(_nodeouterBoundaryIs);
            }
            _nodePlacemark.appendChild(_nodeGeometry);
            // Without a Folder the placemark goes under Document, where the others were read from.
            // When the file was never opened this line throws, the catch logs it, and nothing is
            // saved or added.
            (this._nodeFolder != null ? this._nodeFolder : XML.getNodeFromNodeList(this.doc.getDocumentElement().getChildNodes(), "Document")).appendChild(_nodePlacemark);
            // The new placemark is the last child of the container that RefreshDoc rereads, so its
            // reparsed nodes pair with the entry added last here.
            XML.saveDocumentToFile(this.doc, this._FilePath);
            GmlElement _GmlElement = new GmlElement();
            _GmlElement.Geometry = feature.getGeometry();
            _GmlElement.GeometryNode = _nodeGeometry;
            _GmlElement.PlacemarkNode = _nodePlacemark;
            this._GmlElements.add(_GmlElement);
            RefreshDoc();
            ((Feature) feature).setIdentifier(this._GmlElements.size() - 1);
        } catch (Exception ex) {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(fullClassName, methodName, ex.toString());
            Design.ExportException("KMLFileFeatureClass.addFeature", ex.toString());
        }
    }

    @Override
    public Boolean deleteFeature(int index) {
        // The whole Placemark goes, its attributes with it. An index outside _GmlElements throws
        // here, before the document or list is touched, and nothing in this method catches it.
        Node node = this._GmlElements.get(index).PlacemarkNode;
        // Removes the placemark from whichever container holds it.
        node.getParentNode().removeChild(node);
        // Saved before the list entry goes, so RefreshDoc finds the same number of placemarks as
        // remaining entries.
        XML.saveDocumentToFile(this.doc, this._FilePath);
        // Every later entry shifts down by one, so identifiers from earlier searches or getFeature
        // calls now point one entry too far.
        this._GmlElements.remove(index);
        RefreshDoc();
        return true;
    }

    @Override
    public IFeature createEmptyFeature() {
        try {
            Feature feature = new Feature();
            feature.setFields(getFields());
            feature.setIdentifier(-1);
            feature.setValues(getEmptyValues());
            return feature;
        } catch (Exception ex) {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(fullClassName, methodName, ex.toString());
            Design.ExportException("KMLFileFeatureClass.createEmptyFeature", ex.toString());
            return null;
        }
    }

    public Object[] getEmptyValues() {
        // One empty string per attribute definition, in definition order; null when there are
        // none.
        if (this._AdvancedAttributes != null && this._AdvancedAttributes.size() != 0) {
            Object[] _Values = new Object[this._AdvancedAttributes.size()];
            for (int f = 0; f < this._AdvancedAttributes.size(); f++) {
                _Values[f] = "";
            }
            return _Values;
        }
        return null;
    }

    @Override
    public void LoadXML(Document document, Node node) {
        try {
            Node _FPNode = XML.getNodeFromNodeList(node.getChildNodes(), "Path");
            if (_FPNode != null) {
                OpenFromFile(_FPNode.getTextContent());
            }
        } catch (Exception ex) {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(fullClassName, methodName, ex.toString());
            Design.ShowAlert("KMLFileFeatureClass.LoadXML", ex.toString());
        }
    }

    @Override
    public void SaveXML(Document document, Node node) {
        try {
            Element element = (Element) node;
            element.setAttribute("clsid", "KMLFileFeatureClass");
            element.setAttribute("version", "2.0.0.0");
            Element FilePathElement = document.createElement("Path");
            FilePathElement.setTextContent(this._FilePath);
            element.appendChild(FilePathElement);
        } catch (Exception ex) {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(fullClassName, methodName, ex.toString());
            Design.ExportException("KMLFileFeatureClass.SaveXML", ex.toString());
        }
    }

    @Override
    public List<AdvancedAttribute> getAttributes() {
        return this._AdvancedAttributes;
    }

    /**
     * Counts placemarks that yielded a geometry; valid indexes for getFeature run from 0 to this
     * count minus one.
     */
    public int getRecordCount() {
        return this._GmlElements.size();
    }

    /**
     * Reads attributes the same way Search does, but for a single index. An index out of range
     * throws before the try, so it reaches the caller. Failures inside the try are logged, and the
     * partly filled feature is returned.
     */
    public IFeature getFeature(int index) {
        Feature _Feature = new Feature();
        _Feature.setIdentifier(index);
        _Feature.setGeometry(this._GmlElements.get(index).Geometry);
        _Feature.setEnvelope((IEnvelope) _Feature.getGeometry().Envelope());
        try {
            Node _node = this._GmlElements.get(index).PlacemarkNode;
            if (_node != null) {
                Node _nodeExtendedData = XML.getNodeFromNodeList(_node.getChildNodes(), "ExtendedData");
                if (_nodeExtendedData != null) {
                    _Feature.setFields(new Fields());
                    List<Object> _Values = new ArrayList<>();
                    for (int f = 0; f < _nodeExtendedData.getChildNodes().getLength(); f++) {
                        Node _Data = _nodeExtendedData.getChildNodes().item(f);
                        if (_Data != null && _Data.getNodeName().equals("Data")) {
                            _Feature.getFields().add(new Field(XML.getAttributeTextFromNode(_Data, "name"), SGOFT.SGO_FT_BSTR, 255L, 0L));
                            _Values.add(XML.getNodeFromNodeList(_Data.getChildNodes(), "value").getTextContent());
                        }
                    }
                    _Feature.setValues(new Object[_Values.size()]);
                    for (int f = 0; f < _Values.size(); f++) {
                        _Feature.getValues()[f] = _Values.get(f);
                    }
                    return _Feature;
                }
                return _Feature;
            }
            return _Feature;
        } catch (Exception ex) {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(fullClassName, methodName, ex.toString());
            Design.ExportException("KMLFileFeatureClass.Search", ex.toString());
            return _Feature;
        }
    }

    void RefreshDoc() {
        // Reloads the file and finds the container again. The placemarks are parsed again only
        // to take each stored entry's nodes from the new document, in the same order; the
        // geometries in _GmlElements are kept. If the file cannot be read, doc becomes null
        // while the previous folder nodes are kept.
        this.doc = XML.getDocumentFromFile(this._FilePath, "utf8");
        if (this.doc != null) {
            Node _nodekml = XML.getNodeFromNodeList(this.doc.getChildNodes(), "kml");
            if (_nodekml != null) {
                Node _nodeDocument = XML.getNodeFromNodeList(_nodekml.getChildNodes(), "Document");
                if (_nodeDocument != null) {
                    this._nodeFolder = XML.getNodeFromNodeList(_nodeDocument.getChildNodes(), "Folder");
                    if (this._nodeFolder != null) {
                        this._NL_Folder = this._nodeFolder.getChildNodes();
                    } else {
                        this._NL_Folder = _nodeDocument.getChildNodes();
                    }
                    // The parse below appends to a fresh list, and the stored entries are then
                    // paired with it by position. Reparsing also widens _Envelope with the current
                    // coordinates.
                    ArrayList<GmlElement> _Kept = this._GmlElements;
                    this._GmlElements = new ArrayList<>();
                    for (int i = 0; i < this._NL_Folder.getLength(); i++) {
                        if (this._NL_Folder.item(i).getNodeName().equals("Placemark")) {
                            ParsePlacemark(this._NL_Folder.item(i));
                        }
                    }
                    // Pairing stops at the shorter list. Example: 3 stored entries against 2
                    // reparsed ones give the first two new nodes, and the third keeps nodes from
                    // the old document.
                    for (int i = 0; i < _Kept.size() && i < this._GmlElements.size(); i++) {
                        _Kept.get(i).GeometryNode = this._GmlElements.get(i).GeometryNode;
                        _Kept.get(i).PlacemarkNode = this._GmlElements.get(i).PlacemarkNode;
                    }
                    this._GmlElements = _Kept;
                }
            }
        }
    }
}
