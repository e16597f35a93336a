/*
 * Holds a polygon's outline and holes in WGS84, projects them into a target spatial reference when
 * they are set, and renders them on an Android canvas. setPoints and setHoles each build three
 * detail levels: level 1 is the full projected list, and levels 2 and 3 are thinned with the
 * Divide_1 and Divide_2 distance thresholds. For a GCS_WGS_1984 target, all three levels share one
 * unthinned list. DrawPolygon picks a level from the current view width, converts it to pixels and
 * draws the fill and the outline from one path. setTargetSR must be called before setPoints or
 * setHoles, because both read targetSR.
 */
package tgos.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.DisplayTransformation;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.onlinemap.GlobalMercator;

import tgos.TGTransformation;

/**
 * 多边形对象
 */
public final class TGPolygon {


 	/**
 	 * Vertices as given by the caller, in WGS84; getPoints and equals use this list, while drawing
 	 * uses the level lists.
 	 */
 	private List<TGLatLng> points;
 	/**
 	 * Outline projected into the target reference at full detail; drawn when the view is
 	 * narrowest.
 	 */
 	private List<TGLatLng> points_Level1 = new ArrayList<TGLatLng>();
 	private List<List<TGLatLng>> holes_Level1 = new ArrayList<List<TGLatLng>>();
 	/**
 	 * Thinning threshold for level 2, and also the view-width cutoff in DrawPolygon, where it is
 	 * compared against the envelope width divided by 1000.
 	 */
 	double Divide_1 = 13.385416666666666;
 	
 	//点云抽稀的判定距离规则也不一样.阈值
    private List<TGLatLng> points_Level2 = new ArrayList<TGLatLng>();
    private List<List<TGLatLng>> holes_Level2 = new ArrayList<List<TGLatLng>>();
 	/**
 	 * Threshold for level 3, the coarsest level, and the upper view-width cutoff.
 	 */
 	double Divide_2 = 133.85416666666666;
	
 	private List<TGLatLng> points_Level3 = new ArrayList<TGLatLng>();
    private List<List<TGLatLng>> holes_Level3 = new ArrayList<List<TGLatLng>>();
    

    private List<List<TGLatLng>> holes;

    private float strokeWidth = 10;
	private int strokeColor = Color.BLACK;
    private int fillColor = 0;
    private float ZIndex = 0;
    private boolean visibility = true;
    private boolean geodesic = false;
    
    /**
     * Set to false by remove; TGPolygonOverlay drops the polygon from its list when it sees false.
     */
    private boolean _exist = true;
    

    private ISpatialReference targetSR = null;
    
    /**
     * The point and hole lists are compared by reference, not by content, so two polygons built
     * from equal but separate lists are unequal; targetSR is not part of the comparison.
     */
    @Override
    public boolean equals(Object other) {

        if (other == null) {
            return false;
        } 
        else if (!(other instanceof TGPolygon)) {
            return false;
        }
        else if (points == ((TGPolygon) other).getPoints() &&
                 holes == ((TGPolygon) other).getHoles() &&
                 strokeWidth == ((TGPolygon) other).getStrokeWidth() &&
                 strokeColor == ((TGPolygon) other).getStrokeColor() &&
                 fillColor == ((TGPolygon) other).getFillColor() &&
                 ZIndex == ((TGPolygon) other).getZIndex() &&
                 visibility == ((TGPolygon) other).isVisible() &&
                 geodesic == ((TGPolygon) other).isGeodesic()) {
            return true;
        } 
        else {
            return false;
        }
    }

	 
	public ISpatialReference getTargetSR() {
		return targetSR;
	}



	public void setTargetSR(ISpatialReference targetSR) {
		this.targetSR = targetSR;
	}



	/**
     * Fill color in the ARGB format
     */
	public int getFillColor() {
        return fillColor;
    }

    /**
     * All of the holes inside the polygon
     */
	public List<List<TGLatLng>> getHoles() {
        return holes;
    }

    /**
     * The polygon id
     */
	public String getId() {
    	return String.valueOf(hashCode());
    }

    /**
     * The list of vertices
     */
	public List<TGLatLng> getPoints() {
        return points;
    }

    /**
     * The outline color of the polygon in the ARGB format
     */
	public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * The outline width of the polygon in screen pixels
     */
	public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * The zIndex of the polygon, used to compare shapes for ordering
     */
	public float getZIndex() {
        return ZIndex;
    }

    /**
     * The hash code of the polygon
     */
	public int hasCode() {
        return hashCode();
    }

    /**
     * Indicates whether the polygon is a geodesic
     */
	public boolean isGeodesic() {
        return geodesic;
    }

    /**
     * Indicates whether the polygon is visible
     */
	public boolean isVisible() {
        return visibility;
    }

    /**
     * Removes the polygon from the map
     */
	public void remove() {
		_exist = false;
	}
	 
	boolean getExist()
	{
		return _exist ;
	}

    
    /**
     * Sets the fill color of the polygon in the ARGB format
     */
	public void setFillColor(int Color) {

        this.fillColor = Color;  
    }

    /**
     * Sets the geodesic setting of the polygon
     */
	public void setGeodesic(boolean geodesicStatus) {
        this.geodesic = geodesicStatus;
    }

    /**
     * Sets the holes of the polygon
     */
	public void setHoles(List<? extends List<TGLatLng>> Holes) {
        // Projected holes are appended to the level lists, which are reset here first.
        this.holes = (List<List<TGLatLng>>)Holes;
        holes_Level1 = new ArrayList<List<TGLatLng>>();
        holes_Level2 = new ArrayList<List<TGLatLng>>();
        holes_Level3 = new ArrayList<List<TGLatLng>>();
        
        // Each hole is projected into its own list, in the same order as the input holes.
        for(List<TGLatLng> hole: holes)
        {
        	holes_Level1.add(TGTransformation.WGS84toSpatialReference(this.targetSR,hole));
        }


        // The name match ignores case; for this geographic reference no thinning is done and the
        // three levels alias one list.
        if(!targetSR.getName().equalsIgnoreCase("GCS_WGS_1984"))
        {
            for(List<TGLatLng> hole:holes_Level1)
            	holes_Level2.add(SimplifyLinePoints(hole,Divide_1));

            for(List<TGLatLng> hole:holes_Level1)
            	holes_Level3.add(SimplifyLinePoints(hole,Divide_2));
        }
        else
        {
        	holes_Level2 = holes_Level1;
        	holes_Level3 = holes_Level1;
        }
        
        
    }

    /**
     * Sets the vertices of the polygon
     */
	public void setPoints(List<TGLatLng> Points) {
        this.points = Points;

        // Projection happens only here, so a later setTargetSR takes effect only once setPoints is
        // called again.
        points_Level1 = TGTransformation.WGS84toSpatialReference(this.targetSR,this.points);

        if(!targetSR.getName().equalsIgnoreCase("GCS_WGS_1984"))//如果不是经纬度坐标系
        {
            points_Level2 = SimplifyLinePoints(points_Level1,Divide_1);
            points_Level3 = SimplifyLinePoints(points_Level1,Divide_2);
        }
        else
        {
        	points_Level2 = points_Level1;
        	points_Level3 = points_Level1;
        }
    }
    /**
     * Keeps the first and last point, and each inner point only if it lies more than divide away
     * from the last point kept. A list of two or fewer points yields an empty list. With divide
     * 10, (0,0),(5,0),(12,0),(20,0) keeps (0,0), skips (5,0) at distance 5, keeps (12,0) at 12,
     * and always appends (20,0), giving three points.
     */
    private List<TGLatLng> SimplifyLinePoints(List<TGLatLng> originPts , double divide)//点集抽稀，divide指代的是要抽稀的规则
    {
        List<TGLatLng> Simplify_points = new ArrayList<TGLatLng>(); 
        if(originPts.size()>2)//当点的数目大于两个的时候才能对后面的点集进行挨个循环比较
        {
            Simplify_points.add(originPts.get(0));
            for(int i = 1;i< originPts.size()-1;i++)
            {
                TGLatLng nextPt = originPts.get(i); 
                double dis = TwoPtDistance(Simplify_points.get(Simplify_points.size()-1),nextPt);
                if(dis > divide)//后一个点距离上一个保留点达到阈值的时候，将点放入临时集合
                    Simplify_points.add(nextPt);
            }
            Simplify_points.add(originPts.get(originPts.size()-1)); 
            return Simplify_points;
        }
        else//点数不足，返回空集合
            return Simplify_points;
    }

    /**
     * Plain Euclidean distance on the two fields, which hold projected x and y after projection,
     * so thresholds are in the target reference's units.
     */
    private double TwoPtDistance(TGLatLng pt1 , TGLatLng pt2)//两点间距离
    {
        return Math.sqrt((pt1.getLon()-pt2.getLon())*(pt1.getLon()-pt2.getLon())+(pt1.getLat()-pt2.getLat())*(pt1.getLat()-pt2.getLat()));
    }

    /**
     * Sets the outline color in the ARGB format
     */
	public void setStrokeColor(int Color) {
        this.strokeColor = Color;
    }

    /**
     * Sets the outline width of the polygon
     */
	public void setStrokeWidth(float Width) {
        this.strokeWidth = Width;
    }

    /**
     * Sets the polygon to be visible or not
     */
	public void setVisible(boolean visible) {
       this.visibility = visible;
    }

    /**
     * Sets the order of the polygon
     */
	public void setZIndex(float zIndex) {
        this.ZIndex = zIndex;
    } 
	
	public void DrawPolygon(IMapView sender,Canvas canvas) {

        new GlobalMercator();
	    DisplayTransformation dispTrans = (DisplayTransformation)sender.getIDisplay().getDisplayTransformation();
        Point pixel_point = null;

        List<Point> outlinePoints = new ArrayList<Point>();//多边形边线点集

        //根据当前显示范围选择抽稀级别
        List<TGLatLng> points_97 = points_Level1;

        IEnvelope iEnve = sender.getIDisplay().getDisplayTransformation().getEnvelope();

        // Wider views use coarser levels: an envelope width of 200000 gives 200, at least
        // Divide_2, so level 3; 50000 gives 50, so level 2; 5000 gives 5, so level 1.
        if(iEnve.getWidth()/1000 >= Divide_2)
            points_97 = points_Level3;
        else if(iEnve.getWidth()/1000 >= Divide_1)
            points_97 = points_Level2;


        int index = 0;
        for(TGLatLng latlngPoint : points_97)
        {
            // FromMapPoint turns a projected point into screen pixels with the current display
            // transformation.
            pixel_point =  dispTrans.FromMapPoint(latlngPoint);
            outlinePoints.add(pixel_point);

            //判断是否够了一个闭合的多边形
            if( (index==points.size()-1) && (outlinePoints.get(0).getX()!=pixel_point.getX()) && (outlinePoints.get(0).getY()!=pixel_point.getY()) )
            {
                outlinePoints.add(outlinePoints.get(0));
            }
            index++;
        }

        List<List<Point>> holeList = new ArrayList<List<Point>>();

        // Holes take the same level as the outline, so both are thinned alike.
        List<List<TGLatLng>> hole_97 = holes_Level1;

        if(iEnve.getWidth()/1000 >= Divide_2)
            hole_97 = holes_Level3;
        else  if(iEnve.getWidth()/1000 >= Divide_1)
            hole_97 = holes_Level2;

        for(List<TGLatLng> hole: hole_97)
        {
            List<Point> singleHole = new ArrayList<Point>();
            for(int i = 0; i< hole.size(); i++)
            {
                TGLatLng latlngPoint = (TGLatLng)hole.get(i);

                pixel_point =  dispTrans.FromMapPoint(latlngPoint);
                singleHole.add(pixel_point);

                //(i==hole.size()-1)表示是最后一个点，判断是否够了一个闭合的多边形
                if( (i==hole.size()-1) && (singleHole.get(0).getX() != pixel_point.getX())&&(singleHole.get(0).getY()!=pixel_point.getY()) )
                    singleHole.add(singleHole.get(0));
            }
            holeList.add(singleHole);
        }

		// The outline and each hole become closed subpaths of one Path; with EVEN_ODD fill, areas
		// inside a hole are covered an even number of times and stay unfilled.
		Path myPath = new Path();
		myPath.moveTo(outlinePoints.get(0).getX(), outlinePoints.get(0).getY());
		for(Point point : outlinePoints)
		{
			myPath.lineTo(point.getX(), point.getY());
		}
		myPath.close();
		
		for (List<Point> hole : holeList)
		{
			myPath.moveTo(hole.get(0).getX(), hole.get(0).getY());
			for(Point point : hole )
			{
				myPath.lineTo(point.getX(), point.getY());
			}
			myPath.close();
		}

		Paint paint = new Paint();
		myPath.setFillType(Path.FillType.EVEN_ODD);
		paint.setStyle(Paint.Style.FILL);

		// fillColor defaults to 0, which is fully transparent in ARGB, so only the outline shows
		// unless a fill color is set.
		paint.setColor(this.fillColor);
		canvas.drawPath(myPath, paint);

        //绘画边界
        if(strokeWidth > 0)
        {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawPath(myPath, paint);
        }
    }
}
