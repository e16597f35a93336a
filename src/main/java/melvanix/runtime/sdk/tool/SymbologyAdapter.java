/*
 * Saves a feature renderer to an XML file, reads it back, and builds the spinner adapter of style
 * icons for a symbol. Saving writes root/Doc with a FeatureType text and a Symbology element that
 * the renderer fills through its own SaveXML. Reading walks the same root, Doc and Symbology path
 * and hands the Symbology node to XMLAdapter.getRendererByNode, so both methods must use the same
 * element names. The icon adapter does not use the file methods.
 */
package melvanix.runtime.sdk.tool;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.activity.SymbolStyleAdapter;
import melvanix.runtime.sdk.definition.IFeatureRenderer;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISymbol;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;
import melvanix.runtime.sdk.utility.XML;

public class SymbologyAdapter {
	
	/**
	 * Writes the document to filepath through XML.saveDocumentToFile. A feature type other than
	 * point, line or polygon leaves FeatureType with no text. A renderer that is not IPersistXML
	 * leaves Symbology empty, so the file is still written but readSymbolopy will find no renderer
	 * in it.
	 */
	public static void saveSymbolopy(SGOGT featuretype, IFeatureRenderer renderer, String filepath){
		Document document = XML.createDocument();
		Element rootElement = document.createElement("root");
		document.appendChild(rootElement);
		
		Element DocElement = document.createElement("Doc");
		rootElement.appendChild(DocElement);
		
		Element FeatureTypeElement = document.createElement("FeatureType");
		if (featuretype == SGOGT.SGO_GT_Point) {
			FeatureTypeElement.setTextContent("Point");
		} else if (featuretype == SGOGT.SGO_GT_LineString) {
			FeatureTypeElement.setTextContent("LineString");
		} else if (featuretype == SGOGT.SGO_GT_Polygon) {
			FeatureTypeElement.setTextContent("Polygon");
		}
		DocElement.appendChild(FeatureTypeElement);	
		
		Element SymbologyElement = document.createElement("Symbology");
		if (renderer instanceof IPersistXML) {
			((IPersistXML)renderer).SaveXML(document, SymbologyElement);
		}
		DocElement.appendChild(SymbologyElement);
		
		XML.saveDocumentToFile(document, filepath);
	}
	
	/**
	 * Returns null when root, Doc or Symbology is missing, when getRendererByNode does not
	 * recognise the clsid, or when reading or parsing throws, because every exception is caught
	 * here. Neither the featuretype argument nor the file's FeatureType element is consulted.
	 */
	public static IFeatureRenderer readSymbolopy(SGOGT featuretype, String filepath){
		IFeatureRenderer renderer = null;
		try {
			Document document = XML.getDocumentFromFile(filepath, "utf8");
			Node rootNode = XML.getNodeFromNodeList(document.getChildNodes(), "root");
			if (rootNode != null) {
				Node docNode = XML.getNodeFromNodeList(rootNode.getChildNodes(), "Doc");
				if (docNode != null) {
					Node symNode = XML.getNodeFromNodeList(docNode.getChildNodes(), "Symbology");
					if (symNode != null) {
						renderer = XMLAdapter.getRendererByNode(document, symNode);
					}
				}
			}
		} catch (Exception e) {
		}
		
		
		return renderer;
	}
	
	/**
	 * Picks the icon list by the symbol's concrete class; any other symbol, including null, gives
	 * an adapter with no rows. The same res list goes to the adapter next to the row maps, so
	 * spinner position i corresponds to res.get(i).
	 */
	public static SymbolStyleAdapter getAdapterBySymbol(ISymbol symbol, Context context) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		ArrayList<Integer> res = new ArrayList<Integer>();
		if (symbol instanceof SimplePointSymbol) {
			//函式render symbol list default
			res.add(R.drawable.point_symbol_circle);
			res.add(R.drawable.point_symbol_square);
			res.add(R.drawable.point_symbol_triangle);
			res.add(R.drawable.point_symbol_cross);
			res.add(R.drawable.point_symbol_diagonalcross);
			res.add(R.drawable.point_symbol_boldcross);
			res.add(R.drawable.point_symbol_diamond);
			res.add(R.drawable.point_symbol_pentagon);
			res.add(R.drawable.point_symbol_hexagon);
			res.add(R.drawable.point_symbol_octagon);
			res.add(R.drawable.point_symbol_star);
		} else if (symbol instanceof SimpleLineSymbol) {
			//函式render symbol list default
			res.add(R.drawable.line_symbol_solid);
			res.add(R.drawable.line_symbol_dash);
			res.add(R.drawable.line_symbol_dot);
			res.add(R.drawable.line_symbol_dashdot);
			res.add(R.drawable.line_symbol_dashdotdot);
		} else if (symbol instanceof SimpleFillSymbol) {			
			//函式render symbol list default
			res.add(R.drawable.fill_symbol_solid);
			res.add(R.drawable.fill_symbol_null);
			res.add(R.drawable.fill_symbol_horizontal);
			res.add(R.drawable.fill_symbol_vertical);
			res.add(R.drawable.fill_symbol_forwarddiagonalpng);
			res.add(R.drawable.fill_symbol_backwarddiagonalpng);
			res.add(R.drawable.fill_symbol_cross);
			res.add(R.drawable.fill_symbol_diagonalcross);
		}
		
		// Each row map holds one drawable id under the key "Icon", which the adapter binds to
		// SymbolStyleImageView through the from/to arrays below.
		for(int i=0;i<res.size();i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Icon", res.get(i));
			list.add(map);
		}
		
		SymbolStyleAdapter adapter = new SymbolStyleAdapter(
				context,
				list,
		        R.layout.symbol_spinner_row, 
		        new String[] {"Icon"},
		        new int[] {R.id.SymbolStyleImageView},
		        res);
		
		return adapter;
	}
}
