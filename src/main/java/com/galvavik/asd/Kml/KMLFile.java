/*
 * Reads and writes a KML document as a list of named points. Load parses the file at the full path
 * with a DOM parser and walks folders recursively. It turns each Placemark's Point coordinates
 * into a KMLPoint, which it appends through addPoint. Save deletes and rewrites that file with an
 * XmlSerializer, emitting one Placemark per point. Load and Save use only the full path, and
 * errors they do not throw are reported through getLastError.
 */
package com.galvavik.asd.Kml;

import android.util.Xml;

import com.galvavik.asd.Utility.Filename;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class KMLFile {
	/**
	 * Save writes placemarks only when this equals PointOnly. No setter exists, so the constructor
	 * fixes it, and the no-argument constructor leaves it at None.
	 */
	private int _FileTypeAllow = KMLFileTypeAllow.None;
	private String _LastErrorString = "";
	/**
	 * Stays null until the first addPoint or setPoints call, so getPoints can return null.
	 */
	private ArrayList<KMLPoint> _KMLPoints = null;
	private String _KMLFullPath = "";
	private String _KMLFilePath = "";
	private String _KMLFileName = "";
	private String _Name = "";
	private String _Description = "";

	public KMLFile() {
	}

	public KMLFile(String strFile) {
		_KMLFullPath = strFile;

		Filename f = new Filename(_KMLFullPath, '/', '.');
		_KMLFilePath = f.getPath();
		_KMLFileName = f.getFilename();
		_FileTypeAllow = KMLFileTypeAllow.PointOnly;
	}

	public KMLFile(String strFile, int fileTypeAllow) {
		_KMLFullPath = strFile;

		Filename f = new Filename(_KMLFullPath, '/', '.');
		_KMLFilePath = f.getPath();
		_KMLFileName = f.getFilename();
		_FileTypeAllow = fileTypeAllow;
	}

	protected void finalize() throws Throwable {
		if (_KMLPoints != null) {
			_KMLPoints.clear();
			_KMLPoints = null;
		}
		super.finalize();
	}

	public int getKMLFileTypeAllow() {
		return _FileTypeAllow;
	}

	/**
	 * Creates the list on first use and returns the new count, for example 1 after the first
	 * point.
	 */
	public int addPoint(KMLPoint kmlPoint) {
		if (_KMLPoints == null)
			_KMLPoints = new ArrayList<KMLPoint>();
		_KMLPoints.add(kmlPoint);
		return _KMLPoints.size();
	}

	public String getLastError() {
		return _LastErrorString;
	}

	public String getKMLFileFullName() {
		return _KMLFullPath;
	}

	/**
	 * Also re-derives the path and file name. The setters for those parts never change the full
	 * path that Load and Save use.
	 */
	public void setKMLFileFullName(String filename) {
		_KMLFullPath = filename;
		Filename f = new Filename(_KMLFullPath, '/', '.');
		_KMLFilePath = f.getPath();
		_KMLFileName = f.getFilename();
	}

	public String getKMLFilePath() {
		return _KMLFilePath;
	}

	public void setKMLFilePath(String path) {
		_KMLFilePath = path;
	}

	public String getKMLFileName() {
		return _KMLFileName;
	}

	public void setKMLFileName(String file) {
		_KMLFileName = file;
	}

	public String getName() {
		return _Name;
	}

	public void setName(String name) {
		_Name = name;
	}

	public String getDescription() {
		return _Description;
	}

	public void setDescription(String description) {
		_Description = description;
	}

	public ArrayList<KMLPoint> getPoints() {
		return _KMLPoints;
	}

	public void setPoints(ArrayList<KMLPoint> point) {
		_KMLPoints = point;
	}

	/**
	 * Only element children are handled, and names are matched ignoring case. A Folder recurses
	 * into its children, so nested folders at any depth are searched, and each Placemark goes to
	 * FindGeometryInPlacemark.
	 */
	private void LoadDataInNodeList(NodeList xmlNodeList) {
		for (int i = 0; i < xmlNodeList.getLength(); i++) {
			Node xNode = xmlNodeList.item(i);
			if (xNode.getNodeType() == Node.ELEMENT_NODE) {
				if (xNode.getNodeName().equalsIgnoreCase("name")) {
					FindNodeValue(xNode);
				} else if (xNode.getNodeName().equalsIgnoreCase("Description")) {
					FindNodeValue(xNode);
				} else if (xNode.getNodeName().equalsIgnoreCase("Folder")) {
					LoadDataInNodeList(xNode.getChildNodes());
				} else if (xNode.getNodeName().equalsIgnoreCase("Placemark")) {
					FindGeometryInPlacemark(xNode.getChildNodes());
				}
			}
		}
	}

	/**
	 * Returns the value of the last child of type TEXT_NODE, or an empty string when there is
	 * none.
	 */
	private String FindNodeValue(Node xNodeName) {
		String strName = "";
		NodeList nodeList = xNodeName.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node xNode = nodeList.item(i);
			if (xNode.getNodeType() == Node.TEXT_NODE) {
				strName = xNode.getNodeValue();
			}
		}
		return strName;
	}

	/**
	 * Returns the text of the last coordinates element among the Point's children, or an empty
	 * string if there is none.
	 */
	private String FindCoordinateInGeometryPoint(NodeList xNodePoint) {
		String strValue = "";
		for (int i = 0; i < xNodePoint.getLength(); i++) {
			Node xNode = xNodePoint.item(i);
			if (xNode.getNodeType() == Node.ELEMENT_NODE) {
				if (xNode.getNodeName().equalsIgnoreCase("coordinates")) {
					strValue = FindNodeValue(xNode);
				}
			}
		}
		return strValue;
	}

	private String FindCoordinateInGeometryLineString(NodeList xNodePoint) {
		String strValue = "";
		for (int i = 0; i < xNodePoint.getLength(); i++) {
			Node xNode = xNodePoint.item(i);
			if (xNode.getNodeType() == Node.ELEMENT_NODE) {

			}
		}
		return strValue;
	}

	private String FindCoordinateInGeometryPolygon(NodeList xNodePoint) {
		String strValue = "";
		for (int i = 0; i < xNodePoint.getLength(); i++) {
			Node xNode = xNodePoint.item(i);
			if (xNode.getNodeType() == Node.ELEMENT_NODE) {
			}
		}
		return strValue;
	}

	/**
	 * Gathers the name, the description and every Point's coordinate text in one pass, then builds
	 * one KMLPoint per Point. Each point shares the placemark's name and description, wherever
	 * those elements appear.
	 */
	private void FindGeometryInPlacemark(NodeList xmlNodeList) {
		String strName = "";
		String strDescription = "";
		ArrayList<String> CoordinatePoint = new ArrayList<String>();

		for (int i = 0; i < xmlNodeList.getLength(); i++) {
			Node xNode = xmlNodeList.item(i);
			if (xNode.getNodeType() == Node.ELEMENT_NODE) {
				if (xNode.getNodeName().equalsIgnoreCase("name")) {
					strName = FindNodeValue(xNode);
				} else if (xNode.getNodeName().equalsIgnoreCase("Description")) {
					strDescription = FindNodeValue(xNode);
				}
				// Find Point
				else if (xNode.getNodeName().equalsIgnoreCase("Point")) {
					String strCoordinates = FindCoordinateInGeometryPoint(xNode
							.getChildNodes());
					CoordinatePoint.add(strCoordinates);
				}
				// Find Line
				else if (xNode.getNodeName().equalsIgnoreCase("LineString")) {
					FindCoordinateInGeometryLineString(xNode.getChildNodes());
				}
				// Find Polygon
				else if (xNode.getNodeName().equalsIgnoreCase("Polygon")) {
					FindCoordinateInGeometryPolygon(xNode.getChildNodes());
				}
			}
		}

		if (CoordinatePoint.size() > 0) {
			for (String strCoordinate : CoordinatePoint) {
				// Longitude, Latitude, Altitude
				String[] strCoord = strCoordinate.split(",");
				// Missing fields fall back to "0": "10.5,59.9" gets altitude 0, and text without
				// commas leaves all three at 0.
				String strX = "0";
				String strY = "0";
				String strZ = "0";
				if (strCoord.length >= 2) {
					strX = strCoord[0];
					strY = strCoord[1];
					if (strCoord.length >= 3) {
						strZ = strCoord[2];
					}
				}
				Double X = 0.0;
				Double Y = 0.0;
				Double Z = 0.0;
				// The first number that fails to parse throws, and the exception is caught. Values
				// parsed before it are kept and the rest stay 0.0; for example, "10.5,abc" gives
				// 10.5, 0 and 0.
				try {
					X = Double.parseDouble(strX);
					Y = Double.parseDouble(strY);
					Z = Double.parseDouble(strZ);
				} catch (Exception e) {
				}
				KMLPoint kmlPoint = new KMLPoint(X, Y, Z, strName,
						strDescription);
				addPoint(kmlPoint);
			}
		}
	}

	/**
	 * Points are appended to whatever the list already holds, so loading twice gives each point
	 * twice. A missing file only sets the last error, while parse and I/O errors are thrown.
	 */
	public void Load() throws ParserConfigurationException, IOException,
			SAXException {
		File f = new File(_KMLFullPath);
		if (f.exists()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document xDoc = builder.parse(f);

			if (xDoc != null) {
				Element xDocument = xDoc.getDocumentElement();
				if (xDocument != null) {
					// The search starts at the root's grandchildren: for kml, Document and
					// Placemark, each Placemark is reached as a child of Document.
					NodeList xNodes = xDocument.getChildNodes();
					for (int i = 0; i < xNodes.getLength(); i++) {
						Node xNode = xNodes.item(i);
						int nCount = xNode.getChildNodes().getLength();
						if (nCount > 0)
							LoadDataInNodeList(xNode.getChildNodes());

					}
				}
			}
		} else {
			_LastErrorString = "File Not Found.";
		}
	}
	/**
	 * The file is deleted and recreated first. Failures there and in opening the stream are caught
	 * without recording an error, while any exception during serialization is stored as the last
	 * error.
	 */
	public void Save() {

		 
		File newxmlfile = new File(_KMLFullPath);
		try {
			if (newxmlfile.exists()) {
				newxmlfile.delete();
			}
			newxmlfile.createNewFile();
		} catch (IOException e) {
			 
		}

		FileOutputStream fileos = null;
		try {
			fileos = new FileOutputStream(newxmlfile);
		} catch (FileNotFoundException e) {
			 
		}

		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(fileos, "UTF-8");
			serializer.startDocument("UTF-8", false);
			serializer.setFeature(
					"http://xmlpull.org/v1/doc/features.html#indent-output",
					true);
			serializer.startTag(null, "kml");
			serializer.attribute(null, "xmlns", "http://earth.google.com/kml/2.1");
			serializer.startTag(null, "Folder");
			// Written as Name while placemarks use name; Load matches names ignoring case, so both
			// forms are recognised.
			serializer.startTag(null, "Name");
			serializer.text(_Name);
			serializer.endTag(null, "Name");
			if (_Description.length() > 0)
			{
				serializer.startTag(null, "Description");
				serializer.text(_Description);
				serializer.endTag(null, "Description");
			}
			
			// For any other content code, or with no points, the file holds only the folder name
			// and the optional description.
			if (_FileTypeAllow == KMLFileTypeAllow.PointOnly && _KMLPoints != null)
			{
				for (KMLPoint Coord : _KMLPoints) 
				{
					serializer.startTag(null, "Placemark");
					serializer.startTag(null, "name");
					serializer.text(Coord.getName());
					serializer.endTag(null, "name");
					if (Coord.getDescription().length() > 0)
					{
						serializer.startTag(null, "Description");
						serializer.text(Coord.getDescription());
						serializer.endTag(null, "Description");
					}
					serializer.startTag(null, "Point");
					serializer.startTag(null, "coordinates");
					// Written as longitude, latitude and altitude, for example "10.5,59.9,0.0",
					// the same order Load splits them in.
					serializer.text(Coord.getCoords().getLongitude() + ","
							+ Coord.getCoords().getLatitude() + ","
							+ Coord.getCoords().getAltitude());
					serializer.endTag(null, "coordinates");
					serializer.endTag(null, "Point");
					serializer.endTag(null, "Placemark");
				}
			}
			serializer.endTag(null, "Folder");
			serializer.endTag(null, "kml");
			serializer.endDocument();
			serializer.flush();
			fileos.close();

		} catch (Exception e) {
			_LastErrorString = e.toString();
			 
		}
 

	}
}
