/*
 * Draws a bitmap centred on each device point, scaled into a square of the configured size and
 * shifted by the x and y offsets. The settings and the image, encoded as Base64, are persisted to
 * and from XML. The paint only carries an alpha: setColor, setTransparency and LoadXML write it,
 * and SaveXML reads it. Drawing passes no paint to drawBitmap, so that alpha is stored and saved
 * but not applied.
 */
package melvanix.runtime.sdk.sgrenderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.IPicturePointSymbol;
import melvanix.runtime.sdk.definition.IPointSymbol;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Drawing;
import melvanix.runtime.sdk.utility.XML;

/**
 * PicturePointSymbol
 */
public class PicturePointSymbol implements IPicturePointSymbol, IPointSymbol,
		IPersistXML {

	private Paint _Paint = null;

	private Bitmap _Image = null;
	private int _Size = 20;
	/**
	 * Half of _Size, kept in step by setSize and LoadXML; 20 gives 10, and 21 also gives 10, so
	 * the drawn square is then 20 wide.
	 */
	private int _Size_2 = 10;
	private int _XOffset = 0;
	private int _YOffset = 0;
	private int _Transparency = 0;
	

	public PicturePointSymbol() {
		_Paint = new Paint();
	}

	@Override
	public int getColor() {
		return 0;
	}

	@Override
	public void setColor(int color) {
		// Keeps only the top byte of the ARGB colour, e.g. 0x80FF0000 gives 128; the unsigned
		// shift keeps the result in 0 to 255.
		_Paint.setAlpha(color >>> 24);
	}

	@Override
	public int getTransparency() {
		return _Transparency;
	}

	@Override
	public void setTransparency(int value) {
		_Transparency = value;
		// Treats transparency as a percentage: 0 gives 255 (opaque), 50 gives 255 - 127 = 128
		// since 127.5 truncates, and 100 gives 0.
		int v = 255 - (int) (2.55 * _Transparency);
		_Paint.setAlpha(v);
	}

	@Override
	public Boolean DrawDevicePoint(Canvas canvas, Point point) {
		// The whole image is scaled into a square around the offset point, e.g. size 20, offsets 0
		// and point (100, 50) give the rect (90, 40, 110, 60). An image must be set first, since
		// _Image is dereferenced here.
		canvas.drawBitmap(_Image,new Rect( 0, 0, _Image.getWidth(), _Image.getHeight()), new Rect(point.getX() + _XOffset - _Size_2,
				point.getY() + _YOffset - _Size_2, point.getX()
						+ _XOffset + _Size_2, point.getY() + _YOffset
						+ _Size_2),null);
		return true;
	}

	@Override
	public Boolean DrawDevicePoints(Canvas canvas, Point[] points) {
		// Points are drawn in array order, and the result is true whatever each draw returns.
		for (int i = 0; i < points.length; i++) {
			DrawDevicePoint(canvas, points[i]);
		}
		return true;
	}

	@Override
	public Bitmap getImage() {
		return _Image;
	}

	@Override
	public void setImage(Bitmap bitmap) {
		_Image = bitmap;
	}

	@Override
	public int getSize() {
		return _Size;
	}

	@Override
	public void setSize(int size) {
		_Size = size;
		_Size_2 = _Size / 2;
	}

	@Override
	public int getXOffset() {
		return _XOffset;
	}

	@Override
	public void setXOffset(int xoffset) {
		_XOffset = xoffset;
	}

	@Override
	public int getYOffset() {
		return _YOffset;
	}

	@Override
	public void setYOffset(int yoffset) {
		_YOffset = yoffset;
	}

	@Override
	public void LoadXML(Document document, Node node) {
		try {

			// Alpha:
			for (int i = 0; i < node.getAttributes().getLength(); i++) {
				// Attributes are matched by exact name and unknown ones are ignored. A non-numeric
				// value throws into the catch below, leaving any attributes handled before it
				// already applied.
				if (node.getAttributes().item(i).getNodeName().equals("Alpha")) {
					_Paint.setAlpha(Integer.parseInt(node.getAttributes()
							.item(i).getTextContent()));
				} else if (node.getAttributes().item(i).getNodeName()
						.equals("Size")) { // Size:
					_Size = Integer.parseInt(node.getAttributes().item(i)
							.getTextContent());
					_Size_2 = _Size / 2;
				} else if (node.getAttributes().item(i).getNodeName()
						.equals("XOffset")) { // XOffset:
					_XOffset = Integer.parseInt(node.getAttributes().item(i)
							.getTextContent());
				} else if (node.getAttributes().item(i).getNodeName()
						.equals("YOffset")) { // YOffset:
					_YOffset = Integer.parseInt(node.getAttributes().item(i)
							.getTextContent());
				}
			}
			// Picture:
			Node _PictureNode = XML.getNodeFromNodeList(node.getChildNodes(),
					"Picture");
			// Without a Picture child the current image is kept unchanged.
			if (_PictureNode != null) {
				_Image = Drawing
						.getBitmapFromBase64String(_PictureNode.getTextContent());
			}

		} catch (Exception ex) {

			String fullClassName =Thread.currentThread().getStackTrace()[2].getClassName();
			fullClassName.substring(
					fullClassName.lastIndexOf(".") + 1);

			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();

			// The failure is logged and then shown through Design.ShowAlert; nothing is rethrown,
			// so the caller sees a normal return.
			Log.WriteLog(fullClassName, methodName, ex.toString());
			Design.ShowAlert("SimplePointSymbol.LoadXML", ex.toString());
		}
	}

	@Override
	public void SaveXML(Document document, Node node) {
		try {
			Element element = (Element) node;
			// The clsid and version attributes written here identify the symbol type; LoadXML does
			// not read them back.
			element.setAttribute("clsid", "SGRender.PicturePointSymbol.1");
			element.setAttribute("version", "2.0.0.0");

			// Alpha:
			element.setAttribute("Alpha", String.valueOf(_Paint.getAlpha()));

			// Size:
			element.setAttribute("Size", String.valueOf(_Size));

			// XOffset:
			element.setAttribute("XOffset", String.valueOf(_XOffset));

			// YOffset:
			element.setAttribute("YOffset", String.valueOf(_YOffset));

			// Picture:
			Element PictureElement = document.createElement("Picture");
			// The Picture child is always appended, and is left without text when no image is set.
			if (_Image != null) {
				PictureElement.setTextContent(Drawing
						.getBase64StringFromBitmap(_Image));
			}
			element.appendChild(PictureElement);

		} catch (Exception ex) {

			String fullClassName =Thread.currentThread().getStackTrace()[2].getClassName();
			fullClassName.substring(
					fullClassName.lastIndexOf(".") + 1);

			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();

			Log.WriteLog(fullClassName, methodName, ex.toString());
			// Save failures are reported through Design.ExportException rather than an alert.
			Design.ExportException("PicturePointSymbol.SaveXML", ex.toString());
		}
	}

}
