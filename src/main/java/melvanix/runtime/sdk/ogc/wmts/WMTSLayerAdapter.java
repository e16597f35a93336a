/*
 * Fetches a WMTS GetCapabilities document once, when the adapter is constructed, and keeps its
 * Contents section as a WMTSXMLContent. It then answers questions about layers and tile matrix
 * sets and builds WMTSLayer instances from that content. CreateWMTSLayer can only return a layer
 * if the constructor managed to parse a Contents element; otherwise the content stays null. To
 * build a layer, CreateWMTSLayer resolves the layer, forms a GetTile URL from the original service
 * URL and picks the spatial reference of the named tile matrix set. It derives an extent from the
 * layer's bounding box or, when there is none, from the first tile matrix, and passes all of this
 * to the new WMTSLayer.
 */
package melvanix.runtime.sdk.ogc.wmts;

import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.definition.IAngularUnit;
import melvanix.runtime.sdk.definition.IEllipsoid;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IHorizontalDatum;
import melvanix.runtime.sdk.definition.ILinearUnit;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.sgsfcoms.GeographicCoordinateSystem;
import melvanix.runtime.sdk.sgsfcoms.ProjectedCoordinateSystem;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Net;
import melvanix.runtime.sdk.utility.XML;

public class WMTSLayerAdapter {
	/**
	 * Null until a Contents element is parsed; it stays null if the capabilities text is empty or
	 * unparseable, and CreateWMTSLayer then logs and returns null.
	 */
	private WMTSXMLContent _WMTSXMLContent = null;

	/**
	 * Credentials passed unchanged to every WMTSLayer created by this adapter.
	 */
	private String _Account = "";
	private String _Password = "";
	/**
	 * The service URL as given; it is the base of both the capabilities request and each GetTile
	 * URL.
	 */
	private String _OriginalURL;

	/**
	 * Any exception during fetching or parsing is logged and rethrown as a WMTSLayerException that
	 * carries only ex.toString(). An empty response or a null document returns quietly instead,
	 * leaving the adapter without content.
	 */
	public WMTSLayerAdapter(String URL, String Account, String Password,
			String CodePage) throws WMTSLayerException {
		try {
			_Account = Account;
			_Password = Password;

			_OriginalURL = URL;
			{
				// 构造Capability URL
				String ResourceTxt = Net.getTextFromUrl(Utility.ReplaceURL(
						Utility.ReplaceURL(
								URL.indexOf('?') == -1 ? (URL + "?") : URL,
								"REQUEST=", "GetCapabilities"), "SERVICE=",
						"WMTS"), CodePage);
				// The capabilities URL gets a '?' appended when it has none, then
				// REQUEST=GetCapabilities and SERVICE=WMTS are applied through Utility.ReplaceURL,
				// and the response text is decoded with CodePage.
				if (ResourceTxt == null || ResourceTxt.length() == 0)
					return;
				Document dom = (Document) XML
						.getDocumentFromString(ResourceTxt);
				if (dom == null)
					return;
				NodeList nodeList = dom.getChildNodes();
				// Only top-level nodes named Capabilities (any case) are parsed; other root-level
				// nodes are skipped.
				for (int j = 0; j < nodeList.getLength(); j++) {
					Node node = nodeList.item(j);
					if (node.getNodeName().equalsIgnoreCase("Capabilities")) {
						ParseXMLDocument(node.getChildNodes());
					}
				}
			}

		} catch (Exception ex) {
			Log.WriteLog("WMTSLayerAdapter", "WMTSLayer", "Excpetion: "
					+ ex.toString());
			throw new WMTSLayerException(ex.toString());
		}

	}

	/**
	 * Dispatches the direct children of Capabilities by name; only Contents produces state, and a
	 * second Contents element would replace the first.
	 */
	private void ParseXMLDocument(NodeList nodeList) {
		for (int j = 0; j < nodeList.getLength(); j++) {
			Node node = (Node) nodeList.item(j);
			if (node.getNodeName().equalsIgnoreCase("ows:ServiceIdentification")) {
				ParseXMLServiceIdentification(node.getChildNodes());
			} else if (node.getNodeName().equalsIgnoreCase("ows:ServiceProvider")) {
				ParseXMLServiceProvider(node.getChildNodes());
			} else if (node.getNodeName().equalsIgnoreCase("ows:OperationsMetadata")) {
				ParseOperationsMetadata(node.getChildNodes());
			} else if (node.getNodeName().equalsIgnoreCase("Contents")) {
				_WMTSXMLContent = new WMTSXMLContent(node.getChildNodes(),
						_OriginalURL);
			}
		}
	}

	private void ParseXMLServiceIdentification(NodeList nodeList) {

	}

	private void ParseXMLServiceProvider(NodeList nodeList) {

	}

	private void ParseOperationsMetadata(NodeList nodeList) {

	}

	/**
	 * Returns the TileMatrixSetLink list held by the first layer whose identifier matches
	 * case-insensitively, or null if none matches; titles are not consulted here.
	 */
	public List<String> getTileMatrixSetsNameByLayerName(String LayerName) {
		for (int i = 0; i < _WMTSXMLContent.getWMTSLayerSize(); i++) {
			if (_WMTSXMLContent.getWMTSLayer(i).Identifer.equalsIgnoreCase(LayerName)) {
				return _WMTSXMLContent.getWMTSLayer(i).TileMatrixSetLink;
			}
		}
		return null;
	}

	/**
	 * Maps each layer's title to its identifier; layers that share a title keep only the last
	 * identifier, and layers without a title land under the empty string.
	 */
	public HashMap<String, String> getWMTSLayersName() throws WMTSLayerException {
		try {
			HashMap<String, String> WMTSLayerMap = new HashMap<String, String>();
			for (int i = 0; i < _WMTSXMLContent.getWMTSLayerSize(); i++) {
				WMTSLayerMap.put(_WMTSXMLContent.getWMTSLayer(i).Title,
						_WMTSXMLContent.getWMTSLayer(i).Identifer);
			}
			return WMTSLayerMap;

		} catch (Exception ex) {
			Log.WriteLog("WMTSLayerAdapter", "WMTSLayersName", "Excpetion: "
					+ ex.toString());
			throw new WMTSLayerException(ex.toString());
		}

	}

	/**
	 * Matches the layer by identifier first and, failing that, by title, both case-insensitively.
	 * Returns null when there is no content or no match; any other failure is logged and rethrown
	 * as WMTSLayerException.
	 */
	public WMTSLayer CreateWMTSLayer(String LayerName,
			String TileMatrixSetName, boolean IgnoreAxisOder)
			throws WMTSLayerException {
		if (null != _WMTSXMLContent) {

			int LayerIndex = -1;
			boolean bFind = false;
			try {
				// There is no break, so when several identifiers match, the last one wins; the
				// title pass below behaves the same way.
				for (int i = 0; i < _WMTSXMLContent.getWMTSLayerSize(); i++) {
					if (_WMTSXMLContent.getWMTSLayer(i).Identifer
							.equalsIgnoreCase(LayerName)) {
						LayerIndex = i;
						bFind = true;
					}
				}
				if (!bFind) {
					for (int i = 0; i < _WMTSXMLContent.getWMTSLayerSize(); i++) {
						if (_WMTSXMLContent.getWMTSLayer(i).Title
								.equalsIgnoreCase(LayerName)) {
							LayerIndex = i;
						}
					}
				}
				if (LayerIndex == -1) {
					return null;
				} else {
					String Format = _WMTSXMLContent.getWMTSLayer(LayerIndex).Format;
					String Style = _WMTSXMLContent.getWMTSLayer(LayerIndex).Style;
					String URL = _OriginalURL;
					if (URL.indexOf('?') == -1) {
						URL = URL + "?";
					}
					URL = Utility.ReplaceURL(URL, "REQUEST=", "GetTile");
					URL = Utility.ReplaceURL(URL, "SERVICE=", "WMTS");
					URL = Utility.ReplaceURL(URL, "VERSION=", "1.0.0");
					URL = Utility.ReplaceURL(URL, "LAYER=", LayerName);
					URL += "FORMAT=" + Format + "&STYLE=" + Style
							+ "&QUERYABLE=" + "&TILEMATRIX=";

					String SupportedCRS = null;
					int CRS = -1;
					// Finds the named tile matrix set and turns its SupportedCRS into an EPSG
					// code, using 4326 when no code is found but the text contains CRS84. If no
					// set matches, CRS stays -1 and SupportedCRS stays null.
					for (int i = 0; i < _WMTSXMLContent.getTileMatrixSets()
							.size(); i++) {
						if (TileMatrixSetName
								.equalsIgnoreCase(_WMTSXMLContent.getTileMatrixSets()
										.get(i).Identifer)) {
							SupportedCRS = _WMTSXMLContent.getTileMatrixSets().get(i).SupportedCRS;
							CRS = Utility.GetEPSGCode(SupportedCRS);
							if (CRS != -1)
								break;
							if (SupportedCRS.contains("CRS84")) {
								CRS = 4326;
								break;
							}
						}

					}
					// sr is both the reference the extent is projected into and the one set on the
					// new layer.
					ISpatialReference sr = Utility.GetSpatialReferenceFromEPSG(CRS);
					double minx, miny, maxx, maxy;
					// With no layer bounding box, the extent comes from the first TileMatrix.
					// TopLeftCorner and the tile sizes are both read from the named set.
					if (_WMTSXMLContent.getWMTSLayer(LayerIndex).Wgs84BoundingBox == null) {
						WMTSXMLContent.TileMatrixSet pTileMatrixSet = null;
						for (int i = 0; i < _WMTSXMLContent.getTileMatrixSets()
								.size(); i++) {
							if (_WMTSXMLContent.getTileMatrixSets().get(i).Identifer
									.equalsIgnoreCase(TileMatrixSetName)) {
								pTileMatrixSet = _WMTSXMLContent
										.getTileMatrixSets().get(i);
							}
						}

						String TopLeftCorner = pTileMatrixSet.TileMatrixs.get(0).TopLeftCorner;
						String[] vs = TopLeftCorner.split(" ");
						minx = Double.parseDouble(vs[0]);
						maxy = Double.parseDouble(vs[1]);
						// parseDPI returns 90.71, so pEditDPI is 1.0 here.
						double pEditDPI = 90.71 / (parseDPI(_OriginalURL));// 每英吋象素
						double pEdit = 0.9999527559055119;

						// 屏幕宽度和高度
						double _TileMapWidth = (pTileMatrixSet.TileMatrixs
								.get(0).TileWidth / 90.71) * 0.0254 * (pTileMatrixSet.TileMatrixs
								.get(0).ScaleDenominator * pEditDPI * pEdit);
						double _TileMapHeight = (pTileMatrixSet.TileMatrixs
								.get(0).TileHeight / 90.71) * 0.0254
								* (pTileMatrixSet.TileMatrixs.get(0).ScaleDenominator
								* pEditDPI * pEdit);

						// For a geographic reference whose SupportedCRS contains EPSG,
						// TopLeftCorner is read as y then x: for '90 -180', minx becomes -180 and
						// maxy becomes 90.
						if (sr instanceof GeographicCoordinateSystem) {
							if (SupportedCRS.contains("EPSG")) {
								// EPSG协议,y为东西
								minx = Double.parseDouble(vs[1]);
								maxy = Double.parseDouble(vs[0]);
							}

							double dx = _TileMapWidth / 111319.4907932733;
							double dy = _TileMapHeight / 111319.4907932733;

						}
						// This swaps minx and maxy once more, so for an EPSG geographic set the
						// two swaps cancel and the corner is read in file order.
						if (IgnoreAxisOder) {
							double tmep = minx;
							minx = maxy;
							maxy = tmep;
						}

						// 设定高宽
						int w = (int) (pTileMatrixSet.TileMatrixs.get(0).MatrixWidth);
						// The matrix size in tiles of the first tile matrix; only that matrix
						// shapes the extent.
						int h = (int) pTileMatrixSet.TileMatrixs.get(0).MatrixHeight;

						// Metres per map unit is 1.0 unless sr is geographic or projected. For a
						// geographic reference it is radians per unit times the semi-major axis
						// times metres per axis unit: for degrees on a 6378137 m ellipsoid, about
						// 0.0174533 * 6378137 ≈ 111319.49.
						double pSpatialRef_MeterPerMapUnit = 1.0;
						if (sr instanceof GeographicCoordinateSystem) {
							GeographicCoordinateSystem pGCS = (GeographicCoordinateSystem) sr;

							if (pGCS != null) {
								IHorizontalDatum pHorizontalDatum = pGCS
										.getHorizontalDatum();
								IEllipsoid pEllipsoid = pHorizontalDatum
										.getEllipsoid();
								ILinearUnit pLinearUnit = pEllipsoid
										.getAxisUnit();

								IAngularUnit pUnit = pGCS.getAngularUnit();

								pSpatialRef_MeterPerMapUnit = pUnit
										.getRadiansPerUnit()
										* pEllipsoid.getSemiMajorAxis()
										* pLinearUnit.getMetersPerUnit();
							}
						} else if (sr instanceof ProjectedCoordinateSystem) {
							ProjectedCoordinateSystem pPCS = (ProjectedCoordinateSystem) sr;

							pSpatialRef_MeterPerMapUnit = pPCS.getLinearUnit()
									.getMetersPerUnit();
						}

						// Map units per pixel is the scale denominator times 0.28 mm expressed in
						// metres, divided by metres per map unit. With ScaleDenominator
						// 559082264.03 in a metre-based projection, pRes ≈ 156543.03, so a
						// 256-pixel tile spans ≈ 40075016.7 and one tile across gives maxx = minx
						// + 40075016.7.
						double pRes = pTileMatrixSet.TileMatrixs.get(0).ScaleDenominator
								* 0.28 * 0.001 / pSpatialRef_MeterPerMapUnit;

						double Orig_x = minx;
						double Orig_y = maxy;
						double tilewidth = pTileMatrixSet.TileMatrixs.get(0).TileWidth
								* pRes;
						double tileheight = pTileMatrixSet.TileMatrixs.get(0).TileHeight
								* pRes;
						maxx = Orig_x + w * tilewidth;
						miny = Orig_y - h * tileheight;
					} else {
						// Otherwise each box corner is read as an 'x y' pair split on a single
						// space, in the box's own CRS.
						String LowerCorner = _WMTSXMLContent.getWMTSLayer(LayerIndex).Wgs84BoundingBox.LowerCorner;
						String[] vs = LowerCorner.split(" ");
						minx = Double.parseDouble(vs[0]);
						miny = Double.parseDouble(vs[1]);
						LowerCorner = _WMTSXMLContent.getWMTSLayer(LayerIndex).Wgs84BoundingBox.UpperCorner;
						vs = LowerCorner.split(" ");
						maxx = Double.parseDouble(vs[0]);
						maxy = Double.parseDouble(vs[1]);

					}
					// The envelope is tagged with the box's CRS (4326 for ows:WGS84BoundingBox)
					// or, without a box, with the tile matrix set's CRS, and is then projected
					// into sr.
					Envelope env = new Envelope(minx, maxx, miny, maxy);
					if (_WMTSXMLContent.getWMTSLayer(LayerIndex).Wgs84BoundingBox != null)
						env.setSpatialReference(Utility
								.GetSpatialReferenceFromEPSG(Utility
										.GetEPSGCode(_WMTSXMLContent
												.getWMTSLayer(LayerIndex).Wgs84BoundingBox.BoundingBoxCRS)));
					else
						env.setSpatialReference(Utility
								.GetSpatialReferenceFromEPSG(CRS));
					Envelope OutEnv = (Envelope) env.project(sr);

					// The layer gets the shared parsed content, the GetTile URL and UTF-8 as its
					// code page, whatever CodePage the constructor was given.
					WMTSLayer _WMTSLayer = new WMTSLayer(_WMTSXMLContent,
							LayerName, URL, _Account, _Password, "UTF-8",
							TileMatrixSetName, IgnoreAxisOder);
					_WMTSLayer.setOriginalURL(_OriginalURL);
					// The four bounds of the envelope returned by Extent(null) are overwritten
					// with the projected extent.
					IEnvelope _pEnvelope = _WMTSLayer.Extent(null);
					_pEnvelope.setMaxX(OutEnv.getMaxX());
					_pEnvelope.setMinX(OutEnv.getMinX());
					_pEnvelope.setMaxY(OutEnv.getMaxY());
					_pEnvelope.setMinY(OutEnv.getMinY());
					_WMTSLayer.setSpatialReference(sr);

					// The layer's DPI is parseDPI's value, 90.71.
					double dpi = parseDPI(_OriginalURL);
					_WMTSLayer.setDPI(dpi);
					return _WMTSLayer;
				}
			} catch (Exception ex) {
				Log.WriteLog("WMTSLayerAdapter", "CreateWMTSLayer",
						"Excpetion: " + ex.toString());
				throw new WMTSLayerException(
						ex.toString());
			}

		} else {
			Log.WriteLog("WMTSLayerAdapter", "CreateWMTSLayer",
					"Excpetion: WMTSXMLContent NULL");
			return null;
		}
	}

	/**
	 * Returns 90.71 whatever the URL contains.
	 */
	private double parseDPI(String url) {
		return 90.71;

	}

}
