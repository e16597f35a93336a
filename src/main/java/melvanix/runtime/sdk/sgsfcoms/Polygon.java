/*
 * Holds a polygon as an ordered list of linear rings, with ring 0 as the outer boundary, and
 * computes area, perimeter, point counts and bounding boxes by walking each ring's points. Rings
 * go in and out through addRing and removeRing. exteriorRing, interiorRing, getRings and getPart
 * read them back by position. project builds a reprojected copy through a SpatialTransform only
 * when both spatial references are set and their names differ; otherwise it returns this same
 * object. ExportToWKT returns WKT text and also writes it to a file on external storage.
 */
package melvanix.runtime.sdk.sgsfcoms;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.IPoly;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.IWks;
import melvanix.runtime.sdk.definition.PointD;

public class Polygon implements IPolygon, IPoly, IWks {
	
	/**
	 * Ordered rings. getArea, exteriorRing and interiorRing read position 0 as the exterior ring
	 * and later positions as holes.
	 */
	private List<ILinearRing> _Rings = null;
	private ISpatialReference _SpatialReference = null;
	
	public Polygon(){
		_Rings = new ArrayList<ILinearRing>();
	}
	
	@Override
	public String toString(){
		// Produces {{(x,y)(x,y)...}{...}}: one brace group per ring, with each point as (x,y) and
		// no separators. An empty polygon gives {}.
		String s = "{";
		for (int i=0; i<_Rings.size(); i++){
			s += "{";
			ILinearRing _Ring = _Rings.get(i);
			for (int p=0; p<_Ring.getNumPoints(); p++){
				s += "(" + String.valueOf(_Ring.Point(p).getX()) + "," + String.valueOf(_Ring.Point(p).getY()) + ")";
			}
			s+="}";
		}
		s+="}";
		return s;
	}

	@Override
	public double getArea() {
		double _area = 0D;
		for (int r=0; r<_Rings.size(); r++){
			double _area2 = 0D;
			// Shoelace sum per ring. The modulo pairs the last point with the first, so a ring
			// need not repeat its start. Example: square (0,0),(2,0),(2,2),(0,2) sums 0+4+4+0=8,
			// which halves to 4.
			for (int i=0;i< _Rings.get(r).getNumPoints();i++)
			{
				PointD p1 = _Rings.get(r).Point(i) , p2 = _Rings.get(r).Point((i+1) % _Rings.get(r).getNumPoints());
				_area2+=( p1.X*p2.Y - p2.X*p1.Y);
			}
			_area2*=0.5;
			// The sign depends on winding direction, so taking the absolute value gives clockwise
			// and counter-clockwise rings the same area.
			if(_area2<0D)_area2 = 0D -_area2;
			// the first ring is the outer boundary, the others are holes
			if (r==0)
				_area += _area2;
			else
				_area -= _area2;
		}
        return _area;
	}

	@Override
	public double getPerimeter() {
		double _totaldist = 0D;
		for (int i=0; i<_Rings.size(); i++){
			ILinearRing _Ring = _Rings.get(i);
			// Sums the lengths of consecutive edges, and the statement after the loop adds the
			// closing edge from the last point back to the first. Example: (0,0),(3,0),(3,4) gives
			// 3+4+5=12. A ring that already repeats its first point adds 0 for that closing edge.
			for(int r=1; r<_Ring.getNumPoints(); r++){
				_totaldist += Math.sqrt( Math.pow( _Ring.Point(r-1).X - _Ring.Point(r).X , 2 )
						               + Math.pow( _Ring.Point(r-1).Y - _Ring.Point(r).Y , 2 ) );
			}
			_totaldist += Math.sqrt( Math.pow( _Ring.Point(0).X - _Ring.Point(_Ring.getNumPoints()-1).X , 2 )
	               + Math.pow( _Ring.Point(0).Y - _Ring.Point(_Ring.getNumPoints()-1).Y , 2 ) );
		}
		return _totaldist;
	}

	@Override
	public IPoint centroid() {
		// TODO Not determined
		return null;
	}

	@Override
	public IPoint pointOnSurface() {
		// TODO Not determined
		return null;
	}

	@Override
	public int getNumPoints() {
		int c=0;
		// A repeated closing point stored in a ring is counted too. getPointsNum returns the same
		// total.
		for (int i=0; i<_Rings.size(); i++){
			c+=_Rings.get(i).getNumPoints();
		}
		return c;
	}

	@Override
	public int getDimension() {
		return 2;
	}

	@Override
	public Boolean getIsEmpty() {
		// TODO Not determined
		return null;
	}

	@Override
	public Boolean getIsSimple() {
		// TODO Not determined
		return null;
	}

	@Override
	public ISpatialReference getSpatialReference() {
		return _SpatialReference;
	}

	@Override
	public void setSpatialReference(ISpatialReference sr) {
		_SpatialReference = sr;
	}

	@Override
	public IGeometry Envelope() {
		// The bounds start at -1 and are replaced by the first point's values. With no points,
		// all four bounds stay -1.
		Envelope _Envelope = new Envelope(-1, -1, -1, -1);
		// Shared across all rings and not reset per ring, so the first point of the whole polygon
		// seeds the bounds even when an earlier ring is empty.
		boolean _unset = true;
		for (int r=0; r<_Rings.size(); r++){
			ILinearRing _Ring = _Rings.get(r);
			for(int i=0; i<_Ring.Points().size(); i++){
				double x = _Ring.Point(i).X;
				double y = _Ring.Point(i).Y;
				if(_unset || x < _Envelope.getMinX()) _Envelope.setMinX(x);
				if(_unset || x > _Envelope.getMaxX()) _Envelope.setMaxX(x);
				if(_unset || y < _Envelope.getMinY()) _Envelope.setMinY(y);
				if(_unset || y > _Envelope.getMaxY()) _Envelope.setMaxY(y);
				_unset = false;
			}
		}
		return _Envelope;
	}

	@Override
	public IGeometry project(ISpatialReference sr) {
		Polygon _Polygon = this;
		// Objects.equals treats two null names as equal. In that case, or when either reference is
		// null, this same polygon is returned rather than a copy.
		if(_SpatialReference != null && sr != null && !java.util.Objects.equals(_SpatialReference.getName(), sr.getName())){
			SpatialTransform pST = new SpatialTransform();
			pST.setSourceSpatialReference(_SpatialReference);
			pST.setTargetSpatialReference(sr);
			_Polygon = new Polygon();
			_Polygon.setSpatialReference(sr);
			for(int p=0; p<_Rings.size(); p++){
				LinearRing _LinearRing = new LinearRing();
				for (int q=0; q<_Rings.get(p).getNumPoints(); q++){
					PointD point = new PointD(_Rings.get(p).Point(q).X,_Rings.get(p).Point(q).Y);
					// Forward receives a fresh copy, so this polygon's points are not touched.
					pST.Forward(point);
					_LinearRing.addPoint(point);
				}
				_Polygon._Rings.add(_LinearRing);
			}
		}
		return _Polygon;
	}

	@Override
	public long getNumInteriorRings() {
		return 0;
	}

	@Override
	public ILinearRing exteriorRing() {
		if(_Rings != null && _Rings.size() != 0){
			return _Rings.get(0);
		}else{
			return null;
		}
	}

	@Override
	public ILinearRing interiorRing(int Index) {
		if(_Rings != null && _Rings.size() > Index + 1){
			// Index 0 maps to ring 1, because ring 0 is the exterior. Indexes past the last ring
			// give null.
			return _Rings.get(Index + 1);
		}else{
			return null;
		}
	}

	@Override
	public List<ILinearRing> getRings() {
		// Returns the internal list itself, so a caller who adds or removes rings through it
		// changes this polygon.
		return _Rings;
	}

	@Override
	public IGeometry clone() {
		Polygon _Polygon = new Polygon();
		for (int i=0; i<_Rings.size(); i++){
			// Each ring is copied through IGeometry.clone. The copy gets no spatial reference,
			// unlike the result of project.
			_Polygon._Rings.add((ILinearRing)((IGeometry)_Rings.get(i)).clone());
		}
		return _Polygon;
	}

	@Override
	public int getPartsNum() {
		return _Rings.size();
	}

	@Override
	public int getPointsNum() {
		int p=0;
		for(int i=0; i<_Rings.size(); i++){
			p+=_Rings.get(i).getNumPoints();
		}
		return p;
	}

	@Override
	public List<PointD> getPart(int index) {
		if(index < 0 || index >= _Rings.size()) return null;
		return _Rings.get(index).Points();
	}

	@Override
	public SimpleEnvelope getEnvelope() {
		SimpleEnvelope envelope = null;
		try{
			// Envelope() leaves -1 bounds in this case; this method instead returns null for no
			// rings or an empty first ring. Any exception raised while reading points also becomes
			// null.
			if(_Rings.size() == 0 || _Rings.get(0).getNumPoints() == 0) return null;
			envelope = new SimpleEnvelope();
			envelope.setMinX(_Rings.get(0).Point(0).X);
			envelope.setMaxX(_Rings.get(0).Point(0).X);
			envelope.setMinY(_Rings.get(0).Point(0).Y);
			envelope.setMaxY(_Rings.get(0).Point(0).Y);
			for(int i=0; i<_Rings.size(); i++){
				ILinearRing _LinearRing = _Rings.get(i);
				for(int j=0; j<_LinearRing.getNumPoints(); j++){
					if(_LinearRing.Point(j).X < envelope.getMinX())
						envelope.setMinX(_LinearRing.Point(j).X);
					if(_LinearRing.Point(j).X > envelope.getMaxX())
						envelope.setMaxX(_LinearRing.Point(j).X);
					if(_LinearRing.Point(j).Y < envelope.getMinY())
						envelope.setMinY(_LinearRing.Point(j).Y);
					if(_LinearRing.Point(j).Y > envelope.getMaxY())
						envelope.setMaxY(_LinearRing.Point(j).Y);
				}
			}
		}catch(Exception e){
			envelope = null;
		}
		return envelope;
	}

	@Override
	public String ExportToWKT() {
		String s = "";
		// More than one ring is written as MULTIPOLYGON ((ring),(ring)) and a single ring as
		// POLYGON ((ring)). Each ring lists its points as x y pairs separated by commas.
		if(_Rings.size() > 1){
			s += "MULTIPOLYGON ((";
		}else{
			s += "POLYGON (";
		}
		for(int i=0; i<_Rings.size(); i++){
			s += "(";
			ILinearRing _Ring = _Rings.get(i);
			for (int p=0; p<_Ring.getNumPoints(); p++){
				s += String.valueOf(_Ring.Point(p).getX()) + " " + String.valueOf(_Ring.Point(p).getY());
				if(p != _Ring.getNumPoints()-1) s += ",";
			}
			s+=")";
			if(i != _Rings.size()-1) s += ",";
		}
		if(_Rings.size() > 1){
			s += "))";
		}else{
			s += ")";
		}
		
		// also write the WKT text to WKTGEO/geoWkt on external storage
		File externalStorage = Environment.getExternalStorageDirectory();
		File sdRootDir = new File(externalStorage.getAbsolutePath()
                + File.separator + "WKTGEO");
		// mkdir is tried only once. If the directory still does not exist, the IOException below
		// skips the write.
		if(!sdRootDir.isDirectory()) {
			sdRootDir.mkdir();
		}
		try {
			if(!sdRootDir.isDirectory()) {
				throw new IOException("Unable to create directory EZ_time_tracker. Maybe the SD card is mounted?");
			}
			File geoWktFile = new File(sdRootDir, "geoWkt");
			// FileWriter without an append flag replaces the file, so it holds only the text of
			// the latest export.
			Writer output = new BufferedWriter(new FileWriter(geoWktFile));
			output.write(s);
			output.close();
		} catch (IOException e) {
			// A failed write is only logged, and the WKT text is still returned.
			Log.w("eztt", e.getMessage(), e);
		}
		
		return s;
	}

	public boolean addRing(ILinearRing ring) {
		// Appends without checks, so the first ring added becomes the exterior. Always reports
		// true.
		_Rings.add(ring);
		return true;
	}

	public boolean removeRing(int index) {
		_Rings.remove(index);
		return true;
	}
	
	public boolean removeRing(ILinearRing ring) {
		// Removes the first ring equal to the argument. If none matches, the list is unchanged and
		// true is still returned.
		_Rings.remove(ring);
		return true;
	}


}
