/*
 * Loads the engine's spatial reference tables (units, prime meridians, spheroids, datums,
 * projections, geographic and projected systems, and geographic transformations) from an XML
 * configuration, plus a separate tree of coordinate system definitions. Each getter checks only
 * its own static array; if that array is still null it calls Initialize, which re-reads the whole
 * document and refills every section it finds. Initialize dispatches each child element of the
 * SGSFCOMs root to a matching Read_ method, which overwrites one static array. The coordinate
 * system tree is loaded on its own path, through getCSSettings, InitializeCS and the recursive
 * parseCSNode.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.definition.SRD;
import melvanix.runtime.sdk.definition.SRGCS;
import melvanix.runtime.sdk.definition.SRLU;
import melvanix.runtime.sdk.definition.SRP;
import melvanix.runtime.sdk.definition.SRS;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Base64StringCollection;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.FileUtilities;
import melvanix.runtime.sdk.utility.StringOperator;
import melvanix.runtime.sdk.utility.XML;

public class Settings {
	/**
	 * Top-level coordinate system entries in document order; each folder entry holds its children
	 * in its own _Nodes list.
	 */
	static List<CoordinateSystemSetting> _CSSettings;
	private static SRUInfo[] _SRAUInfos;
	private static SRDInfo[] _SRDInfos;
	private static SRGCSInfo[] _SRGCSInfos;
	private static SRGTInfo[] _SRGTInfos;
	private static SRUInfo[] _SRLUInfos;
	private static SRPCSInfo[] _SRPCSInfos;
	private static SRPInfo[] _SRPInfos;
	private static SRPMInfo[] _SRPMInfos;
	private static SRPPInfo[] _SRPPInfos;
	private static SRSInfo[] _SRSInfos;
	private static TMPParameters[] _TMPPs;

	/**
	 * Used only by Read_SRGTInfos, for rotation values that carry a "sec" suffix.
	 */
	private static double _SecToRad = 4.8481368111e-06;// 角秒到弧度

	/**
	 * Becomes true only when InitializeEPSG has written both EPSG files; a failed call leaves the
	 * earlier value in place.
	 */
	public static boolean isInitializeEPSG = false;

	/**
	 * Any getter that finds its array null triggers a full reparse, so one call can replace the
	 * arrays other getters have already returned.
	 */
	public static SRUInfo[] getSRLUs() {
		if (_SRLUInfos == null) Initialize();
		return _SRLUInfos;
	}

	public static SRUInfo[] getSRAUs() {
		if (_SRAUInfos == null) Initialize();
		return _SRAUInfos;
	}

	public static SRPMInfo[] getSRPMs() {
		if (_SRPMInfos == null) Initialize();
		return _SRPMInfos;
	}

	public static SRSInfo[] getSRSs() {
		if (_SRSInfos == null) Initialize();
		return _SRSInfos;
	}

	public static SRDInfo[] getSRDs() {
		if (_SRDInfos == null) Initialize();
		return _SRDInfos;
	}

	public static SRGCSInfo[] getSRGCSs() {
		if (_SRGCSInfos == null) Initialize();
		return _SRGCSInfos;
	}

	public static SRPPInfo[] getSRPPs() {
		if (_SRPPInfos == null) Initialize();
		return _SRPPInfos;
	}

	public static SRPInfo[] getSRPs() {
		if (_SRPInfos == null) Initialize();
		return _SRPInfos;
	}

	public static TMPParameters[] getTMPPs() {
		if (_TMPPs == null) Initialize();
		return _TMPPs;
	}

	public static SRPCSInfo[] getSRPCSs() {
		if (_SRPCSInfos == null) Initialize();
		return _SRPCSInfos;
	}

	public static SRGTInfo[] getSRGTs() {
		if (_SRGTInfos == null) Initialize();
		return _SRGTInfos;
	}

	/**
	 * Loaded separately from the other tables, so reading the SGSFCOMs document never fills this
	 * list and getCSSettings never reads that document.
	 */
	public static List<CoordinateSystemSetting> getCSSettings() {
		if (_CSSettings == null) InitializeCS();
		return _CSSettings;
	}

	/**
	 * Returns true when the document was loaded and walked, even if one section failed part way;
	 * false only when loading or walking the document itself threw, in which case the arrays keep
	 * their earlier values.
	 */
	public static Boolean Initialize() {
		Boolean _r = false;
		try {
			long StartTime = System.currentTimeMillis();
			Document _xmldoc;
			// A file at this path takes precedence over the Base64 copy embedded in the program,
			// so a device can carry its own configuration.
			String _path = "/sdcard/MelvaNix.Engine.Mobile.SGSFCOMs.config/SGSFCOMs.xml";
			File file = new File(_path);
			if (file.exists()) {
				_xmldoc = XML.getDocumentFromFile(_path, "utf8");
			} else {
				String xml = StringOperator.FromBase64String(Base64StringCollection.SGSFCOMsXML);
				_xmldoc = XML.getDocumentFromString(xml);
			}
			// Only top-level children of the document named SGSFCOMs are walked, so all sections
			// must sit directly under that root element.
			NodeList _xmldocList = _xmldoc.getChildNodes();
			for (int i = 0; i < _xmldocList.getLength(); i++) {
				Node _noder = _xmldocList.item(i);
				if (_noder.getNodeName().equals("SGSFCOMs")) {
					NodeList _noderList = _noder.getChildNodes();
					for (int j = 0; j < _noderList.getLength(); j++) {
						Node _node = _noderList.item(j);
						// Whitespace text nodes and unknown element names match no branch and are
						// skipped; a section that appears twice is read twice, and the later copy
						// replaces the array.
						try {
							if (_node.getNodeName().equals("SRLUInfos")) Read_SRLUInfos(_node);
							else if (_node.getNodeName().equals("SRAUInfos")) Read_SRAUInfos(_node);
							else if (_node.getNodeName().equals("SRPMInfos")) Read_SRPMInfos(_node);
							else if (_node.getNodeName().equals("SRPPCodes")) Read_SRPPInfos(_node);
							else if (_node.getNodeName().equals("SRPInfos")) Read_SRPInfos(_node);
							else if (_node.getNodeName().equals("SRSInfos")) Read_SRSInfos(_node);
							else if (_node.getNodeName().equals("SRDInfos")) Read_SRDInfos(_node);
							else if (_node.getNodeName().equals("SRGCSInfos")) Read_SRGCSInfos(_node);
							else if (_node.getNodeName().equals("SRPCSInfos")) Read_SRPCSInfos(_node);
							else if (_node.getNodeName().equals("SRGTInfos")) Read_SRGTInfos(_node);
						} catch (Exception ex) {
							String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
							String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
							String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
							Log.WriteLog(fullClassName, methodName, "[" + _node.getNodeName() + "]" + ex.toString());
							Design.ExportException("Settings.Initialize", "[" + _node.getNodeName() + "]" + ex.toString());
							// After a section throws, the remaining sections under the root are
							// not read, so their arrays stay as they were (null on a first run),
							// and their getters will call Initialize again.
							break;
						}
					}
				}
			}
			Runtime.getRuntime().gc();
			long EndTime = System.currentTimeMillis();
			Log.WriteLog("Settings", "Initialize()", String.valueOf(EndTime - StartTime) + " ms");
			_r = true;
		} catch (Exception ex) {
			// Reached only when loading or walking the document fails; the per-section catch above
			// handles section errors without coming here.
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, methodName, ex.toString());

			Design.ExportException("sgsfcoms.Settings.Initialize", ex.toString());
			_r = false;
		}
		return _r;
	}

	/**
	 * 拷贝EPSG资源文件
	 * 
	 * @return true copy file successfully; false copy file fail!
	 */
	public static Boolean InitializeEPSG() {
		// Both files are written even when the first write fails; the flag and the result are set
		// only when both writes report true, and any exception gives false.
		Boolean _r = false;
		try {
			FileUtilities fileUtilits = new FileUtilities(null);

			boolean _r1 = fileUtilits.write("EPSGcode.xml", Design.getMainContext().getResources().openRawResource(R.raw.epsgcode),
					true);

			boolean _r2 = fileUtilits.write("EPSGcodeIndex.dat", Design.getMainContext().getResources()
					.openRawResource(R.raw.epsgcodeindex), true);
			if (_r1 && _r2) {
				_r = true;
				isInitializeEPSG = true;
			}
		} catch (Exception ex) {
			Design.ExportException("Settings.InitializeEPSG", ex.toString());
		}
		return _r;
	}

	/**
	 * A failure part way through leaves _CSSettings as a non-null, partly filled list, so
	 * getCSSettings will not retry.
	 */
	static Boolean InitializeCS() {
		Boolean _r = false;
		try {
			Document _xmldoc;
			String _path = "/sdcard/MelvaNix.Engine.Mobile.SGSFCOMs.config/CS.xml";
			File file = new File(_path);
			if (file.exists()) {
				_xmldoc = XML.getDocumentFromFile(_path, "utf8");
			} else {
				String xml = StringOperator.FromBase64String(Base64StringCollection.CoordinateSystemXML);
				_xmldoc = XML.getDocumentFromString(xml);
			}
			// The list is replaced before parsing, because parseCSNode appends top-level entries
			// to this field.
			_CSSettings = new ArrayList<CoordinateSystemSetting>();
			// Top-level nodes of the document are parsed with no parent, so the root element must
			// itself be a folder or prj for anything to load; any other root is skipped along with
			// everything under it.
			for (int i = 0; i < _xmldoc.getChildNodes().getLength(); i++) {
				parseCSNode(null, _xmldoc.getChildNodes().item(i));
			}
			_r = true;
		} catch (Exception ex) {
			Design.ExportException("Settings.InitializeCS", ex.toString());
		}
		return _r;
	}

	/**
	 * Builds the tree depth first: a folder becomes a node whose children are parsed into it, and
	 * a prj becomes a leaf holding its name and WKT text.
	 */
	static void parseCSNode(CoordinateSystemSetting parent, Node node) {
		CoordinateSystemSetting _CS_Setting = null;
		// Only folder recurses, so elements with other names are dropped together with all their
		// descendants.
		if (node.getNodeName().equals("folder")) {
			_CS_Setting = new CoordinateSystemSetting();
			// A folder or prj without a name attribute throws here, and the exception ends the
			// whole InitializeCS run.
			_CS_Setting._Name = node.getAttributes().getNamedItem("name").getTextContent();
			NodeList nodeList = node.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				parseCSNode(_CS_Setting, nodeList.item(i));
			}
		} else if (node.getNodeName().equals("prj")) {
			_CS_Setting = new CoordinateSystemSetting();
			_CS_Setting._Name = node.getAttributes().getNamedItem("name").getTextContent();
			_CS_Setting._WktString = node.getTextContent();

		}

		// A folder is attached only after its subtree is parsed, yet each parent still lists its
		// children in document order.
		if (_CS_Setting != null) {
			if (parent == null) {
				_CSSettings.add(_CS_Setting);
			} else {
				// Created on the first child, so a folder with no folder or prj children keeps
				// _Nodes null rather than an empty list.
				if (parent._Nodes == null) {
					parent._Nodes = new ArrayList<CoordinateSystemSetting>();
				}
				parent._Nodes.add(_CS_Setting);
			}
		}
	}

	private static void Read_SRLUInfos(Node _node) {
		NodeList _nodeList = _node.getChildNodes();
		// The size assumes each element sits between whitespace text nodes: five SRLU elements
		// with line breaks give 11 child nodes and 5 slots. Adjacent elements with no whitespace
		// give too few slots, and the write past the end throws into Initialize's section handler.
		// Unused slots stay null.
		_SRLUInfos = new SRUInfo[_nodeList.getLength() / 2];
		int c = 0;
		for (int i = 0; i < _nodeList.getLength(); i++) {
			Node _nodeS = _nodeList.item(i);
			if (_nodeS.getNodeName().equals("SRLU")) {
				NamedNodeMap _attris = _nodeS.getAttributes();
				double _ratio;
				String _str_ratio = _attris.getNamedItem("Ratio").getTextContent();
				// A ratio written as a fraction is divided out, so "1200/3937" gives about
				// 0.3048006; otherwise the text is parsed as one number.
				if (_str_ratio.indexOf('/') >= 0) {
					String[] ss = _str_ratio.split("/");
					_ratio = Double.parseDouble(ss[0]) / Double.parseDouble(ss[1]);
				} else
					_ratio = Double.parseDouble(_str_ratio);
				_SRLUInfos[c] =
						new SRUInfo(Integer.parseInt(_attris.getNamedItem("Code").getTextContent()), _attris.getNamedItem("Name")
								.getTextContent(), _ratio);
				c += 1;
			}
		}
	}

	/**
	 * Unlike the linear units, a fractional angular ratio keeps only the denominator and scales PI
	 * by it.
	 */
	private static void Read_SRAUInfos(Node _node) {
		NodeList _nodeList = _node.getChildNodes();
		_SRAUInfos = new SRUInfo[_nodeList.getLength() / 2];
		int c = 0;
		for (int i = 0; i < _nodeList.getLength(); i++) {
			Node _nodeS = _nodeList.item(i);
			if (_nodeS.getNodeName().equals("SRAU")) {
				NamedNodeMap _attris = _nodeS.getAttributes();
				double _ratio;
				String _str_ratio = _attris.getNamedItem("Ratio").getTextContent();
				// For "PI/180", ss[1] is "180" and the ratio is PI / 180 ≈ 0.0174533; the text
				// before the slash is not read.
				if (_str_ratio.indexOf('/') >= 0) {
					String[] ss = _str_ratio.split("/");
					_ratio = Math.PI / Double.parseDouble(ss[1]);
				} else
					_ratio = Double.parseDouble(_str_ratio);
				_SRAUInfos[c] =
						new SRUInfo(Integer.parseInt(_attris.getNamedItem("Code").getTextContent()), _attris.getNamedItem("Name")
								.getTextContent(), _ratio);
				c += 1;
			}
		}
	}

	/**
	 * Longitudes may be decimal degrees or colon-separated degrees, minutes and optional seconds.
	 */
	private static void Read_SRPMInfos(Node _node) {
		NodeList _nodeList = _node.getChildNodes();
		_SRPMInfos = new SRPMInfo[_nodeList.getLength() / 2];
		int c = 0;
		for (int i = 0; i < _nodeList.getLength(); i++) {
			Node _nodeS = _nodeList.item(i);
			if (_nodeS.getNodeName().equals("SRPM")) {
				NamedNodeMap _attris = _nodeS.getAttributes();
				double _lon;
				String _str_lon = _attris.getNamedItem("Longitude").getTextContent();
				if (_str_lon.indexOf(':') >= 0) {
					String[] ss = _str_lon.split(":");
					// The sign comes from the text, not the parsed number, so "-0:30" gives -0.5.
					// "10:30:36" gives 10 + 30/60 + 36/3600 = 10.51.
					double _sign = ss[0].trim().startsWith("-") ? -1 : 1;
					_lon = Double.parseDouble(ss[0]) + _sign * Double.parseDouble(ss[1]) / 60;
					if (ss.length > 2) _lon += _sign * Double.parseDouble(ss[2]) / 3600;
				} else
					_lon = Double.parseDouble(_str_lon);
				_SRPMInfos[c] =
						new SRPMInfo(Integer.parseInt(_attris.getNamedItem("Code").getTextContent()), _attris.getNamedItem("Name")
								.getTextContent(), _lon);
				c += 1;
			}
		}
	}

	/**
	 * Reads the SRPPCodes section; each SRPPC element supplies only a code and a name.
	 */
	private static void Read_SRPPInfos(Node _node) {
		NodeList _nodeList = _node.getChildNodes();
		_SRPPInfos = new SRPPInfo[_nodeList.getLength() / 2];
		int c = 0;
		for (int i = 0; i < _nodeList.getLength(); i++) {
			Node _nodeS = _nodeList.item(i);
			if (_nodeS.getNodeName().equals("SRPPC")) {
				NamedNodeMap _attris = _nodeS.getAttributes();
				_SRPPInfos[c] =
						new SRPPInfo(Integer.parseInt(_attris.getNamedItem("Code").getTextContent()), _attris.getNamedItem("Name")
								.getTextContent());
				c += 1;
			}
		}
	}

	private static void Read_SRPInfos(Node _node) {
		NodeList _nodeList = _node.getChildNodes();
		_SRPInfos = new SRPInfo[_nodeList.getLength() / 2];
		int c = 0;
		for (int i = 0; i < _nodeList.getLength(); i++) {
			// A node that fails, for example one missing its clsid, is skipped silently: its slot
			// stays null and c does not advance, so later entries move up.
			try {
				Node _nodeS = _nodeList.item(i);
				if (_nodeS.getNodeName().equals("SRP")) {
					NamedNodeMap _attris = _nodeS.getAttributes();
					_SRPInfos[c] =
							new SRPInfo(Integer.parseInt(_attris.getNamedItem("Code").getTextContent()), _attris.getNamedItem(
									"Name").getTextContent(), _attris.getNamedItem("clsid").getTextContent());
					c += 1;
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Every attribute is required; a missing or unparseable one throws out of this method and
	 * stops Initialize from reading the remaining sections.
	 */
	private static void Read_SRSInfos(Node _node) {
		NodeList _nodeList = _node.getChildNodes();
		_SRSInfos = new SRSInfo[_nodeList.getLength() / 2];
		int c = 0;
		for (int i = 0; i < _nodeList.getLength(); i++) {
			Node _nodeS = _nodeList.item(i);
			if (_nodeS.getNodeName().equals("SRS")) {
				NamedNodeMap _attris = _nodeS.getAttributes();
				_SRSInfos[c] =
						new SRSInfo(Integer.parseInt(_attris.getNamedItem("Code").getTextContent()),
								_attris.getNamedItem("Name").getTextContent(), Double.parseDouble(_attris
										.getNamedItem("SemiMajorAxis").getTextContent()), Double.parseDouble(_attris
										.getNamedItem("InverseFlattening").getTextContent()));
				c += 1;

			}
		}
	}

	private static void Read_SRDInfos(Node _node) {
		NodeList _nodeList = _node.getChildNodes();
		_SRDInfos = new SRDInfo[_nodeList.getLength() / 2];
		int c = 0;
		for (int i = 0; i < _nodeList.getLength(); i++) {
			Node _nodeS = _nodeList.item(i);
			if (_nodeS.getNodeName().equals("SRD")) {
				NamedNodeMap _attris = _nodeS.getAttributes();

				SRS srs = SRS.SRS_Unknown;
				try {
					// SRS holds an ordinal into the SRS enum; a missing, non-numeric or
					// out-of-range value leaves SRS_Unknown.
					srs = SRS.values()[Integer.parseInt(_attris.getNamedItem("SRS").getTextContent())];
				} catch (Exception ex) {
				}
				// A node without a usable Code or Name is dropped without advancing c.
				try {
					_SRDInfos[c] =
							new SRDInfo(Integer.parseInt(_attris.getNamedItem("Code").getTextContent()), _attris.getNamedItem(
									"Name").getTextContent(), srs);
					c += 1;
				} catch (Exception ex) {
				}

			}
		}
	}

	/**
	 * SRD is read twice: as an enum ordinal, falling back to SRD_Unknown, and as a raw integer in
	 * the constructor. A numeric but out-of-range SRD keeps its raw code with SRD_Unknown, while a
	 * non-numeric SRD drops the node through the outer catch.
	 */
	private static void Read_SRGCSInfos(Node _node) {
		NodeList _nodeList = _node.getChildNodes();
		_SRGCSInfos = new SRGCSInfo[_nodeList.getLength() / 2];
		int c = 0;
		for (int i = 0; i < _nodeList.getLength(); i++) {
			try {
				Node _nodeS = _nodeList.item(i);
				if (_nodeS.getNodeName().equals("SRGCS")) {
					NamedNodeMap _attris = _nodeS.getAttributes();
					SRD srd = SRD.SRD_Unknown;
					try {
						if (_attris.getNamedItem("Name").getTextContent().equalsIgnoreCase("GCS_WGS_1984")) {
							double a = 5;
							double d = a * a;
						}
						srd = SRD.values()[Integer.parseInt(_attris.getNamedItem("SRD").getTextContent())];
					} catch (Exception ex) {
						ex.toString();
					}
					_SRGCSInfos[c] =
							new SRGCSInfo(Integer.parseInt(_attris.getNamedItem("Code").getTextContent()), _attris.getNamedItem(
									"Name").getTextContent(), Integer.parseInt(_attris.getNamedItem("SRD").getTextContent()), srd);
					c += 1;
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Attributes SRP, SRGCS and SRLU are enum ordinals, and any out-of-range index throws.
	 * Transverse projection parameters come from child elements rather than attributes.
	 */
	private static void Read_SRPCSInfos(Node _node) {
		NodeList _nodeList = _node.getChildNodes();
		_SRPCSInfos = new SRPCSInfo[_nodeList.getLength() / 2];
		int c = 0;
		for (int i = 0; i < _nodeList.getLength(); i++) {
			Node _nodeS = _nodeList.item(i);
			if (_nodeS.getNodeName().equals("SRPCS")) {
				try {
					NamedNodeMap _attris = _nodeS.getAttributes();

					PParameters _para =
							new PParameters(SRP.values()[Integer.parseInt(_attris.getNamedItem("SRP").getTextContent())]);

					int SRGCSCode = Integer.parseInt(_attris.getNamedItem("SRGCS").getTextContent());
					_SRPCSInfos[c] =
							new SRPCSInfo(Integer.parseInt(_attris.getNamedItem("Code").getTextContent()), _attris.getNamedItem(
									"Name").getTextContent(), SRGCS.values()[SRGCSCode], _para, SRLU.values()[Integer
									.parseInt(_attris.getNamedItem("SRLU").getTextContent())]);

					// Projection parameters are attached only when a central_meridian child
					// exists; without one the entry has none.
					NodeList _nodeSList = _nodeS.getChildNodes();
					String s = "";
					Node centralNode = null;
					centralNode = XML.getNodeFromNodeList(_nodeSList, "central_meridian");
					if (centralNode != null) {
						s += "a";
						TMPParameters _TMPParameters = new TMPParameters();
						s += "b";
						_TMPParameters.setProjection(_para.getProjection());
						s += "c";
						// If a child value fails to parse here, the exception skips
						// setProjectionParameters, and the slot keeps an SRPCSInfo that has no
						// projection parameters.
						_TMPParameters.setCentralMeridian(Double.parseDouble(centralNode.getTextContent()));
						s += "d";
						Node falseNode = XML.getNodeFromNodeList(_nodeSList, "false_easting");

						if (falseNode != null) {
							_TMPParameters.setFalseEasting(Double.parseDouble(falseNode.getTextContent()));
							s += "e";
						} else {
							_TMPParameters.setFalseEasting(0);
						}
						Node scaleNode = XML.getNodeFromNodeList(_nodeSList, "scale_factor");

						if (scaleNode != null) {
							_TMPParameters.setScaleFactor(Double.parseDouble(scaleNode.getTextContent()));
							s += "f";
						} else {
							// A missing scale_factor is stored as 1.
							_TMPParameters.setScaleFactor(1);
						}
						_SRPCSInfos[c].setProjectionParameters(_TMPParameters);
						s += "g";
					}
				} catch (Exception ex) {
					// Failures are shown to the user instead of being rethrown, so one bad SRPCS
					// node does not stop the rest of the section.
					Design.ShowAlert("Read_SRPCSInfos[]", ex.toString());
				}
				// The slot is advanced for every SRPCS node, even one that failed to parse
				c += 1;
			}
		}
	}

	/**
	 * Each node becomes a seven-parameter transformation between two geographic systems named by
	 * the SRGCSS and SRGCSD ordinals.
	 */
	private static void Read_SRGTInfos(Node _node) {
		NodeList _nodeList = _node.getChildNodes();
		_SRGTInfos = new SRGTInfo[_nodeList.getLength() / 2];
		int c = 0;
		for (int i = 0; i < _nodeList.getLength(); i++) {
			try {
				Node _nodeS = _nodeList.item(i);
				if (_nodeS.getNodeName().equals("SRGT")) {
					NamedNodeMap _attris = _nodeS.getAttributes();
					// A parameter whose attribute is missing or unparseable stays 0; this includes
					// SF, so a missing scale term stays 0 rather than 1.
					double _dx = 0, _dy = 0, _dz = 0;
					double _rx = 0, _ry = 0, _rz = 0;
					double _sf = 0;
					try {
						String value = _attris.getNamedItem("DX").getTextContent();
						_dx = Double.parseDouble(value);
					} catch (Exception ex) {
					}
					try {
						String value = _attris.getNamedItem("DY").getTextContent();
						_dy = Double.parseDouble(value);
					} catch (Exception ex) {
					}
					try {
						String value = _attris.getNamedItem("DZ").getTextContent();
						_dz = Double.parseDouble(value);
					} catch (Exception ex) {
					}
					// A rotation ending in "sec" is taken as arcseconds and converted, so "0.5sec"
					// becomes 0.5 × 4.8481368111e-06 ≈ 2.424e-06; a value without the suffix is
					// used as it is.
					try {
						String value = _attris.getNamedItem("RX").getTextContent();
						if (value.endsWith("sec")) _rx = Double.parseDouble(value.substring(0, value.length() - 3)) * _SecToRad;
						else
							_rx = Double.parseDouble(value);
					} catch (Exception ex) {
					}
					try {
						String value = _attris.getNamedItem("RY").getTextContent();
						if (value.endsWith("sec")) _ry = Double.parseDouble(value.substring(0, value.length() - 3)) * _SecToRad;
						else
							_ry = Double.parseDouble(value);
					} catch (Exception ex) {
					}
					try {
						String value = _attris.getNamedItem("RZ").getTextContent();
						if (value.endsWith("sec")) _rz = Double.parseDouble(value.substring(0, value.length() - 3)) * _SecToRad;
						else
							_rz = Double.parseDouble(value);

					} catch (Exception ex) {
					}
					try {
						String value = _attris.getNamedItem("SF").getTextContent();
						_sf = Double.parseDouble(value);
					} catch (Exception ex) {
					}

					// A node with no Name attribute throws here and is skipped before anything is
					// stored.
					try {
						if (_attris.getNamedItem("Name").getTextContent().equalsIgnoreCase("GCS_Hong_Kong_1980")) {
							int a = 1;
						}
					} catch (Exception ex) {
						continue;
					}
					// An unusable ordinal falls back to SRGCS_Unknown here, but the constructor
					// below parses both codes again, so a non-numeric code still drops the node.
					SRGCS sourceSRGCS = SRGCS.SRGCS_Unknown;
					SRGCS targetSRGCS = SRGCS.SRGCS_Unknown;
					try {
						sourceSRGCS = SRGCS.values()[Integer.parseInt(_attris.getNamedItem("SRGCSS").getTextContent())];
					} catch (Exception ex) {
						ex.toString();
					}
					try {
						targetSRGCS = SRGCS.values()[Integer.parseInt(_attris.getNamedItem("SRGCSD").getTextContent())];
					} catch (Exception ex) {
						ex.toString();
					}

					// c advances only after a successful construction, so skipped nodes leave the
					// null slots at the end of the array.
					try {
						_SRGTInfos[c] =
								new SRGTInfo(Integer.parseInt(_attris.getNamedItem("Code").getTextContent()), _attris.getNamedItem(
										"Name").getTextContent(), Integer.parseInt(_attris.getNamedItem("SRGCSS").getTextContent()),
										Integer.parseInt(_attris.getNamedItem("SRGCSD").getTextContent()), sourceSRGCS, targetSRGCS,
										_dx, _dy, _dz, _rx, _ry, _rz, _sf);
						c += 1;
					} catch (Exception ex) {
						ex.toString();
						continue;
					}
				}
			} catch (Exception ex) {
				ex.toString();
			}
		}
	}
}
