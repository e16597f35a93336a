/*
 * Round-trips renderer symbols through XML and checks that saved values come back. It also checks
 * that text drawn on a bitmap lands inside the region the symbol reports for it. SaveXML writes a
 * symbol's settings into a DOM element and LoadXML reads them from an element. Each persistence
 * test sets values, saves, loads into a fresh object and compares. Tests that depend on real
 * colour or glyph rendering run in Robolectric's native graphics mode.
 */
package melvanix.runtime.sdk.sgrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.SGOTA;
import melvanix.runtime.sdk.definition.SGOSLS;
import melvanix.runtime.sdk.utility.XML;

@RunWith(RobolectricTestRunner.class)
public class SymbolPersistenceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void lineSymbolSavedToFileIsReadBack() {
		SimpleLineSymbol symbol = new SimpleLineSymbol();
		symbol.setColor(Color.rgb(200, 40, 10));
		symbol.setWidth(3.5f);
		symbol.setSimpleLineStyle(SGOSLS.SGO_SLS_DashDot);

		Document document = XML.createDocument();
		Element root = document.createElement("Symbol");
		document.appendChild(root);
		symbol.SaveXML(document, root);
		// The document goes through a real file and is parsed again, so the check covers writing
		// and reparsing as well as the in-memory DOM.
		String path = new File(folder.getRoot(), "symbol.xml").getPath();
		XML.saveDocumentToFile(document, path);

		Document read = XML.getDocumentFromFile(path, "utf8");
		SimpleLineSymbol loaded = new SimpleLineSymbol();
		// The loader is handed the Symbol element found among the reparsed document's children,
		// the element SaveXML wrote into.
		loaded.LoadXML(read, XML.getNodeFromNodeList(read.getChildNodes(), "Symbol"));

		assertEquals(SGOSLS.SGO_SLS_DashDot, loaded.getSimpleLineStyle());
		assertEquals(3.5f, loaded.getWidth(), 0f);
		assertEquals(Color.rgb(200, 40, 10), loaded.getColor());
	}

	// the real Paint, whose alpha is part of its colour
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void translucentLineColourKeepsItsAlpha() {
		SimpleLineSymbol symbol = new SimpleLineSymbol();
		symbol.setColor(Color.argb(128, 0, 90, 200));

		assertEquals(Color.argb(128, 0, 90, 200), reloaded(symbol, new SimpleLineSymbol()).getColor());
	}

	@Test
	public void annotatorLabelSymbolIsReadBack() {
		SimpleFeatureAnnotator annotator = new SimpleFeatureAnnotator();
		TextSymbol label = new TextSymbol();
		// The width is set while the halo is turned off, so the reload shows the width is kept
		// even when no halo is drawn.
		label.setHaloWidth(3);
		label.setHasHalo(false);
		annotator.setTextSymbol(label);

		TextSymbol loadedLabel = (TextSymbol) reloaded(annotator, new SimpleFeatureAnnotator()).getTextSymbol();
		assertEquals(3, loadedLabel.getHaloWidth());
		assertFalse(loadedLabel.getHasHalo());
	}

	// the region asked for after drawing lies where the text was drawn
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sideAlignedTextRegionCoversTheDrawnText() {
		// Each alignment draws "Well" on a fresh 200 by 100 transparent bitmap around the anchor
		// (100, 50).
		for (SGOTA align : new SGOTA[] { SGOTA.SGO_TA_Left, SGOTA.SGO_TA_Right }) {
			TextSymbol symbol = new TextSymbol();
			Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
			symbol.DrawDeviceString(new Canvas(bitmap), new Point(100, 50), align, "Well");
			// The mean x of every non-transparent pixel gives the horizontal centre of the drawn
			// text, and the reported region must contain it strictly. For example, ink spanning x
			// 100 to 130 averages near 115, which must lie between region.left and region.right.
			int sum = 0, count = 0;
			for (int x = 0; x < 200; x++)
				for (int y = 0; y < 100; y++)
					if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
						sum += x;
						count++;
					}
			Rect region = symbol.TextRegion(new Point(100, 50), align, "Well");
			// The message carries the alignment and the region, so a failure shows which case
			// broke.
			assertTrue(align + " " + region, region.left < sum / count && sum / count < region.right);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pictureSymbolSavesTheAlphaOfItsColour() {
		PicturePointSymbol symbol = new PicturePointSymbol();
		symbol.setColor(Color.RED);
		Document document = XML.createDocument();
		Element root = document.createElement("Symbol");
		symbol.SaveXML(document, root);

		// Color.RED has alpha 255, so the Alpha attribute is expected as the decimal string "255".
		assertEquals("255", root.getAttribute("Alpha"));
	}

	/** Saves an object into a new document and loads that into a fresh one, which is returned. */
	private static <T extends IPersistXML> T reloaded(IPersistXML saved, T fresh) {
		// The same root element is passed to the fresh object without writing a file or reparsing,
		// so only the object's own save and load mapping is checked. Returning T lets callers use
		// the concrete getters without a cast.
		Document document = XML.createDocument();
		Element root = document.createElement("Saved");
		document.appendChild(root);
		saved.SaveXML(document, root);
		fresh.LoadXML(document, root);
		return fresh;
	}
}
