/*
 * Draws map features on an Android canvas and queues their labels with the display's label placer.
 * An InitialDraw overload must run first: it stores the display and its transformation, and
 * computes how many map units one screen pixel covers. DrawFeature picks a label from the
 * feature's attribute values and passes it to DrawGeometry. DrawGeometry dispatches on geometry
 * type to per-type methods, which project map coordinates to device pixels, call the matching
 * symbol's draw method and add a Label positioned from the projected points. In editing mode each
 * vertex's map coordinates are also passed to SnapAdapter.addPoint.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Canvas;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureAnnotator;
import melvanix.runtime.sdk.definition.IFeatureDraw;
import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.ILineSymbol;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.IMultiCurve;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.IPointSymbol;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.ISymbol;
import melvanix.runtime.sdk.definition.IWks;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.sgsfcoms.SGMultiPoint;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.SnapAdapter;
import melvanix.runtime.sdk.utility.Design;

/**
 * Holds per-draw state set by InitialDraw and refreshed by DrawPolygon, so one instance draws
 * against one display at a time.
 */
public class FeatureDraw implements IFeatureDraw {
	private IDisplay _Display = null;
	private IDisplayTransformation _DisplayTransformation = null;
	private IEnvelope _ViewEnvelope = null;
	private IFeatureAnnotator _Annotator = null;
	private IFeatureFile _IFeatureFile = null;
	/**
	 * Map units covered by one device pixel, horizontally and vertically; these stay -1 until
	 * InitialDraw runs, and IsOnePixel compares against them.
	 */
	private double _OnePixelWidth = -1;
	private double _OnePixelHeight = -1;
	private Envelope _Envelope = null; // map display field.

	/**
	 * Map scale and scale ratio read from the display transformation on each DrawPolygon call;
	 * their quotient converts map units to pixels.
	 */
	double _MapScale = -1;
	private double _ScaledRatio = 1;


	/**
	 * Do some initialization. Especially for the features that not labeled.
	 * 
	 * @param Display
	 *            Current Display
	 */
	public void InitialDraw(IDisplay Display) {
		// The draw methods read _Display and _DisplayTransformation without a null check, so this
		// must run before any of them.
		_Display = Display;
		_DisplayTransformation = _Display.getDisplayTransformation();
		_ViewEnvelope = Display.getDisplayTransformation().getEnvelope();
		// For example, a view envelope 500 map units wide shown in 1000 pixels gives
		// _OnePixelWidth = 0.5.
		_OnePixelWidth = _ViewEnvelope.getWidth()
				/ _Display.getDisplayTransformation().getViewWidth();
		_OnePixelHeight = _ViewEnvelope.getHeight()
				/ _Display.getDisplayTransformation().getViewHeight();
	}

	/**
	 * Do some initialization. Especially for the labels.
	 * 
	 * @param Layer
	 *            Current feature layer
	 * @param Display
	 *            Current Display
	 */
	public void InitialDraw(IFeatureLayer Layer, IDisplay Display) {
		// Sets the annotator used by DrawFeature for labels, then does the display setup; calling
		// only the other overload leaves _Annotator as it was, and a null annotator means no
		// labels.
		_Annotator = Layer.getAnnotator();
		_IFeatureFile = Layer.getFeatureClass().getFeatureFile();
		InitialDraw(Display);
	}

	/**
	 * Draw feature.
	 * 
	 * @param Feature
	 *            Target feature.
	 * @param Symbol
	 *            Symbol used to draw feature.
	 * @param _IsEditing
	 *            Is a editable feature.
	 */
	public void DrawFeature(IFeature Feature, ISymbol Symbol,
			boolean _IsEditing) {
		// This overload reads _Display outside any try block, so calling it before InitialDraw
		// throws to the caller.
		DrawFeature(_Display.getCanvas(), Feature, Symbol, _IsEditing);
	}

	public void DrawFeature(Canvas canvas, IFeature Feature, ISymbol Symbol,
			boolean isEditing) {
		try {
			// Get the geometry of feature.
			IGeometry _Geometry = null;
			_Geometry = Feature.getGeometry();

			// Draw the geometry of each feature in the distorted coordinates.
			if (_Geometry != null) {
				// Labels are skipped when there is no annotator, its field ID is -1 or it has no
				// text symbol; the geometry is still drawn.
				if (_Annotator == null || _Annotator.getFieldID() == -1
						|| _Annotator.getTextSymbol() == null)
					DrawGeometry(canvas, _Geometry, Symbol, null, null,
							isEditing);
				else {
					// A null field value gives no label; the geometry is still drawn.
					Object labelValue = Feature.getValues()[_Annotator.getFieldID()];
					// The field ID indexes the feature's value array; the label is that value's
					// toString().
					String label = labelValue == null ? null : labelValue
							.toString();
					// An empty label string is treated like no label.
					if (label == null || label.length() <= 0)
						DrawGeometry(canvas, _Geometry, Symbol, null, null,
								isEditing);
					else
						DrawGeometry(canvas, _Geometry, Symbol, label,
								_Annotator, isEditing);
				}
			}
		} catch (Exception ex) {
			// Record error log.
			String classFullName = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			String className = classFullName
					.substring(classFullName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			// Errors are logged and exported rather than rethrown, so a bad feature does not stop
			// the caller from drawing the next one.
			Log.WriteLog(classFullName, methodName, ex.toString());

			// For debugging.
			Design.ExportException("FeatureDraw.DrawFeature(): ", ex.toString());
		}
	}

	/**
	 * Draw geometry.
	 * 
	 * @param geometry
	 * @param symbol
	 */
	public void DrawGeometry(IGeometry geometry, ISymbol symbol) {
		DrawGeometry(_Display.getCanvas(), geometry, symbol, null, null, false);
	}

	public void DrawGeometry(Canvas canvas, IGeometry geometry, ISymbol symbol) {
		DrawGeometry(canvas, geometry, symbol, null, null, false);
	}

	/**
	 * Draw geometry with label.
	 * 
	 * @param canvas
	 *            Canvas to draw on.
	 * @param geometry
	 *            Target feature geometry.
	 * @param symbol
	 *            Symbol used to draw feature.
	 * @param label
	 *            Label content.
	 * @param annotator
	 *            Annotation used to draw label.
	 * @param isEditing
	 *            If it is a editable feature.
	 */
	public void DrawGeometry(Canvas canvas, IGeometry geometry, ISymbol symbol,
			String label, IFeatureAnnotator annotator, boolean isEditing) {
		// Null geometry draws nothing and adds no label.
		if (geometry == null)
			return;

		// The first matching type wins, checked in order IPoint, ILineString, IMultiCurve,
		// IPolygon, SGMultiPoint; any other geometry type is silently ignored.
		try {
			// Draw point.
			if (geometry instanceof IPoint)
				DrawPoint(canvas, symbol, geometry, label, annotator, isEditing);

			// Draw lines from multi-line or line.
			else if (geometry instanceof ILineString)
				DrawLine(canvas, symbol, geometry, label, annotator, isEditing);
			else if (geometry instanceof IMultiCurve)
				DrawMultiCurve(canvas, symbol, geometry, label, annotator,
						isEditing);

			// Draw polygon.
			else if (geometry instanceof IPolygon) {
				DrawPolygon(canvas, symbol, geometry, label, annotator,
						isEditing);
			} else if (geometry instanceof SGMultiPoint) {
				DrawMultiPoint(canvas, symbol, geometry, label, annotator,
						isEditing);
			}
		} catch (Exception ex) {
			// Record error log.
			String classFullName = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			String className = classFullName
					.substring(classFullName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(classFullName, methodName, ex.toString());

			// For debugging.
			Design.ExportException("FeatureDraw.DrawGeometry(): ", ex.toString());
		}
	}

	/**
	 * Judge if geometry is one pixel.
	 * 
	 * @param env
	 *            Seprate geometry envelope.
	 */
	public Boolean IsOnePixel(SimpleEnvelope env) {
		// True only when the envelope is smaller than one pixel in both directions; a box narrower
		// but taller than a pixel returns false.
		if (env.getWidth() < _OnePixelWidth
				&& env.getHeight() < _OnePixelHeight)
			return true;
		else
			return false;
	}

	/**
	 * Draw point feature.
	 */
	void DrawPoint(Canvas canvas, ISymbol symbol, IGeometry geometry,
			String label, IFeatureAnnotator annotator, boolean isEditing) {
		try {
			IPoint tmpPoint0 = (IPoint) geometry;
			// Snap points use map coordinates, recorded before the transformation to device
			// pixels.
			if (isEditing)
				SnapAdapter.addPoint(tmpPoint0.getX(), tmpPoint0.getY());
			// The device point drives both the symbol and the label, so a non-point symbol still
			// lets the label be placed.
			Point tmpPoint = _DisplayTransformation.FromMapPoint(
					tmpPoint0.getX(), tmpPoint0.getY());
			// Draw point
			if (symbol instanceof IPointSymbol) {
				IPointSymbol pointsy = (IPointSymbol) symbol;
				pointsy.DrawDevicePoint(canvas, tmpPoint);
			}
			// Draw label
			if (label != null && label.length() != 0) {
				Label pointLabel = new Label();
				pointLabel.setText(label);
				pointLabel.setTextSymbol(annotator.getTextSymbol());
				pointLabel.setAnnotatorn(annotator);
				pointLabel.getPosition().setX(tmpPoint.getX());
				// Android canvas Y grows downward, so subtracting the label's rectangle height
				// places the label above the point.
				pointLabel.getPosition().setY(
						tmpPoint.getY() - pointLabel.getRect().height());
				_Display.getLabelPlacer().addLabel(pointLabel);
			}
		} catch (Exception ex) {
			// Record error log.
			String classFullName = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			String className = classFullName
					.substring(classFullName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(classFullName, methodName, ex.toString());

			// For debugging.
			Design.ExportException("FeatureDraw.DrawPoint", ex.toString());
		}
	}

	void DrawMultiPoint(Canvas canvas, ISymbol symbol, IGeometry geometry,
			String label, IFeatureAnnotator annotator, boolean isEditing) {
		try {
			SGMultiPoint multiPoint = (SGMultiPoint) geometry;
			// Each member is drawn as a separate point, and each gets the same label, so a
			// three-point multipoint queues three labels.
			int recordCount = multiPoint.NumGeometries();
			for (int index = 0; index < recordCount; index++) {
				IGeometry geo = multiPoint.GetGeometry(index);
				DrawPoint(canvas, symbol, geo, label, annotator, isEditing);
			}
		} catch (Exception ex) {
			// Record error log.
			String classFullName = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			String className = classFullName
					.substring(classFullName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(classFullName, methodName, ex.toString());

			// For debugging.
			Design.ExportException("FeatureDraw.DrawPoint", ex.toString());
		}
	}

	/**
	 * Draw line feature.
	 */
	void DrawLine(Canvas canvas, ISymbol symbol, IGeometry geometry,
			String label, IFeatureAnnotator annotator, boolean isEditing) {
		try {
			ILineString tmpLine = (ILineString) geometry;
			// A line with no points draws nothing and adds no label.
			if (tmpLine.Points() == null
					|| tmpLine.getNumPoints() == 0) // no shape.
				return;

			List<Point> curvePoints = new ArrayList<Point>();
			for (int p = 0; p < tmpLine.getNumPoints(); p++) {
				if (isEditing)
					SnapAdapter.addPoint(tmpLine.Point(p).X, tmpLine.Point(p).Y);
				Point tmpPoint = _DisplayTransformation.FromMapPoint(tmpLine
						.Point(p));
				// A point is kept only if its device position differs from the last kept one, so
				// map vertices that project to the same pixel collapse; for example device points
				// (5,5),(5,5),(6,5) become (5,5),(6,5).
				if (curvePoints.size() == 0) // first point
					curvePoints.add(tmpPoint);
				else if (tmpPoint.getX() != curvePoints
						.get(curvePoints.size() - 1).getX()
						|| tmpPoint.getY() != curvePoints
								.get(curvePoints.size() - 1).getY())
					// add point to CurvePoints
					curvePoints.add(tmpPoint);
			}
			// A symbol that is not a line symbol draws no line, but the label below is still
			// queued.
			if (symbol instanceof ILineSymbol) {
				ILineSymbol symbol1 = (ILineSymbol) symbol;
				symbol1.DrawDeviceLine(canvas, curvePoints);
				}

			// Draw label.
			if (label != null && label.length() != 0) {
				Label labelline = new Label();
				labelline.setText(label);
				labelline.setTextSymbol(annotator.getTextSymbol());
				labelline.setAnnotatorn(annotator);
				// The label sits halfway between the two middle kept points: with 4 points, size/2
				// = 2, so points 1 and 2 are averaged; with 5 points, points 1 and 2 are used as
				// well.
				labelline.getPosition().setX(
						(curvePoints.get(curvePoints.size() / 2).getX() + curvePoints
								.get(curvePoints.size() / 2 - 1).getX()) / 2);
				labelline.getPosition().setY(
						(curvePoints.get(curvePoints.size() / 2).getY() + curvePoints
								.get(curvePoints.size() / 2 - 1).getY()) / 2);
				_Display.getLabelPlacer().addLabel(labelline);
			}
		} catch (Exception ex) {
			// Record error log.
			String classFullName = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			String className = classFullName
					.substring(classFullName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(classFullName, methodName, ex.toString());

			// For debugging.
			Design.ExportException("FeatureDraw.DrawLine", ex.toString());
		}
	}


	/**
	 * Draw multi-curve feature.
	 */
	private void DrawMultiCurve(Canvas canvas, ISymbol symbol,
			IGeometry geometry, String label, IFeatureAnnotator annotator,
			boolean isEditing) {
		try {
			// line points
			IMultiCurve tmpLine = (IMultiCurve) geometry;

			IWks _Wks = (IWks) geometry;
			if(_Wks != null)
				_Wks.ExportToWKT();

			// Only the first part is checked for emptiness; later empty parts still go through the
			// loop below.
			if (tmpLine.GetPoints() == null
					|| tmpLine.GetPoints().size() == 0
					|| ((List) tmpLine.GetPoints().get(0)).size() == 0) // no geo
				return;

			List<Point> curvePoints = null;
			// Each part is projected, deduplicated and drawn on its own, with a fresh point list
			// per part.
			for (int p = 0; p < tmpLine.GetPoints().size(); p++) {
				curvePoints = new ArrayList<Point>();
				for (int a = 0; a < ((List) tmpLine.GetPoints().get(p)).size(); a++) {
					if (isEditing) // edit vectices
						SnapAdapter.addPoint(((PointD) ((List) tmpLine.GetPoints().get(p)).get(a)).X,
								((PointD) ((List) tmpLine.GetPoints().get(p)).get(a)).Y);
					Point tmpPoint = this._DisplayTransformation.FromMapPoint(
							(PointD) ((List) tmpLine.GetPoints().get(p)).get(a));
					if (curvePoints.size() == 0) // first point
						curvePoints.add(tmpPoint);
					else if (tmpPoint.getX() != curvePoints.get(curvePoints.size() - 1).getX()
							|| tmpPoint.getY() != curvePoints.get(curvePoints.size() - 1).getY())
						curvePoints.add(tmpPoint);
				}

				// Draw
				if (symbol instanceof ILineSymbol) // line
				{
					ILineSymbol symbol1 = (ILineSymbol) symbol;
					symbol1.DrawDeviceLine(canvas, curvePoints);
				}

				// Draw label.
				if (label != null && label.length() != 0) {
					Label labelline = new Label();
					labelline.setText(label);
					labelline.setTextSymbol(annotator.getTextSymbol());
					labelline.setAnnotatorn(annotator);
					// Each part queues its own label at its middle kept point, index size/2; for 3
					// points that is point 1.
					labelline.getPosition().setX(
							curvePoints.get(curvePoints.size() / 2).getX());
					labelline.getPosition().setY(
							curvePoints.get(curvePoints.size() / 2).getY());
					_Display.getLabelPlacer().addLabel(labelline);
				}
			}
		} catch (Exception ex) {
			// Record error log.
			String classFullName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = classFullName.substring(classFullName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(classFullName, methodName, ex.toString());

			// For debugging.
			Design.ExportException("FeatureDraw.DrawMultiCurve(): ", ex.toString());
		}
	}
	/**
	 * Draw polygon feature.
	 */
	void DrawPolygon(Canvas canvas, ISymbol symbol, IGeometry geometry,
			String label, IFeatureAnnotator annotator, boolean isEditing) {

		try {
			IPolygon tmpPolygon = (IPolygon) geometry;
			if (tmpPolygon.getRings() == null
					|| tmpPolygon.getRings().size() == 0) // no shape.
				return;

			// Get the displayed visable envelope.
			_Envelope = (Envelope) _DisplayTransformation.getEnvelope();
			// Projection here is inlined instead of using FromMapPoint: the envelope's top-left
			// corner (MinX, MaxY) maps to pixel (0,0).
			double MinX = _Envelope.getMinX();
			double MaxY = _Envelope.getMaxY();
			// Ratio is map units per pixel, so map distances are divided by it below.
			_MapScale = _DisplayTransformation.getMapScale();
			_ScaledRatio = _DisplayTransformation.getScaleRatio();

			// Ratio between distort coordinate and map coordinate.
			double Ratio = _MapScale / _ScaledRatio;

			// Add points that to be drawed into each list.
			List<ILinearRing> ringList = tmpPolygon.getRings();
			int ringListSize = ringList.size();
			int[][] curvePointArray = new int[ringListSize][];
			for (int r = 0; r < ringListSize; r++) {
				ILinearRing pLR = ringList.get(r);
				int nPtNum = pLR.getNumPoints();
				int[] curvePoints = new int[nPtNum * 2];
				int n = 0;
				int m = 0;

				// The ring's coordinates come as a flat array x0, y0, x1, y1, …, read in pairs
				// through m.
				double []pointsDoubleArray = pLR.getPointsDA();
				for (int i = 0; i < nPtNum; i++) {
					double xd = pointsDoubleArray[m];
					m++;
					double yd = pointsDoubleArray[m];
					m++;

					// Y is flipped because map Y grows upward and screen Y downward; with
					// MinX=1000, MaxY=5000, Ratio=2, map point (1010, 4990) becomes pixel (5, 5).
					double x = (xd - MinX) / Ratio;
					double y = (MaxY - yd) / Ratio;
					if (isEditing)
						SnapAdapter.addPoint(xd, yd);
					// Casting to int truncates toward zero, so 5.9 becomes 5 and -0.5 becomes 0.
					curvePoints[n++] = (int) x;
					curvePoints[n++] = (int) y;
				}

				// Each ring keeps its own flat x,y pixel array, so the fill symbol receives all
				// rings of the polygon at once.
				curvePointArray[r] = curvePoints;
			}

			// Draw
			if (symbol instanceof IFillSymbol) // polygon
			{
				IFillSymbol symbol1 = (IFillSymbol) symbol;
				symbol1.DrawDevicePolygon(canvas, curvePointArray);
			}

			// Draw label
			// Use the first loop to create a label
			if (label != null && label.length() != 0) {
				// The label goes at the vertex average of the first ring only; ring
				// (0,0),(10,0),(10,10),(0,10) gives (5,5).
				int _xTotal = 0;
				int _yTotal = 0;
				int ptnum = 0;
				int[] tmpCurvePoints = curvePointArray[0];
				ptnum = tmpCurvePoints.length / 2;
				for (int i = 0; i < ptnum; i++) {
					_xTotal += tmpCurvePoints[2 * i];
					_yTotal += tmpCurvePoints[2 * i + 1];
				}
				// Integer division truncates the averages, so sums of 7 over 2 points give 3.
				_xTotal /= ptnum;
				_yTotal /= ptnum;
				Label labelRegion = new Label();
				labelRegion.setText(label);
				labelRegion.setTextSymbol(annotator.getTextSymbol());
				labelRegion.setAnnotatorn(annotator);
				labelRegion.getPosition().setX((int) _xTotal);
				labelRegion.getPosition().setY((int) _yTotal);
				_Display.getLabelPlacer().addLabel(labelRegion);
			}// end draw label
		} catch (Exception ex) {
			// Record error log.
			String classFullName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = classFullName.substring(classFullName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(classFullName, methodName, ex.toString());

			// For debugging.
			Design.ExportException("FeatureDraw.DrawPolygon(): ", ex.toString());
		}
	}

	/**
	 * Builds a closed Android Path through the given device points: move to the first point, then
	 * a straight line to each later one.
	 */
	Path getPathFromPoints(List<Point> curvePoints)
	{
		Path path=new Path();
		int size=curvePoints.size();
		for(int p=0;p<size;p++)
		{
			if(p==0) path.moveTo(curvePoints.get(p).getX(),curvePoints.get(p).getY());
			else path.lineTo(curvePoints.get(p).getX(),curvePoints.get(p).getY());
		}
		// Closing adds a segment from the last point back to the first, so the outline is shut
		// even when the list does not repeat its first point.
		path.close();
		return path;
	}
}
