/*
 * Fills device-space polygons on an Android Canvas with one shared Paint, can stroke them with an
 * optional outline line symbol, and saves or loads its settings as XML attributes. Color,
 * transparency, stroke width, paint style and fill pattern all write straight into that Paint, so
 * the last setter called wins for any shared property such as alpha. Choosing a hatch style
 * installs a repeating bitmap shader, and from then on every color change re-tints the pattern
 * through a color filter instead of painting a flat color.
 */
package melvanix.runtime.sdk.sgrenderer;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.ILineSymbol;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISimpleFillSymbol;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.SGOSFS;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Base64StringCollection;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Drawing;
import melvanix.runtime.sdk.utility.StringOperator;
import melvanix.runtime.sdk.utility.XML;

public class SimpleFillSymbol implements IFillSymbol, ISimpleFillSymbol,IPersistXML{
	
	/**
	 * Single paint used by every draw call; the setters below change it in place instead of
	 * building a new one per draw.
	 */
	private Paint _Paint = null;
	/**
	 * Stays null until setPanStyle is called, so getPanStyle returns null while the Paint still
	 * uses its own default style.
	 */
	private Paint.Style _Style = null;
	/**
	 * With SGO_SFS_Null the draw methods skip the fill and draw only the outline.
	 */
	private SGOSFS _SGOSFS = SGOSFS.SGO_SFS_Solid;
	
	private ILineSymbol _OutlineLineSymbol = null;
	private int _Transparency=0;
	
	public SimpleFillSymbol() { 
		_Paint = new Paint();
		setColor(Drawing.NextColor());
	}
	
	public void DrawPath(Canvas g,Path path){
		g.drawPath(path, _Paint);
	}
	
	public void DrawRoundRect(Canvas g,RectF rect,float rx, float ry){
		g.drawRoundRect(rect, rx, ry,_Paint);
	}
	
	public void setStrokeWidth(int width){
		_StrokeWidth=width;
		_Paint.setStrokeWidth(_StrokeWidth);
	}
	
	/**
	 * Holds a copy of the value last passed to setStrokeWidth; the Paint holds the width that
	 * drawing actually uses.
	 */
	private int _StrokeWidth = 0;
	public void setPanStyle(Paint.Style style) {
		
		this._Style = style;
		_Paint.setStyle(_Style);
	}
	
	public Paint.Style getPanStyle(){
		return _Style;
	}
	
	 public int getColor(){
		 return _Paint.getColor();
	 }
	 
	 public void setColor(int color){
	     _Paint.setColor(color);
	     // With a hatch shader installed, the flat paint color is not what shows, so the pattern
	     // is re-tinted to the new color.
	     if(_Paint.getShader() != null)
	    	 setPaintColorFilter(color);
	 }
	 
	 // Tints the hatch pattern shader with the given color
	 private void setPaintColorFilter(int color){
			int r = Color.red(color);
			int g = Color.green(color);
			int b = Color.blue(color);
			int alpha = Color.alpha(color);
			float rf = (float) r / 255F;
			float gf = (float) g / 255F;
			float bf = (float) b / 255F;
			float af = (float) alpha / 255F;
			// Diagonal matrix with no offsets: each output channel is the pattern's channel times
			// the color's fraction, so a color of alpha 255, red 128, green 255, blue 0 halves
			// red, keeps green and zeroes blue in every pattern pixel.
			float[] mat = { 
					rf, 0f, 0f, 0f, 0f, 
					0f, gf, 0f, 0f, 0f, 
					0f, 0f, bf, 0f, 0f, 
					0f, 0f, 0f, af, 0f 
					};
			ColorMatrix colorMatrix = new ColorMatrix();
			colorMatrix.set(mat);
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(mat);
			_Paint.setColorFilter(colorFilter);
	 }

	 public int getTransparency() {
			return _Transparency;
	}

	 public void setTransparency(int value) {
			_Transparency = value;
			// Maps a 0 to 100 percentage onto alpha 255 to 0, e.g. 40 gives 255 - (int)102.0 =
			// 153; this alpha replaces the one set by setColor, and a later setColor replaces it
			// in turn.
			int v = 255 - (int) (2.55 * _Transparency);
		    _Paint.setAlpha(v);
	}
	 
		/**
		 * @return the outline
		 */
		public ILineSymbol getOutline() {
			return _OutlineLineSymbol;
		}

		/**
		 * @param lineSymbol the outline to set
		 */
		public void setOutline(ILineSymbol lineSymbol) {
			_OutlineLineSymbol = lineSymbol;
		}
	
	 /**
	 * @return the simpleFillStyle
	 */
	public SGOSFS getSimpleFillStyle() {
		return _SGOSFS;
	}
	
	private Bitmap _Bmp = null;
	/**
	 * @param fillStyle the simpleFillStyle to set
	 */
	public void setSimpleFillStyle(SGOSFS fillStyle) {
		_SGOSFS = fillStyle;
		// Clears the previous pattern and filter first, so a solid or null style ends up with a
		// plain color fill.
		_Bmp = null;
		_Paint.setShader(null);
		_Paint.setColorFilter(null);
		if(_SGOSFS == SGOSFS.SGO_SFS_Horizontal){
			// Each hatch style decodes its own embedded PNG and tiles it in both directions across
			// the filled area.
			_Bmp = StringOperator.FromBMPBase64String(Base64StringCollection.HorizontalPNG);
			_Paint.setShader(new BitmapShader(_Bmp,Shader.TileMode.REPEAT,Shader.TileMode.REPEAT));
		}else if(_SGOSFS == SGOSFS.SGO_SFS_Vertical){
			_Bmp = StringOperator.FromBMPBase64String(Base64StringCollection.VerticalPNG);
			_Paint.setShader(new BitmapShader(_Bmp,Shader.TileMode.REPEAT,Shader.TileMode.REPEAT));
		}else if(_SGOSFS == SGOSFS.SGO_SFS_ForwardDiagonal){
			_Bmp = StringOperator.FromBMPBase64String(Base64StringCollection.ForwardDiagonalPNG);
			_Paint.setShader(new BitmapShader(_Bmp,Shader.TileMode.REPEAT,Shader.TileMode.REPEAT));
		}else if(_SGOSFS == SGOSFS.SGO_SFS_BackwardDiagonal){
			_Bmp = StringOperator.FromBMPBase64String(Base64StringCollection.BackwardDiagonalPNG);
			_Paint.setShader(new BitmapShader(_Bmp,Shader.TileMode.REPEAT,Shader.TileMode.REPEAT));
		}else if(_SGOSFS == SGOSFS.SGO_SFS_Cross){
			_Bmp = StringOperator.FromBMPBase64String(Base64StringCollection.CrossPNG);
			_Paint.setShader(new BitmapShader(_Bmp,Shader.TileMode.REPEAT,Shader.TileMode.REPEAT));
		}else if(_SGOSFS == SGOSFS.SGO_SFS_DiagonalCross){
			_Bmp = StringOperator.FromBMPBase64String(Base64StringCollection.DiagonalCrossPNG);
			_Paint.setShader(new BitmapShader(_Bmp,Shader.TileMode.REPEAT,Shader.TileMode.REPEAT));
		}else if(_SGOSFS == SGOSFS.SGO_SFS_5percent || _SGOSFS == SGOSFS.SGO_SFS_10percent || _SGOSFS == SGOSFS.SGO_SFS_20percent || _SGOSFS == SGOSFS.SGO_SFS_25percent){
		}
		// Tints the new pattern with the color already on the Paint, so a style change keeps the
		// current color.
		if(_Paint.getShader() != null)
			setPaintColorFilter(_Paint.getColor());
	}

	/**
	 * Builds all rings into one Path so they are filled in a single drawPath call and the outline
	 * follows the same Path; a ring with fewer than two points adds nothing, and a point equal to
	 * the previous one is skipped. Returns true in every branch.
	 */
	public Boolean DrawDevicePolygon(Canvas g, List<List<Point>> Points) {
		if(_SGOSFS != SGOSFS.SGO_SFS_Null){
			Path  _Path = new Path();
			Point pt;
			int n_points = Points.size();
			for (int i=0;i<n_points;i++){
				List<Point> pts = Points.get(i);
				int size = pts.size();
				if (size>1){
					pt=pts.get(0);
					int x=pt.getX(),y=pt.getY();
					_Path.moveTo(x, y);
					int lastx = x,lasty=y;
					for (int p=1;p<size;p++){
						Point pt1=pts.get(p);
						x=pt1.getX();
						y=pt1.getY();
						if (x!= lastx ||y!=lasty){
							_Path.lineTo(x, y);
							lastx=x;
							lasty=y;
						}
					}
				}
			}
			g.drawPath(_Path, _Paint);
			if (_OutlineLineSymbol != null)
				_OutlineLineSymbol.DrawDeviceLine(g,_Path);
		}else if (_OutlineLineSymbol!=null){
			//透明的情況下只有外廓
			for (int j=0;j<Points.size();j++){
				// With no fill, the outline is drawn ring by ring from the raw points instead of
				// from a built Path.
				_OutlineLineSymbol.DrawDeviceLine(g, Points.get(j));
			}
		}
		
		return true;
	}

	/**
	 * Same as the list form, but each ring is a flat array of x,y pairs: {0,0, 10,0, 10,10} is
	 * three points, and an odd trailing value is ignored.
	 */
	public Boolean DrawDevicePolygon(Canvas g, int[][] Points) {
		if(_SGOSFS != SGOSFS.SGO_SFS_Null){
			Path  _Path = new Path();
			int n_points = Points.length;
			for (int i=0;i<n_points;i++){
				int[] pts = Points[i];
				int size = pts.length/2;
				if (size>1){
					int x=pts[0],y=pts[1];
					_Path.moveTo(x, y);
					int lastx = x,lasty=y;
					for (int p=1;p<size;p++){
						x=pts[2*p];
						y=pts[2*p+1];
						if (x!= lastx ||y!=lasty){
							_Path.lineTo(x, y);
							lastx=x;
							lasty=y;
						}
					}
				}
			}
			g.drawPath(_Path, _Paint);
			if (_OutlineLineSymbol != null)
				_OutlineLineSymbol.DrawDeviceLine(g,_Path);
		}else if (_OutlineLineSymbol!=null){
			//透明的情況下只有外廓
			int size = Points.length;
			for (int j=0;j<size;j++){
				// Each flat ring is passed to the outline's array overload.
				_OutlineLineSymbol.DrawDeviceLine(g, Points[j]);
			}
		}
		return true;
	}

	/**
	 * Reads Color, Alpha and SimpleFillType from the node's attributes in any order, then applies
	 * them; a missing Alpha leaves alpha 0 and a missing Color leaves the RGB at black.
	 */
	public void LoadXML(Document document, Node node) {		
		try{
			int r=0,g=0,b=0,alpha=0,color;
			int _style=0;
			for (int i = 0; i < node.getAttributes().getLength(); i++) {
				
				if (node.getAttributes().item(i).getNodeName().equals("Color")){
					color = Color.parseColor(node.getAttributes().item(i).getTextContent());
					r = Color.red(color);
					g = Color.green(color);
					b = Color.blue(color);
				}
				else if  (node.getAttributes().item(i).getNodeName().equals("Alpha"))
					alpha = Integer.parseInt(node.getAttributes().item(i).getTextContent());
				else if (node.getAttributes().item(i).getNodeName().equals("SimpleFillType")) {
					_style = Integer.parseInt(node.getAttributes().item(i).getTextContent());
				}
			}
			// Alpha comes only from the Alpha attribute; any alpha in the parsed Color string is
			// dropped.
			color = Color.argb(alpha, r, g, b);
			// Style is applied before color so the hatch shader exists when setColor runs and gets
			// tinted with the loaded color. SimpleFillType is an index into SGOSFS.values(); an
			// out-of-range index throws into the outer catch and nothing below runs.
			setSimpleFillStyle(SGOSFS.values()[_style]);
			this.setColor(color);
			Node _OutlineNode = XML.getNodeFromNodeList(node.getChildNodes(), "Outline");
			// Without an Outline child the current outline symbol is left as it was.
			if (_OutlineNode==null)	
				return;
			try{
				// Only a SimpleLineSymbol outline is recognised; any other clsid leaves the
				// current outline, and a missing clsid attribute throws into the inner catch,
				// which ignores it.
				if (_OutlineNode.getAttributes().getNamedItem("clsid").getTextContent().equals("SGRender.SimpleLineSymbol.1")){
					// Assigned before loading, so a load that fails partway still replaces the old
					// outline.
					_OutlineLineSymbol = new SimpleLineSymbol();
					((IPersistXML)_OutlineLineSymbol).LoadXML(document, _OutlineNode);
				}
			}catch(Exception ex1){
				
			}
		}
		catch(Exception eex){
			// Takes the class and method names from a fixed frame of the current stack for the log
			// entry.
			String clsname = Thread.currentThread().getStackTrace()[2].getClassName();
			clsname.substring(clsname.lastIndexOf(".")+1);
			String funname = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(clsname, funname, eex.toString());
			// Load errors reach the user as an alert, whereas SaveXML exports them instead.
			Design.ShowAlert("SimpleFillSymbol.LoadXML", eex.toString());
		}
	}

	public void SaveXML(Document document, Node node) {
		try {
			Element element = (Element) node;
			element.setAttribute("clsid", "SGRender.SimpleFillSymbol.1");
			element.setAttribute("version", "2.0.0.0");
			// Color is written as six hex digits without alpha: 0xFF3366CC gives "ff3366cc", so
			// "#3366cc"; alpha goes separately into Alpha.
			if(Integer.toHexString(_Paint.getColor()).length() == 8)
				element.setAttribute("Color",  "#"+ Integer.toHexString(_Paint.getColor()).substring(2, 8));
			else if(Integer.toHexString(_Paint.getColor()).length() == 6)
				element.setAttribute("Color",  "#"+ Integer.toHexString(_Paint.getColor()));
			element.setAttribute("Alpha", String.valueOf(_Paint.getAlpha()));
			// Saved as the style's type value, which LoadXML reads back as an index into
			// SGOSFS.values().
			element.setAttribute("SimpleFillType",
			String.valueOf(_SGOSFS.type));

			// The Outline element is appended even when it stays empty; on load its missing clsid
			// then throws into the ignored inner catch.
			Element SymbolElement = document.createElement("Outline");
			
			if(_OutlineLineSymbol != null && _OutlineLineSymbol instanceof IPersistXML)
				((IPersistXML)_OutlineLineSymbol).SaveXML(document, SymbolElement);

			element.appendChild(SymbolElement);
		}
		catch(Exception ex){
			String clsname = Thread.currentThread().getStackTrace()[2].getClassName();
			clsname.substring(clsname.lastIndexOf(".")+1);
			String funname = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(clsname, funname, ex.toString());
			Design.ExportException("SimpleFillSymbol.SaveXML", ex.toString());
		}		
	}

}
