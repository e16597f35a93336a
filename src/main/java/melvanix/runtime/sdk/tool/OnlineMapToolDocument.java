/*
 * Reads two visibility flags for online base maps from an XML file. It walks root, then doc, then
 * every child of doc. Children named OpenStreetMap or GoogleMap, in any case, have their text
 * parsed with Boolean.valueOf. If the file, root or doc element is missing, or doc has no
 * children, both flags stay false. The setters and getters then read or override the parsed
 * values.
 */
package melvanix.runtime.sdk.tool;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

/**
 * OnlineMapToolDocument 在线地图配置
 */

public class OnlineMapToolDocument {
	/**
	 * _OpenStreetMapVisible Variable _OpenStreetMapVisible 是否显示OpenStreetMap
	 * in-MapToolbar地图
	 */
	private boolean _OpenStreetMapVisible = false;
	/**
	 * _GoogleMapVisible Variable _GoogleMapVisible 是否显示GoogleMap in-MapToolbar地图
	 */
	private boolean _GoogleMapVisible = false;

	/**
	 * OnlineMapToolDocument Function 构造函数
	 * 
	 * @param filePath
	 *            配置文件路径
	 */
	public OnlineMapToolDocument(String filePath) {
		try {
			Document doc = melvanix.runtime.sdk.utility.XML.getDocumentFromFile(
					filePath, "utf8");
			// Each missing step returns early and leaves both flags at false.
			if (doc == null)
				return;
			Node rootNode = melvanix.runtime.sdk.utility.XML
					.getNodeFromNodeList(doc.getChildNodes(), "root");
			if (rootNode == null)
				return;
			Node docNode = melvanix.runtime.sdk.utility.XML
					.getNodeFromNodeList(rootNode.getChildNodes(), "doc");
			if (docNode == null)
				return;
			if (!docNode.hasChildNodes())
				return;
			NodeList list = docNode.getChildNodes();
			// Every child is checked, so if an element appears more than once, the last one wins.
			for (int i = 0; i < list.getLength(); i++) {
				Node nd = list.item(i);
				if (nd.getNodeName().equalsIgnoreCase("OpenStreetMap")) {
					String snapping = nd.getTextContent();
					// Boolean.valueOf gives true only for "true" in any letter case. Text such as
					// "1", "yes" or " true " with spaces gives false.
					_OpenStreetMapVisible = Boolean.valueOf(snapping);
				}
				if (nd.getNodeName().equalsIgnoreCase("GoogleMap")) {
					String snapping = nd.getTextContent();
					_GoogleMapVisible = Boolean.valueOf(snapping);
				}
			}
		} 
		catch (Exception ex) {
			// Flags parsed before the error keep their values; the rest stay false.
			String _ClassName = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			_ClassName.substring(_ClassName.lastIndexOf(".") + 1);
			String _MethodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(_ClassName, _MethodName, ex.toString());

			Design.ExportException("OnlineMapToolDocument: ", ex.toString());
		}
	}

	public void setGoogleMapVisible(boolean visible) {
		_GoogleMapVisible = visible;
	}

	public void setOpenStreetMapVisible(boolean visible) {
		_OpenStreetMapVisible = visible;
	}

	public boolean getGoogleMapVisible() {
		return _GoogleMapVisible;
	}

	public boolean getOpenStreetMapVisible() {
		return _OpenStreetMapVisible;
	}
}
