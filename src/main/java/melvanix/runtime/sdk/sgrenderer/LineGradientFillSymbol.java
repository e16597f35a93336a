/*
 * Wraps one Paint that draws filled arcs, circles and ovals using a fill colour picked at
 * construction by Drawing.NextColor. Start and sweep angles feed DrawDeviceArc, while the style,
 * alpha, colour and shader setters write straight through to the paint, so each change affects the
 * next draw. Start and end colours are only stored and returned. The polygon overloads return true
 * without drawing, and XML load and save do nothing.
 */
package melvanix.runtime.sdk.sgrenderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.ILineGradientSymbol;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.utility.Drawing;

public class LineGradientFillSymbol implements IFillSymbol, ILineGradientSymbol, IPersistXML {

	private Paint _Paint = null;
	private Paint.Style _Style = null;
	private int _StartColor = 0;
	private int _EndColor = 0;
	private int _PaintAlpha = 0;
	private float _StartAngle = 0;
	private float _SweepAngle = 0;
	private int _FillColor = 0;
	
	public LineGradientFillSymbol(){
		_Paint = new Paint();
		_FillColor = Drawing.NextColor();
		// setColor on the next line replaces the whole ARGB value, so the paint ends up with the
		// fill colour's own alpha byte, not the value set here.
		_Paint.setAlpha(_FillColor << 24);
		_Paint.setColor(_FillColor);		
		// Fill is the default style, but getPanStyle returns null until setPanStyle is first
		// called, because _Style is not assigned here.
		_Paint.setStyle(Style.FILL);
		
		_StartColor = Color.WHITE;
		_EndColor = Color.BLACK;
	}
	
	@Override
	public double getStartAngle() {
		
		// The angle is stored as a float and widened to double on return.
		return _StartAngle;
	}

	@Override
	public void setStartAngle(float startAngle) {
		_StartAngle = startAngle;

	}

	@Override
	public double getSweepAngle() {
		return _SweepAngle;
	}

	@Override
	public void setSweepAngle(float sweepAngle) {
		_SweepAngle = sweepAngle;
		
	}

	@Override
	public int getStartColor() {
		return _StartColor;
	}

	@Override
	public void setStartColor(int startColor) {
		_StartColor = startColor;
	}

	@Override
	public int getEndColor() {
		return _EndColor;
	}

	@Override
	public void setEndColor(int endColor) {
		_EndColor = endColor;
	}

	@Override
	public Shader getShader() {
		return _Paint.getShader();
	}

	@Override
	public void setShader(Shader shader) {
		_Paint.setShader(shader);
	}

	@Override
	public Boolean DrawDevicePolygon(Canvas canvas, List<List<Point>> points) {
		return true;
	}

	@Override
	public Boolean DrawDevicePolygon(Canvas canvas, int[][] points) {
		return true;
	}

	@Override
	public void LoadXML(Document document, Node node) {

	}

	@Override
	public void SaveXML(Document document, Node node) {

	}
	
	public void DrawDeviceArc(Canvas canvas,RectF rectf){
		// useCenter true draws a wedge: the arc plus two lines to the centre of rectf. It starts
		// _StartAngle degrees clockwise from three o'clock and spans _SweepAngle degrees.
		canvas.drawArc(rectf, _StartAngle, _SweepAngle, true,  _Paint);
	}
	
	public void DrawDeviceCircle(Canvas canvas,float cx,float cy,float radius){
		canvas.drawCircle(cx, cy, radius, _Paint);
	}
	
	public void DrawDeviceOval(Canvas canvas,RectF rectf){
		canvas.drawOval(rectf, _Paint);
	}
	
	public void setPanStyle(Style style){
		_Style = style;
		_Paint.setStyle(_Style);
	}
	
	public Style getPanStyle(){
		return _Style;
	}
	
	public void setPanAlpha(int alpha){
		_PaintAlpha = alpha;
		// Changes only the alpha byte of the paint colour; a later setfillColor overwrites it with
		// the new colour's own alpha.
		_Paint.setAlpha(_PaintAlpha);
	}
	
	public int getPanAlpha(){
		return _PaintAlpha;
	}
	
	public int getfillColor(){
		return _FillColor;
	}
	
	public void setfillColor(int _fillColor){
		_FillColor = _fillColor;
		// Replaces the full ARGB value, so any alpha set through setPanAlpha is lost.
		_Paint.setColor(_FillColor);	
	}
}
