/*
 * Holds the state of one image placed on the map and paints it onto a canvas on each redraw. The
 * list overlay calls DrawGroundOverlay for each visible item. That method reads the current
 * display transformation and the spatial reference of the first map layer. When a position is set,
 * it draws the rotated image around its anchor and then recomputes _bounds as the lat/lon box that
 * encloses the rotated corners. Otherwise it stretches the image into _bounds. remove() only
 * clears a flag; the list overlay reads that flag through getExist and drops the item before its
 * next draw.
 */
package tgos.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.util.Arrays;

import melvanix.runtime.sdk.core.DisplayTransformation;
import melvanix.runtime.sdk.core.MapLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;

import tgos.TGTransformation;

public final class TGGroundOverlay
{
	private int _ID;
	private float _anchorU = 0.5f;
	private float _anchorV = 0.5f;
	private TGLatLng _position = null;
	private TGLatLngBounds _bounds = null;
	private TGBitmapDescriptor _image = null;
	private float _width = -1;
	private float _height = -1;
	private float _bearing = 0;
	private float _ZIndex = 0;
	/**
	 * Stored as a Paint alpha from 0 to 255, not as a transparency fraction; 255 is fully opaque.
	 */
	private float _transparency = 255;
	private boolean _visible = true;
	/**
	 * Cleared by remove(); TGGroundOverlayOverlay.draw deletes items whose flag is false.
	 */
	private boolean _exist = true;
	DisplayTransformation dispTrans=null;
	ISpatialReference targetSR = null;
	
	@Override
	public boolean equals(Object o)
	{
		if (o==null){ return false;}
		else if (!(o instanceof TGGroundOverlay)){return false;}
		else{
			// Position and bounds are compared by reference, while images are compared pixel by
			// pixel.
			if (_anchorU==((TGGroundOverlay) o)._anchorU
				&&_anchorV==((TGGroundOverlay) o)._anchorV
				&&_position==((TGGroundOverlay) o)._position
				&&_bounds==((TGGroundOverlay) o)._bounds
				&&isEuqalImage(_image,((TGGroundOverlay) o)._image)
				&&_width==((TGGroundOverlay) o)._width
				&&_height==((TGGroundOverlay) o)._height
				&&_bearing==((TGGroundOverlay) o)._bearing
				&&_transparency==((TGGroundOverlay) o)._transparency
				&&_ZIndex==((TGGroundOverlay) o)._ZIndex
				&&_visible==((TGGroundOverlay) o)._visible
				)
			{return true;}
			else{return false;}
		}
	}
	
	/**
	 * Copies each bitmap's raw pixel rows into a byte buffer sized height times row bytes and
	 * compares the arrays, so bitmaps with the same pixels but in different objects count as
	 * equal.
	 */
	private boolean isEuqalImage(TGBitmapDescriptor bmDes1,TGBitmapDescriptor bmDes2)
	{
		Bitmap bm1 = bmDes1.getBitmap();
		ByteBuffer buffer1 = ByteBuffer.allocate(bm1.getHeight() * bm1.getRowBytes()); 
        bm1.copyPixelsToBuffer(buffer1); 
        
        Bitmap bm2 = bmDes2.getBitmap();
        ByteBuffer buffer2 = ByteBuffer.allocate(bm2.getHeight() * bm2.getRowBytes()); 
        bm2.copyPixelsToBuffer(buffer2); 
		if(Arrays.equals(buffer1.array(),buffer2.array())){return true;}
		else{return false;}	
	}
	
	public float getBearing()
	{
		return _bearing;
	}
	
	public TGLatLngBounds getBounds()
	{
		return _bounds;
	}
	
	public float getHeight()
	{
		return _height;
	}

	public String getId()
	{
		// hashCode is Object's identity hash, so the id differs between instances even when equals
		// is true.
		return String.valueOf(hashCode());
	}

	public TGLatLng getPosition()
	{
		return _position;
	}
	
	public float getTransparency() 
	{
		return _transparency;
	}
	
	public float getWidth()
	{
		return _width;
	}
	
	public float getZIndex()
	{
		return _ZIndex;
	}
	
	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
	
	public boolean isVisible()
	{
		return _visible;
	}
	
	public void setBearing(float bearing)
	{
		_bearing=bearing;
	}
	
	public void setDimensions(float width)
	{
		// A negative width is ignored; the height keeps its previous value, which is -1 by default
		// and means it is derived from the image's aspect ratio at draw time.
		if (width < 0){ return;}
		_width=width;
	}
	
	public void setDimensions(float width,float height)
	{
		if (width < 0){ return;}
		_width = width;
		_height = height;
	}
	
	public void setPosition(TGLatLng position)
	{
		_position=position;
	}
	
	public void setPositionFromBounds(TGLatLngBounds bounds)
	{
		_bounds=bounds;
	}
	
	public void setTransparency(float transparency)
	{
		if (!(transparency >= 0 && transparency <= 1)){return;}
		// Converts a transparency fraction into alpha: 0 gives 255 (opaque), 0.25 gives 191.25
		// (later truncated to 191), and 1 gives 0 (invisible). Values outside 0..1 are ignored.
		_transparency = (1 - (float) transparency) * 255 ;
	}
	
	public void setVisible(boolean visible)
	{
		_visible=visible;
	}
	
	public void setZIndex(float zIndex)
	{
		_ZIndex=zIndex;
	}
	
	public void setImage(TGBitmapDescriptor image)
	{
		_image=image;
	}
	
	public void setAnchor(float u, float v)
	{
		_anchorU=u;
		_anchorV=v;
	}
	
	public void DrawGroundOverlay(IMapView sender, Canvas canvas)
	{
		dispTrans=(DisplayTransformation) sender.getIDisplay().getDisplayTransformation();
		double mapScale=dispTrans.getMapScale();
		// The overlay is projected into the spatial reference of layer 0, so that layer must exist
		// and be a MapLayer.
		MapLayer layer=(MapLayer) sender.getMap().getLayers().get(0);
		targetSR=layer.getSpatialReference();
		Paint paint=new Paint();
		paint.setAlpha((int) _transparency);
		
		// The position branch takes priority; whenever a position is set, it overwrites _bounds on
		// every draw.
		if(_position!=null)//基于锚点位置与尺寸输入
		{
			TGLatLng meterPoint=new TGLatLng(_position.getLat(),_position.getLon());
			TGTransformation.WGS84toSpatialReference(targetSR, meterPoint);
			Point pixelPoint=dispTrans.FromMapPoint(meterPoint);
			
			// Width and height are in map units; dividing by map scale gives pixels, e.g. a width
			// of 100 at scale 2 is 50 px.
			float pixel_width=(float) (_width/mapScale);
			float pixel_height;
			if(_width!=-1&&_height!=-1)
			{
				pixel_height=(float) (_height/mapScale);
			}
			else
			{
				// With no width, nothing can be sized, so the overlay is not drawn and _bounds is
				// not updated.
				if(_width==-1){return;}
				//未指定高度时按图片宽高比计算
				float image_H=_image.getBitmap().getHeight();
				float image_W=_image.getBitmap().getWidth();
				// The height follows the bitmap's aspect ratio: a 200x100 image at 50 px wide
				// gives 25 px. _height is stored too, so later draws take the first branch.
				pixel_height=pixel_width*image_H/image_W;
				_height=_width*image_H/image_W;
			}
			
			float LT_x=pixelPoint.getX()-_anchorU*pixel_width;
			float LT_y=pixelPoint.getY()-_anchorV*pixel_height;
			// These work back to the projected anchor pixel itself, which serves as the rotation
			// pivot.
			float anchorX=LT_x+_anchorU*pixel_width;
			float anchorY=LT_y+_anchorV*pixel_height;
			
			//以锚点为中心旋转绘制
			canvas.save();
			// canvas.rotate turns clockwise by _bearing degrees about the anchor; save/restore
			// keeps the rotation from affecting later drawing on the same canvas.
			canvas.rotate(_bearing,anchorX,anchorY);
			canvas.drawBitmap(_image.getBitmap(),null,new RectF(LT_x,LT_y,LT_x+pixel_width,LT_y+pixel_height),paint);
			canvas.restore();
			
			//计算四角的地图坐标
			double meter_LTx=meterPoint.X-_anchorU*_width;
			// Map Y grows upward while pixel Y grows downward, so the top edge is anchorV*height
			// above the anchor here, not below it.
			double meter_LTy=meterPoint.Y+_anchorV*_height;
			double meter_RTx=meter_LTx+_width;
			double meter_RTy=meter_LTy;
			double meter_LBx=meter_LTx;
			double meter_LBy=meter_LTy-_height;
			double meter_RBx=meter_RTx;
			double meter_RBy=meter_LBy;
			
			PointD meter_anchor=new PointD(meterPoint.X,meterPoint.Y);
			PointD meter_LT=new PointD(meter_LTx,meter_LTy);
			PointD meter_RT=new PointD(meter_RTx,meter_RTy);
			PointD meter_LB=new PointD(meter_LBx,meter_LBy);
			PointD meter_RB=new PointD(meter_RBx,meter_RBy);
			
			// The corners are rotated in map units around the same anchor, so the computed box
			// matches the rotated image drawn above.
			PointD LT_p=pointRotation(meter_LT,meter_anchor);
			PointD RT_p=pointRotation(meter_RT,meter_anchor);
			PointD LB_p=pointRotation(meter_LB,meter_anchor);
			PointD RB_p=pointRotation(meter_RB,meter_anchor);
			
			// PointD stores X as longitude and Y as latitude, so the arguments are swapped into
			// (lat, lon) order.
			TGLatLng latlon_LT=new TGLatLng(LT_p.Y,LT_p.X);
			TGLatLng latlon_RT=new TGLatLng(RT_p.Y,RT_p.X);
			TGLatLng latlon_LB=new TGLatLng(LB_p.Y,LB_p.X);
			TGLatLng latlon_RB=new TGLatLng(RB_p.Y,RB_p.X);
			TGTransformation.SpatialReferenceToWGS84(targetSR, latlon_LT);
			TGTransformation.SpatialReferenceToWGS84(targetSR, latlon_RT);
			TGTransformation.SpatialReferenceToWGS84(targetSR, latlon_LB);
			TGTransformation.SpatialReferenceToWGS84(targetSR, latlon_RB);
			
			//由旋转后的四角求外接边界
			float maxLat=(float) Math.max(Math.max(latlon_LB.getLat(),latlon_RB.getLat()),
					Math.max(latlon_LT.getLat(),latlon_RT.getLat()));
			float maxLon=(float) Math.max(Math.max(latlon_LB.getLon(),latlon_RB.getLon()),
					Math.max(latlon_LT.getLon(),latlon_RT.getLon()));
			float minLat=(float) Math.min(Math.min(latlon_LB.getLat(),latlon_RB.getLat()),
					Math.min(latlon_LT.getLat(),latlon_RT.getLat()));
			float minLon=(float) Math.min(Math.min(latlon_LB.getLon(),latlon_RB.getLon()),
					Math.min(latlon_LT.getLon(),latlon_RT.getLon()));
			TGLatLng southwest=new TGLatLng(minLat,minLon);
			TGLatLng northeast=new TGLatLng(maxLat,maxLon);
			// The axis-aligned box around all four rotated corners, narrowed to float; for any
			// bearing that is not a multiple of 90 degrees it is larger than the image.
			_bounds=new TGLatLngBounds(southwest,northeast);
		}
		else if(_bounds!=null)//输入为边界左上右下角坐标
		{
			// The top-left corner combines the north latitude with the west longitude; the
			// bottom-right corner combines the south latitude with the east longitude.
			TGLatLng meter_LT=new TGLatLng(_bounds.getNortheast().getLat(),_bounds.getSouthwest().getLon());
			TGLatLng meter_RB=new TGLatLng(_bounds.getSouthwest().getLat(),_bounds.getNortheast().getLon());
			TGTransformation.WGS84toSpatialReference(targetSR, meter_LT);
			TGTransformation.WGS84toSpatialReference(targetSR, meter_RB);
			Point pixel_LT=dispTrans.FromMapPoint(meter_LT);
			Point pixel_RB=dispTrans.FromMapPoint(meter_RB);
			// This branch stretches the bitmap to the box and does not apply the anchor or the
			// bearing.
			canvas.drawBitmap(_image.getBitmap(),null,
					new RectF(pixel_LT.getX(),pixel_LT.getY(),pixel_RB.getX(),pixel_RB.getY()),paint);
		}
	}

	/**
	 * _bearing is in degrees and is converted to radians for Math.sin/Math.cos.
	 */
	private PointD pointRotation(PointD rotatePoint,PointD rotateCenter){
		// Rotates by -bearing in a Y-up frame, which is clockwise on the map. With a bearing of
		// 90, the offset (1,0) becomes (0,-1), i.e. east turns to south. This matches the
		// clockwise canvas.rotate on the Y-down screen.
		double rotate_x=(rotatePoint.X-rotateCenter.X)*Math.cos(Math.toRadians(_bearing))+(rotatePoint.Y-rotateCenter.Y)*Math.sin(Math.toRadians(_bearing))+rotateCenter.X;
		double rotate_y=-(rotatePoint.X-rotateCenter.X)*Math.sin(Math.toRadians(_bearing))+(rotatePoint.Y-rotateCenter.Y)*Math.cos(Math.toRadians(_bearing))+rotateCenter.Y;
		PointD rotate_p= new PointD(rotate_x,rotate_y);
		return rotate_p;
		
	}
	
	public void setID(int id){_ID=id;}
	public int getID(){return _ID;}
	
	public void remove(){
		_exist=false;
	}
	
	boolean getExist(){return _exist;}
}
