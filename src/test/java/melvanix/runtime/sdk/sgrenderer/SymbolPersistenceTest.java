package melvanix.runtime.sdk.sgrenderer;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import android.graphics.Color;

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
		String path = new File(folder.getRoot(), "symbol.xml").getPath();
		XML.saveDocumentToFile(document, path);

		Document read = XML.getDocumentFromFile(path, "utf8");
		SimpleLineSymbol loaded = new SimpleLineSymbol();
		loaded.LoadXML(read, XML.getNodeFromNodeList(read.getChildNodes(), "Symbol"));

		assertEquals(SGOSLS.SGO_SLS_DashDot, loaded.getSimpleLineStyle());
		assertEquals(3.5f, loaded.getWidth(), 0f);
		assertEquals(Color.rgb(200, 40, 10), loaded.getColor());
	}
}
