/*
 * Strokes device-space polylines on an Android Canvas with one anti-aliased STROKE Paint and saves
 * or loads its color, alpha, width and dash style as XML attributes. Point lists, flat x,y arrays
 * and ready Paths all go through the same Paint, and SGO_SLS_Null makes the draw methods draw
 * nothing while still returning true. Dash styles become a DashPathEffect on the Paint, so they
 * change the look of every later draw.
 */
package melvanix.runtime.sdk.sgrenderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.ILineSymbol;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISimpleLineSymbol;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.SGOSLS;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Drawing;

/**
 * 简单画线符号类
 */
public class SimpleLineSymbol implements ILineSymbol,ISimpleLineSymbol,IPersistXML{

	private Paint _Paint = null;
	private SGOSLS _SGOSLS = SGOSLS.SGO_SLS_Solid;
	/**
	 * Percentage last passed to setTransparency; the Paint's alpha is the value actually used, and
	 * later color changes or XML loads can change it.
	 */
	private int _Transparency=0;

	/**
	 * 简单画线符号，该类可以构造简单物件，实心
	 */
	public SimpleLineSymbol() {
		_Paint = new Paint();
		_Paint.setAntiAlias(true);
		_Paint.setStyle(Paint.Style.STROKE);

		setColor(Drawing.NextColor());
	}
	
	 public int getColor() {
		 return _Paint.getColor();
	 }

	 public void setColor(int color) {
		 _Paint.setAlpha(color<<24);
		 // Paint.setColor sets all four channels, so the alpha afterwards is the color's own
		 // alpha.
		 _Paint.setColor(color);
	 }
	 
	 public int getTransparency() {
			return _Transparency;
	}
	 
	 public void setTransparency(int value) {
			_Transparency = value;
			// Maps 0 to 100 onto alpha 255 to 0, e.g. 25 gives 255 - (int)63.75 = 192.
			int v = 255 - (int) (2.55 * _Transparency);
		    _Paint.setAlpha(v);
	}

	/**
	 * Draws one polyline: fewer than two points draw nothing, repeated consecutive points are
	 * skipped, and drawing errors are printed, not rethrown; the result is always true.
	 */
	public Boolean DrawDeviceLine(Canvas g, List<Point> points) {
		Boolean b = true;
		if (_SGOSLS==SGOSLS.SGO_SLS_Null)
			b = true;
		else{
			if (points.size()<2) b = true;
			else{
				try{
					Path path = new Path();
					Point pt;
					int size = points.size();
					if (size>1){
						pt=points.get(0);
						int x=pt.getX(),y=pt.getY();
						path.moveTo(x, y);
						int lastx = x,lasty=y;
						for (int i=1;i<size;i++){
							Point pt1=points.get(i);
							x=pt1.getX();
							y=pt1.getY();
							if (x!= lastx ||y!=lasty){
								path.lineTo(x, y);
								lastx=x;
								lasty=y;
							}
						}
						g.drawPath(path, _Paint);
					}
				}catch(Exception ex){ex.printStackTrace();}
				b = true;
			}
			
		}
		return b;
	}

	/**
	 * Flat x,y form: {0,0, 5,5} is two points; an array shorter than four ints yields fewer than
	 * two points and draws nothing.
	 */
	public Boolean DrawDeviceLine(Canvas g, int[] points) {
		Boolean b = true;
		if (_SGOSLS==SGOSLS.SGO_SLS_Null)
			return b;
		if (points.length<2) return b;
		else{
			try{
				Path path = new Path();
				
				int size = points.length/2;
				if (size>1){
					int x=points[0],y=points[1];
					path.moveTo(x, y);
					int lastx = x,lasty=y;
					for (int i=1;i<size;i++){
						x=points[i*2];
						y=points[i*2+1];
						if (x!= lastx ||y!=lasty){
							path.lineTo(x, y);
							lastx=x;
							lasty=y;
						}
					}
					g.drawPath(path, _Paint);
				}
			}catch(Exception ex){ex.printStackTrace();}
		}
		b = true;
		return b;
	}
	
	/**
	 * SimpleFillSymbol calls this to stroke its already built polygon Path.
	 */
	public Boolean DrawDeviceLine(Canvas g , Path path){
		Boolean b=true;
		if (_SGOSLS==SGOSLS.SGO_SLS_Null)
			b=true;
		else{
			try{
				g.drawPath(path, _Paint);
				
			}catch(Exception ex){ex.printStackTrace();}
			b = true;
		}
		
		return b;		
	}

	/**
	 * Draws each ring in order and stops at the first one that reports false.
	 */
	public Boolean DrawDeviceLines(Canvas g, List<List<Point>> points) {
		for(int i = 0;i<points.size();i++){
			if(!DrawDeviceLine(g, points.get(i)))
				return false;				
		}
		return true;
	}

	public SGOSLS getSimpleLineStyle() {
		return _SGOSLS;
	}

	public void setSimpleLineStyle(SGOSLS simpleLineStyle) {
		_SGOSLS = simpleLineStyle;
		// Styles not listed here, including Null, leave the previous path effect in place; Null is
		// handled by the draw methods.
		if (_SGOSLS== SGOSLS.SGO_SLS_Solid){
			_Paint.setPathEffect(null);
		}else if (_SGOSLS== SGOSLS.SGO_SLS_Dash){
			// Intervals alternate on and off lengths with phase 1: {5,5,2,2} gives a 5 dash, 5
			// gap, 2 dot, 2 gap, repeated.
			PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},1);
			_Paint.setPathEffect(effects);
		}else if (_SGOSLS== SGOSLS.SGO_SLS_Dot){
			PathEffect effects = new DashPathEffect(new float[]{2,2,2,2},1);
			_Paint.setPathEffect(effects);
		}else if (_SGOSLS== SGOSLS.SGO_SLS_DashDot){
			PathEffect effects = new DashPathEffect(new float[]{5,5,2,2},1);
			_Paint.setPathEffect(effects);
		}else if (_SGOSLS== SGOSLS.SGO_SLS_DashDotDot){
			PathEffect effects = new DashPathEffect(new float[]{5,5,2,2,2,2},1);
			_Paint.setPathEffect(effects);
		}
		
	}

	public float getWidth() {
		return _Paint.getStrokeWidth();
	}

	public void setWidth(float width) {
		_Paint.setStrokeWidth(width);
	}
	
	/**
	 * Attributes may come in any order; a bad number or an out-of-range SimpleLineType index into
	 * SGOSLS.values() stops the loop, leaving earlier attributes applied, and shows an alert.
	 */
	public void LoadXML(Document document, Node node) {
		try{			

			for (int i = 0; i < node.getAttributes().getLength(); i++) {
				
				// The color keeps the current alpha, so Color and Alpha may be read in either
				// order.
				if (node.getAttributes().item(i).getNodeName().equals("Color"))
					_Paint.setColor((_Paint.getColor() & 0xFF000000)
							| (Color.parseColor(node.getAttributes().item(i).getTextContent()) & 0x00FFFFFF));
				else if  (node.getAttributes().item(i).getNodeName().equals("Alpha"))
					this._Paint.setAlpha(Integer.parseInt(node.getAttributes().item(i).getTextContent()));
				else if (node.getAttributes().item(i).getNodeName().equals("Width"))
					_Paint.setStrokeWidth(Float.parseFloat(node.getAttributes().item(i).getTextContent()));
				else if (node.getAttributes().item(i).getNodeName().equals("SimpleLineType")) {
					int _style = Integer.parseInt(node.getAttributes()
							.item(i).getTextContent());
					this.setSimpleLineStyle(SGOSLS.values()[_style]);
				}

			}
		}
		catch(Exception ex){
			String clsname = Thread.currentThread().getStackTrace()[2].getClassName();
			clsname.substring(clsname.lastIndexOf(".")+1);
			String funname = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(clsname, funname, ex.toString());
			Design.ShowAlert("SimpleLineSymbol.LoadXML", ex.toString());
		}
	}

	public void SaveXML(Document document, Node node) {
		try{
			
			if (_Paint == null)
				_Paint = new Paint();
			
			Element element = (Element) node;
			element.setAttribute("clsid", "SGRender.SimpleLineSymbol.1");
			element.setAttribute("version", "2.0.0.0");
			
			// Same color encoding as the fill symbol: six hex digits, with alpha in its own
			// attribute.
			if(Integer.toHexString(_Paint.getColor()).length() == 8)
				element.setAttribute("Color",  "#"+ Integer.toHexString(_Paint.getColor()).substring(2, 8));
			else if(Integer.toHexString(_Paint.getColor()).length() == 6)
				element.setAttribute("Color",  "#"+ Integer.toHexString(_Paint.getColor()));
			element.setAttribute("Alpha", String.valueOf(_Paint.getAlpha()));
			// Width is saved as float text such as "2.0", which LoadXML parses back with
			// Float.parseFloat.
			element.setAttribute("Width", String.valueOf(_Paint.getStrokeWidth()));
			try{
				element.setAttribute("SimpleLineType", String
						.valueOf(_SGOSLS.type));
			}
			catch(Exception eex){
				// Falls back to "0" if reading the style's type throws, for example when the style
				// is null.
				element.setAttribute("SimpleLineType", "0");
			}
		}
		catch(Exception ex){
			String clsname = Thread.currentThread().getStackTrace()[2].getClassName();
			clsname.substring(clsname.lastIndexOf(".")+1);
			String funname = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(clsname, funname, ex.toString());
			Design.ExportException("SimpleLineSymbol.SaveXML", ex.toString());
		}	
	}
	
}
