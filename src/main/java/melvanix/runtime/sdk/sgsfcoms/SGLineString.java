/*
 * Stores an open line as an ordered list of PointD and computes its length, bounding boxes and WKT
 * from that list. Points are added and removed by position or by value. Point, value and getPart
 * hand back the stored objects themselves. project builds a reprojected copy through a
 * SpatialTransform only when both spatial references are set and their names differ; otherwise it
 * returns this same object. clone copies the coordinates into new PointD objects.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.IPoly;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.IWks;
import melvanix.runtime.sdk.definition.PointD;

public class SGLineString implements ILineString, IPoly, IWks {

	private List<PointD> _Points = new ArrayList<PointD>();
	private ISpatialReference _SpatialReference = null;
	
	public void addPoint(PointD point){
		this._Points.add(point);
	}
	
	public void addPoint(int index, PointD point){
		this._Points.add(index, point);
	}
	
	public void removePoint(PointD point){
		this._Points.remove(point);
	}
	
	public void removePoint(int index){
		this._Points.remove(index);
	}
	
	public String toString(){
		// Produces {(x,y)(x,y)...} with no separators. An empty line gives {}.
		String s = "{";
		for (int i=0; i<_Points.size(); i++){
			s += "(" + String.valueOf(_Points.get(i).getX()) + "," + String.valueOf(_Points.get(i).getY()) + ")";
		}
		s+="}";
		return s;
	}
	
	@Override
	public Boolean getIsClosed() {
		// TODO Not determined
		return null;
	}

	@Override
	public double getLength() {
		double _totaldist = 0D;
		// Adds the distance between each pair of neighbouring points, with no closing edge back to
		// the start. Example: (0,0),(3,4),(3,10) gives 5+6=11. Fewer than two points give 0.
		for (int i=1;i< _Points.size();i++)
		{
            _totaldist +=Math.sqrt( Math.pow(_Points.get(i-1).X - _Points.get(i).X , 2 ) + Math.pow( _Points.get(i-1).Y - _Points.get(i).Y , 2 ) );
        }
        return _totaldist;
	}

	@Override
	public PointD endPoint() {
		// ArrayList.get throws IndexOutOfBoundsException on an empty line, both here and in
		// startPoint.
		return _Points.get(_Points.size()-1);
	}

	@Override
	public PointD startPoint() {
		return _Points.get(0);
	}

	@Override
	public PointD value(int index) {
		return _Points.get(index);
	}

	@Override
	public int getNumPoints() {
		return _Points.size();
	}

	@Override
	public PointD Point(int index) {
		return _Points.get(index);
	}

	@Override
	public List<PointD> Points() {
		// Returns the stored list itself, so edits made through it change this line.
		return _Points;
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
		// The first point seeds every bound, and later points widen them. With
		// no points, all bounds stay -1.
		Envelope _Envelope = new Envelope(-1, -1, -1, -1);
		for(int i=0; i<_Points.size(); i++){
			if(i == 0 || _Points.get(i).X < _Envelope.getMinX()) _Envelope.setMinX(_Points.get(i).X);
			if(i == 0 || _Points.get(i).X > _Envelope.getMaxX()) _Envelope.setMaxX(_Points.get(i).X);
			if(i == 0 || _Points.get(i).Y < _Envelope.getMinY()) _Envelope.setMinY(_Points.get(i).Y);
			if(i == 0 || _Points.get(i).Y > _Envelope.getMaxY()) _Envelope.setMaxY(_Points.get(i).Y);
		}
		return _Envelope;
	}

	@Override
	public IGeometry clone() {
		SGLineString _SGLineString = new SGLineString();
		for (int i=0; i<_Points.size(); i++){
			// New PointD objects keep the copy independent of later edits to these points. The
			// spatial reference is not copied.
			_SGLineString._Points.add(new PointD(_Points.get(i).X,_Points.get(i).Y));
		}
		return _SGLineString;
	}

	@Override
	public IGeometry project(ISpatialReference sr) {
		SGLineString _SgLineString = this;
		// Two null names count as equal under Objects.equals. In that case, as when either
		// reference is null, this same line is returned.
		if(_SpatialReference != null && sr != null && !java.util.Objects.equals(_SpatialReference.getName(), sr.getName())){
			SpatialTransform pST = new SpatialTransform();
			pST.setSourceSpatialReference(_SpatialReference);
			pST.setTargetSpatialReference(sr);
			_SgLineString = new SGLineString();
			_SgLineString.setSpatialReference(sr);
			for (int p=0; p<_Points.size(); p++){
				PointD point = new PointD(_Points.get(p).X, _Points.get(p).Y);
				pST.Forward(point);
				_SgLineString._Points.add(point);
			}
		}
		return _SgLineString;
	}

	@Override
	public int getPartsNum() {
		return 1;
	}

	@Override
	public int getPointsNum() {
		return this._Points.size();
	}

	@Override
	public List<PointD> getPart(int index) {
		// A line has a single part, so only index 0 returns points, and it returns the stored
		// list.
		if(index == 0)
			return this._Points;
		else
			return null;
	}

	@Override
	public SimpleEnvelope getEnvelope() {
		SimpleEnvelope envelope = null;
		try{
			// Envelope() leaves -1 bounds for an empty line; this method gives null instead. Any
			// exception while reading points also yields null.
			if(_Points.size() == 0) return null;
			envelope = new SimpleEnvelope();
			envelope.setMinX(_Points.get(0).X);
			envelope.setMaxX(_Points.get(0).X);
			envelope.setMinY(_Points.get(0).Y);
			envelope.setMaxY(_Points.get(0).Y);
			// Starting at 0 re-checks the seed point, which changes nothing.
			for(int i=0; i<_Points.size(); i++){
				if(_Points.get(i).X < envelope.getMinX())
					envelope.setMinX(_Points.get(i).X);
				if(_Points.get(i).X > envelope.getMaxX())
					envelope.setMaxX(_Points.get(i).X);
				if(_Points.get(i).Y < envelope.getMinY())
					envelope.setMinY(_Points.get(i).Y);
				if(_Points.get(i).Y > envelope.getMaxY())
					envelope.setMaxY(_Points.get(i).Y);
			}
		}catch(Exception e){
			envelope = null;
		}
		return envelope;
	}

	@Override
	public String ExportToWKT() {
		// Points are written as x y pairs separated by commas, and an empty line gives LINESTRING
		// (). Unlike Polygon.ExportToWKT, this method writes nothing to storage.
		String s = "LINESTRING (";
		for (int i=0; i<_Points.size(); i++){
			s += String.valueOf(_Points.get(i).getX()) + " " + String.valueOf(_Points.get(i).getY());
			if(i != _Points.size()-1) s += ",";
		}
		s+=")";
		return s;
	}
	
}
