/*
 * Turns touch gestures into edits on the geometry held by a CollectorBar: dragging a vertex,
 * inserting a vertex on a segment, deleting a vertex, and moving, resizing or rotating the whole
 * feature. Every touch position is first converted to map coordinates and possibly snapped by
 * getMapSnapPoint. ACTION_DOWN then hit-tests the bar and picks a HoldObject mode, ACTION_MOVE
 * updates live previews, and ACTION_UP commits through the bar before resetHold clears the gesture
 * state. onDraw redraws the bar's graphics and overlays a dashed preview of the vertex being
 * edited. setCollectorBar and setDisplay must be called before any touch arrives, because
 * onTouchEvent uses both without checking them.
 */
package melvanix.runtime.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.SnapAdapter;
import melvanix.runtime.sdk.toolbar.CollectorBar;
import melvanix.runtime.sdk.toolbar.CollectorToolID;
import melvanix.runtime.sdk.utility.Design;

public class MultiTouchView extends View
{
    /**
     * Callback that runs after a vertex drag is committed, but only while the bar's tool is
     * CollectPoint.
     */
    public interface UpdatePointListener { void update(); }
    private UpdatePointListener _UpdatePointListener = null;

    private Context _Context = null;
    /**
     * Receives hit tests, previews and commits for every gesture; onDraw skips all of its drawing
     * while this is null.
     */
    private CollectorBar _CollectorBar = null;
    /**
     * Supplies the transformation between screen and map coordinates that the snap lookup and
     * every commit use.
     */
    private IDisplay _Display = null;
    /**
     * Only passed on to startRotating when a still long press on the feature ends.
     */
    private RectF _ActionArea = null;

    private Path _Path = null;
    private Paint _LinePaint = null;

    /**
     * Raw screen position of the latest event; _SnapX and _SnapY below hold the same position
     * after snapping, or equal it when no snap is found.
     */
    private float _X = -1;
    private float _Y = -1;
    private PointD _SnapMapPoint = null;
    private float _SnapX = -1;
    private float _SnapY = -1;
    /**
     * Screen points of the dashed preview: the moving vertex between its two neighbours; either
     * neighbour is null when the vertex has none on that side.
     */
    private PointF _StartPoint = null;
    private PointF _MovePoint = null;
    private PointF _EndPoint = null;
    /**
     * Where the current gesture first touched; moves are measured against it to decide whether the
     * press stayed still.
     */
    private PointF _TouchDownPoint = null;

    /**
     * Result of CollectorBar.hitTest for the current gesture: zero or more is a vertex index, and
     * negative codes choose the other branches in onTouchEvent.
     */
    private int _SelectedVertex = -999;
    private boolean _IsMoving = false;
    private boolean _IsRotating = false;
    private boolean _IsHold = false;
    private HoldObject _HoldObject = HoldObject.Unknown;
    private boolean _IsLongClicked = false;

    /**
     * Largest movement, in screen pixels on either axis, that still counts as holding still; for
     * example a down at (100,100) and a move to (105,112) gives a y difference of 12, so marking
     * ends.
     */
    private float _Thresh = 10.0f;
    private boolean _IsMarking = true; //若長按但有移動,則不做點選

    /**
     * 建构式
     * @param tContext Context
     */
    public MultiTouchView(Context tContext)
    {
        super(tContext);
        _Context = tContext;
        InitializePaint();
    }

    /**
     * 建构式
     * @param tContext Context
     * @param tAttrs AttributeSet
     */
    public MultiTouchView(Context tContext, AttributeSet tAttrs)
    {
        super(tContext, tAttrs);
        _Context = tContext;
        InitializePaint();
    }

    /**
     * 建构式
     * @param tContext Context
     * @param tAttrs AttributeSet
     * @param tDefStyle int
     */
    public MultiTouchView(Context tContext, AttributeSet tAttrs, int tDefStyle)
    {
        super(tContext, tAttrs, tDefStyle);
        _Context = tContext;
        InitializePaint();
    }

    /**
     * 設定 UpdatePointListener
     * @param tUpdatePointListener UpdatePointListener
     */
    public void setUpdatePointListener(UpdatePointListener tUpdatePointListener)
    {
        _UpdatePointListener = tUpdatePointListener;
    }

    /**
     * 初始化工具
     */
    private void InitializePaint()
    {
        // Only creates objects that are still null, so all three constructors can call this and
        // the path and paint are built once.
        if (_Path == null) _Path = new Path();
        if (_LinePaint == null)
        {
            // Dash pattern of 5 pixels drawn and 5 skipped, started at phase 1, so previews appear
            // as a dashed blue 3-pixel stroke.
            float ang = 1.0f;
            float[] floatArray = new float[] { 5.0f, 5.0f };
            PathEffect effect = new DashPathEffect(floatArray, ang);
            int color = Color.BLUE;
            boolean isAntiAlias = true;
            _LinePaint = new Paint();
            _LinePaint.setPathEffect(effect);
            _LinePaint.setColor(color);
            _LinePaint.setAntiAlias(isAntiAlias);
            _LinePaint.setStyle(Paint.Style.STROKE);
            _LinePaint.setStrokeWidth(3.0f);
        }
    }

    @Override
    protected void finalize()
    {
        try
        {
            // Releases references to the bar, display, paint and listener. Any Exception is
            // swallowed and any other Throwable is only printed, so finalization never throws.
            super.finalize();

            // 釋放 Path 記憶體
            if (_Path != null) { _Path.reset(); _Path = null; }

            _UpdatePointListener = null;
            _Context = null;
            _CollectorBar = null;
            _Display = null;
            _LinePaint = null;
            _SnapMapPoint = null;
        }
        catch(Exception e) { }
        catch(Throwable e) { e.printStackTrace(); }
    }

    /**
     * 是否 hold住
     * @return boolean
     */
    public boolean isHold()
    {
        return _IsHold;
    }

    /**
     * 是否點選
     * @return boolean
     */
    public boolean isMarking()
    {
        return _IsMarking;
    }

    /**
     * 取得HoldObject
     * @return HoldObject
     */
    public HoldObject getHoldObject()
    {
        return _HoldObject;
    }

    /**
     * 設定長按
     * @param tLongClicked boolean
     */
    public void setLongClicked(boolean tLongClicked)
    {
        // Set from outside the view; combined with _IsMarking it tells a still long press apart
        // from a drag in onDraw and onTouchEvent.
        _IsLongClicked = tLongClicked;
    }

    /**
     * 是否長按
     * @return boolean
     */
    public boolean isLongClicked()
    {
        return _IsLongClicked;
    }

    /**
     * 設定移動
     * @param tMoving boolean
     */
    public void setMoving(boolean tMoving)
    {
        // Allows the feature-level operations on a down (move, rotate, rotating anchor, resize);
        // while false, hits on those targets start no hold.
        _IsMoving = tMoving;
    }

    /**
     * 是否移動
     * @return boolean
     */
    public boolean isMoving()
    {
        return _IsMoving;
    }

    /**
     * 設定旋轉
     * @param tRotating boolean
     */
    public void setRotating(boolean tRotating)
    {
        _IsRotating = tRotating;
    }

    /**
     * 是否旋轉
     * @return boolean
     */
    public boolean isRotating()
    {
        return _IsRotating;
    }

    /**
     * 設定 CollectorBar
     * @param tCollectorBar CollectorBar
     */
    public void setCollectorBar(CollectorBar tCollectorBar)
    {
        _CollectorBar = tCollectorBar;
    }

    /**
     * 設定 Display
     * @param tDisplay IDisplay
     */
    public void setDisplay(IDisplay tDisplay)
    {
        _Display = tDisplay;
    }

    /**
     * 設定 ActionArea
     * @param tActionArea RectF
     */
    public void setActionArea(RectF tActionArea)
    {
        _ActionArea = tActionArea;
    }

    /**
     * 取得吸附點
     * @param tX float
     * @param tY float
     * @return boolean
     */
    private boolean getMapSnapPoint(float tX, float tY)
    {
        // Returns true only when a snap target was found. On false, _SnapX and _SnapY keep the raw
        // position and _SnapMapPoint holds its unsnapped map conversion, so callers can always
        // read all three.
        boolean bRc = false;
        _SnapX = tX;
        _SnapY = tY;

        PointD _pointD = _Display.getDisplayTransformation().ToMapPoint(tX, tY);
        // Reuses one PointD across calls; callers that keep _SnapMapPoint see it change on the
        // next touch event.
        if (_SnapMapPoint == null) _SnapMapPoint = new PointD();
        _SnapMapPoint.X = _pointD.X;
        _SnapMapPoint.Y = _pointD.Y;

        if (_CollectorBar.getSnap())
        {
            // Others
            List<PointD> _others = new ArrayList<PointD>();
            // The four corners of the visible map envelope are offered to the snapper as extra
            // candidate points, so a touch near a screen corner can snap to it.
            IEnvelope _CurrentEnvelope = _Display.getDisplayTransformation().getEnvelope();
            _others.add(new PointD(_CurrentEnvelope.getMinX(), _CurrentEnvelope.getMinY()));
            _others.add(new PointD(_CurrentEnvelope.getMinX(), _CurrentEnvelope.getMaxY()));
            _others.add(new PointD(_CurrentEnvelope.getMaxX(), _CurrentEnvelope.getMaxY()));
            _others.add(new PointD(_CurrentEnvelope.getMaxX(), _CurrentEnvelope.getMinY()));

            // Turns the global SnapAdapter switch on for this lookup only and restores the
            // previous value afterwards, so other users of SnapAdapter keep their own setting.
            boolean tempFlag = SnapAdapter.getEnable();
            SnapAdapter.setEnable(_CollectorBar.getSnap());
            _pointD = SnapAdapter.getSnapPoint(_Display, tX, tY, _CollectorBar.getSnapTolerance(), _others);
            SnapAdapter.setEnable(tempFlag);
            if (_pointD != null)
            {
                _SnapMapPoint.X = _pointD.X;
                _SnapMapPoint.Y = _pointD.Y;
                // Converts the snapped map point back to the screen, so the preview and commits
                // use the snapped pixel position rather than the finger position.
                Point _point = _Display.getDisplayTransformation().FromMapPoint(_pointD);
                _SnapX = _point.getX();
                _SnapY = _point.getY();
                bRc = true;
            }
        }
        return bRc;
    }

    /**
     * MeasureSpec
     * @param widthMeasureSpec int
     * @param heightMeasureSpec int
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Takes exactly the size offered by the parent for both dimensions, whatever the measure
        // mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * 繪圖
     * @param canvas Canvas
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        try
        {
            if (_CollectorBar != null)
            {
                // The flag is raised again right after this check, so screen coordinates are
                // recomputed on every draw except the first one after an inserted vertex, which
                // lowers the flag once.
                if (_CollectorBar.isNeedUpdateCoordinates())
                {
                    _CollectorBar.updateScreenCoordinates(_Display);
                }
                _CollectorBar.setNeedUpdateCoordinates(true);
                _CollectorBar.drawGraphicsOnMap(canvas);
            }

            if (_IsHold)
            {
                if (_HoldObject == HoldObject.MoveVertex)
                {
                    if (_Path != null)
                    {
                        _Path.reset();
                        // With no previous neighbour (the first vertex of a polyline), the preview
                        // runs from the moving vertex to the next one; with no next neighbour it
                        // runs from the previous vertex to the moving one; otherwise it is a
                        // two-segment bend through the moving vertex.
                        if (_StartPoint == null)
                        {
                            _Path.moveTo(_MovePoint.x, _MovePoint.y);
                            _Path.lineTo(_EndPoint.x, _EndPoint.y);
                        }
                        else if (_EndPoint == null)
                        {
                            _Path.moveTo(_StartPoint.x, _StartPoint.y);
                            _Path.lineTo(_MovePoint.x, _MovePoint.y);
                        }
                        else if (_StartPoint != null && _MovePoint != null && _EndPoint != null)
                        {
                            _Path.moveTo(_StartPoint.x, _StartPoint.y);
                            _Path.lineTo(_MovePoint.x, _MovePoint.y);
                            _Path.lineTo(_EndPoint.x, _EndPoint.y);
                        }

                        if (_Path != null && !_Path.isEmpty())
                        {
                            canvas.drawPath(_Path, _LinePaint);
                        }
                    }
                }
                else if (_HoldObject == HoldObject.InsertVertex)
                {
                    // A segment insert is previewed only while the press is long and has stayed
                    // within _Thresh; a drag shows nothing and is discarded on ACTION_UP.
                    if (_IsLongClicked && _IsMarking)
                    {
                        Path path = new Path();
                        if (path != null)
                        {
                            if (_StartPoint != null && _MovePoint != null && _EndPoint != null)
                            {
                                path.moveTo(_StartPoint.x, _StartPoint.y);
                                path.lineTo(_MovePoint.x, _MovePoint.y);
                                path.lineTo(_EndPoint.x, _EndPoint.y);
                            }

                            if (path != null && !path.isEmpty())
                            {
                                canvas.drawPath(path, _LinePaint);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Logs the exception under the class and method found at stack depth 2, then shows an
            // alert, so a drawing failure never escapes onDraw.
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            Log.WriteLog(className, Thread.currentThread().getStackTrace()[2].getMethodName(), ex.toString());
            Design.ShowAlert("MultiTouchView.onDraw()", ex.getMessage());
        }
    }

    /**
     * 觸動事件
     * @param tMotionEvent MotionEvent
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent tMotionEvent)
    {
        boolean bRc = false;
        boolean bContinue = false;
        boolean bUpdate = false;

        // Masking strips the pointer index bits, so a second finger's ACTION_POINTER_DOWN is
        // recognised. Pointer-up events fall through to the default branch.
        int action = tMotionEvent.getAction() & MotionEvent.ACTION_MASK;
        _X = tMotionEvent.getX();
        _Y = tMotionEvent.getY();
        // Runs before the switch, so every branch below can read the snapped screen and map
        // position of this event.
        getMapSnapPoint(_X, _Y); // set _SnapMapPoint, _SnapX and _SnapY

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Each new touch starts as a possible still press. The long-click flag is cleared
                // here and only set again from outside.
                _IsMarking = true;
                _IsLongClicked = false;
                _TouchDownPoint = new PointF(_X, _Y);
                // While a hold is already active, for example when a second finger lands, a down
                // event changes nothing except the flags above.
                if (!_IsHold)
                {
                    _SelectedVertex = _CollectorBar.hitTest(_X, _Y);
                    bContinue = true;

                    // 是否選定刪除頂點
                    if ((bContinue) && (_SelectedVertex == -4))
                    {
                        // Code -4 removes the vertex at once and ends the down handling without
                        // starting a hold.
                        _CollectorBar.removePoint();
                        bContinue = false;
                        bUpdate = true;
                    }

                    // Runs on every down that is not inside a hold, after the -4 check, so a
                    // pending delete confirmation lasts only until the next touch.
                    _CollectorBar.clearConfirmDeleteVertex();

                    // 是否選定停止旋轉要素
                    if ((bContinue) &&  (_SelectedVertex == -6) && (_IsMoving) && (_CollectorBar != null))
                    {
                        // Code -6 commits the rotation to the screen coordinates and then stops
                        // rotating; both steps need the feature-level operations to be allowed.
                        _CollectorBar.rotateScreenCoordinates(_Display);
                        _CollectorBar.stopRotating();
                        bContinue = false;
                        bUpdate = true;
                    }

                    // 是否選定移動旋轉錨點
                    if ((bContinue) &&  (_SelectedVertex == -5) && (_IsMoving) && (_CollectorBar != null))
                    {
                        // Code -5 starts moving the rotating anchor. _MovePoint records the down
                        // position; anchor moves happen only during a still long press.
                        _MovePoint = new PointF(_X, _Y);
                        _CollectorBar.setRotatingAnchorMoving(true);
                        bContinue = false;
                        bUpdate = true;
                        _IsHold = true;
                        _HoldObject = HoldObject.RotatingAnchor;
                    }

                    // 是否選定旋轉要素
                    if ((bContinue) && (_SelectedVertex == -7) && (_IsMoving) && (_CollectorBar != null))
                    {
                        // Code -7 starts a rotation around the touch point; later moves call
                        // setScreenRotate with the raw finger position.
                        _CollectorBar.beginRotating(_X, _Y);
                        bContinue = false;
                        bUpdate = true;
                        _IsHold = true;
                        _HoldObject = HoldObject.RotateFeature;
                    }

                    if (bContinue)
                    {
                        // Hit-tests again after clearConfirmDeleteVertex has run; this second
                        // result, not the first, decides the branches below.
                        _SelectedVertex = _CollectorBar.hitTest(_X, _Y);

                        // 是否選定要素點
                        if (_SelectedVertex >= 0)
                        {
                            ArrayList<PointF> pts = _CollectorBar.getScreenPoint();
                            if (pts.size() > 0)
                            {
                                // Gets the touched vertex and its neighbours. For a 4-point
                                // polygon, vertex 0 gets pts[3] as start and pts[1] as end, and
                                // vertex 3 gets pts[2] and pts[0]. A polyline's first or last
                                // vertex gets a null neighbour on the open side.
                                PointF pt = pts.get(_SelectedVertex);
                                if (pts.size() == 1)
                                {
                                    // A single-point geometry keeps a start point equal to the
                                    // vertex and no end, so onDraw draws a line from the original
                                    // spot to the finger.
                                    _StartPoint = new PointF(pt.x, pt.y);
                                    _MovePoint = new PointF(pt.x, pt.y);
                                    _EndPoint = null;
                                }
                                else
                                {
                                    // Only index 0 can reach this branch because the outer check
                                    // requires a non-negative index. Wrapping to the last point
                                    // needs a polygon of more than two points.
                                    if (_SelectedVertex <= 0)
                                    {
                                        if ((pts.size() > 2) && (_CollectorBar != null) && (_CollectorBar.getCollectorTool() == CollectorToolID.CollectPolygon))
                                        {
                                            _StartPoint = new PointF(pts.get(pts.size() - 1).x, pts.get(pts.size() - 1).y);
                                        }
                                        else
                                        {
                                            _StartPoint = null; // Polygon + First Point or Polyline + First Point
                                        }
                                        _EndPoint = new PointF(pts.get(_SelectedVertex + 1).x, pts.get(_SelectedVertex + 1).y);
                                    }
                                    else if (_SelectedVertex >= (pts.size() - 1))
                                    {
                                        _StartPoint = new PointF(pts.get(_SelectedVertex - 1).x, pts.get(_SelectedVertex - 1).y);
                                        if ((pts.size() > 2) && (_CollectorBar != null) && (_CollectorBar.getCollectorTool() == CollectorToolID.CollectPolygon))
                                        {
                                            _EndPoint = new PointF(pts.get(0).x, pts.get(0).y);
                                        }
                                        else
                                        {
                                            _EndPoint = null; // Polygon + Last Point or Polyline + Last Point
                                        }
                                    }
                                    else
                                    {
                                        _StartPoint = new PointF(pts.get(_SelectedVertex - 1).x, pts.get(_SelectedVertex - 1).y);
                                        _EndPoint = new PointF(pts.get(_SelectedVertex + 1).x, pts.get(_SelectedVertex + 1).y);
                                    }
                                    _MovePoint = new PointF(pt.x, pt.y);
                                }
                            }
                            // A vertex hold starts even when the screen point list is empty; the
                            // preview points then keep their previous values.
                            bUpdate = true;
                            _IsHold = true;
                            _HoldObject = HoldObject.MoveVertex;
                        }
                        // 是否選定線段中間點
                        else if (_SelectedVertex == -1)
                        {
                            ArrayList<PointF> pts = _CollectorBar.getScreenPoint();
                            int insert = _CollectorBar.getInsertedVertex();
                            // The inserted index must be at least 1 because the segment is taken
                            // between pts[insert-1] and pts[insert]; for example insert 2 previews
                            // a vertex between pts[1] and pts[2].
                            if (insert > 0)
                            {
                                _StartPoint = new PointF(pts.get(insert - 1).x, pts.get(insert - 1).y);
                                _EndPoint = new PointF(pts.get(insert).x, pts.get(insert).y);
                                _MovePoint = new PointF(_X, _Y);
                                bUpdate = true;
                                _IsHold = true;
                                _HoldObject = HoldObject.InsertVertex;
                            }
                        }
                        // 是否選定整個要素
                        else if (_SelectedVertex == -2)
                        {
                            if ((_IsMoving) && (_CollectorBar != null))
                            {
                                // _MovePoint stays at the down position for the whole drag, so
                                // each shift is measured from where the finger first landed.
                                _MovePoint = new PointF(_X, _Y);
                                _CollectorBar.setDraggingFeature(true);
                                bUpdate = true;
                                _IsHold = true;
                                _HoldObject = HoldObject.MoveFeature;
                            }
                        }
                        // 是否選定旋轉空間
                        else if (_SelectedVertex == -3)
                        {

                        }
                        // 是否選定要素縮放控制點
                        else if ((_SelectedVertex <= -10) && (_SelectedVertex >= -13))
                        {
                            // Codes -10 through -13 each start a resize. The code is handed to the
                            // bar together with the snapped start position.
                            if ((_IsMoving) && (_CollectorBar != null))
                            {
                                _CollectorBar.setResizingFeature(_SelectedVertex, _SnapX, _SnapY);
                                bUpdate = true;
                                _IsHold = true;
                                _HoldObject = HoldObject.ResizeFeature;
                            }
                        }
                    }
                }
                android.util.Log.i("MultiTouchView.onTouchEvent", "ACTION_DOWN");
                break;

            case MotionEvent.ACTION_MOVE:
                // Once the finger moves more than _Thresh from the down point on either axis, the
                // press stops counting as still. This check is skipped once a long click has been
                // reported.
                if ((_TouchDownPoint != null) && (!_IsLongClicked))
                {
                    if ((Math.abs(_TouchDownPoint.x - _X) > _Thresh) || (Math.abs(_TouchDownPoint.y - _Y) > _Thresh))
                    {
                        _IsMarking = false;
                    }
                }

                if (_IsHold)
                {
                    if (_HoldObject == HoldObject.MoveFeature)
                    {
                        if (!_IsLongClicked)
                        {
                            // The preview shift is the total offset from the down point; for
                            // example a down at (50,50) and a move to (80,70) gives (30,20). No
                            // shift is applied while the press counts as long.
                            _CollectorBar.setScreenShift(_X - _MovePoint.x, _Y - _MovePoint.y);
                        }
                    }
                    else if (_HoldObject == HoldObject.RotatingAnchor)
                    {
                        if (_IsLongClicked && _IsMarking)
                        {
                            _CollectorBar.setScreenRotateAnchor(_SnapX, _SnapY);
                        }
                    }
                    else if (_HoldObject == HoldObject.RotateFeature)
                    {
                        _CollectorBar.setScreenRotate(_X, _Y);
                    }
                    else if (_HoldObject == HoldObject.MoveVertex)
                    {
                        // Vertex drags and inserts follow the snapped position, which onDraw picks
                        // up as the middle of the dashed preview.
                        _MovePoint.x = _SnapX;
                        _MovePoint.y = _SnapY;
                    }
                    else if (_HoldObject == HoldObject.InsertVertex)
                    {
                        _MovePoint.x = _SnapX;
                        _MovePoint.y = _SnapY;
                    }
                    else if (_HoldObject == HoldObject.ResizeFeature)
                    {
                        _CollectorBar.setScreenResize(_SnapX, _SnapY);
                    }
                    // Any move during a hold requests a redraw, even when the branch above made no
                    // change.
                    bUpdate = true;
                }
                android.util.Log.i("MultiTouchView.onTouchEvent", "ACTION_MOVE");
                break;

            case MotionEvent.ACTION_UP:
                if (_IsHold)
                {
                    if (_HoldObject == HoldObject.MoveFeature)
                    {
                        // Commits the same offset that was previewed, then zeroes the preview
                        // shift so the feature is not drawn moved twice.
                        _CollectorBar.shiftScreenCoordinates(_Display, (_X - _MovePoint.x), (_Y - _MovePoint.y));
                        _CollectorBar.setScreenShift(0, 0);
                        _CollectorBar.setDraggingFeature(false);

                        if (_IsLongClicked && _IsMarking)
                        {
                            // A still long press on the feature starts rotation mode, centred on
                            // where the finger first landed, with the view's right and bottom
                            // edges as extra arguments.
                            _CollectorBar.startRotating(_ActionArea, _TouchDownPoint.x, _TouchDownPoint.y, getRight(), getBottom());
                        }
                    }
                    else if (_HoldObject == HoldObject.MoveVertex)
                    {
                        if (_IsLongClicked && _IsMarking)
                        {
                            // A still long press on a vertex asks the bar to confirm deleting it
                            // at the lift position. The vertex is still committed to the snapped
                            // map point just below.
                            _CollectorBar.setConfirmToDeleteVertex(new PointF(_X, _Y), _SelectedVertex);
                        }

                        if (_SelectedVertex >= 0)
                        {
                            _CollectorBar.updateScreenCoordinate(_Display, _SelectedVertex, _SnapMapPoint);
                            if (_CollectorBar.getCollectorTool() == CollectorToolID.CollectPoint)
                            {
                                if (_UpdatePointListener != null) _UpdatePointListener.update();
                            }
                        }
                    }
                    else if (_HoldObject == HoldObject.InsertVertex)
                    {
                        if ((_IsLongClicked) && (_IsMarking))
                        {
                            // The vertex is added only for a still long press, at the snapped
                            // screen and map position. Lowering the flag keeps the next onDraw
                            // from recomputing screen coordinates and replacing the point just
                            // added.
                            _CollectorBar.addPoint(_CollectorBar.getInsertedVertex(), new PointF(_SnapX, _SnapY), _SnapMapPoint);
                            _CollectorBar.setNeedUpdateCoordinates(false);
                        }
                    }
                    else if (_HoldObject == HoldObject.ResizeFeature)
                    {
                        // Commits the resize at the snapped lift position and then clears both the
                        // preview and the resize selection.
                        _CollectorBar.resizeScreenCoordinates(_Display, _SnapX, _SnapY);
                        _CollectorBar.setScreenResize(0, 0);
                        _CollectorBar.setResizingFeature(0, 0, 0);
                    }
                    else if (_HoldObject == HoldObject.RotatingAnchor)
                    {
                        if (!_IsLongClicked)
                        {
                            // A short tap on the rotating anchor toggles the rotating area. A long
                            // press leaves it as it was.
                            _CollectorBar.setRotatingArea(!_CollectorBar.getRotatingArea());
                        }
                    }
                    else if (_HoldObject == HoldObject.RotateFeature)
                    {

                    }
                    else if (_HoldObject == HoldObject.RotateOK)
                    {

                    }

                    // Every hold ends with a full reset.
                    resetHold();
                    bUpdate = true;
                }
                android.util.Log.i("MultiTouchView.onTouchEvent", "ACTION_UP");
                break;

            case MotionEvent.ACTION_CANCEL:
                if (_IsHold)
                {
                    // A cancelled gesture clears the move and resize previews without committing
                    // them. Other hold kinds are simply dropped.
                    if (_HoldObject == HoldObject.MoveFeature)
                    {
                        _CollectorBar.setScreenShift(0, 0);
                        _CollectorBar.setDraggingFeature(false);
                    }
                    else if (_HoldObject == HoldObject.ResizeFeature)
                    {
                        _CollectorBar.setScreenResize(0, 0);
                        _CollectorBar.setResizingFeature(0, 0, 0);
                    }

                    resetHold();
                    bUpdate = true;
                }
                android.util.Log.i("MultiTouchView.onTouchEvent", "ACTION_CANCEL");
                break;

            default:
                android.util.Log.i("MultiTouchView.onTouchEvent", "UNKNOWN");
                break;
        }

        if (bUpdate)
        {
            // The return value is whatever View.onTouchEvent reports, and only after this view
            // changed something. Otherwise false is returned; on ACTION_DOWN that tells Android
            // not to deliver the rest of the gesture to this view.
            invalidate();
            bRc = super.onTouchEvent(tMotionEvent);
        }
        return bRc;
    }

    /** Ends the hold: -999 matches no hitTest code, so no stale selection survives into the next gesture. */
    private void resetHold()
    {
        _StartPoint = null;
        _MovePoint = null;
        _EndPoint = null;
        // Marking stays false until the next down sets it again, so no preview or commit that
        // needs a still press can fire between gestures.
        _IsMarking = false;
        _IsLongClicked = false;
        _IsHold = false;
        _HoldObject = HoldObject.Unknown;
        _SelectedVertex = -999;
    }

    /**
     * The kind of gesture the current hold drives. It is chosen on ACTION_DOWN, read by onDraw and
     * by the move, up and cancel branches, and is Unknown whenever no hold is active.
     */
    public enum HoldObject
    {
        Unknown,
        MoveVertex,
        InsertVertex,
        MoveFeature,
        ResizeFeature,
        RotateFeature,
        RotatingAnchor,
        RotateOK
    }
}
