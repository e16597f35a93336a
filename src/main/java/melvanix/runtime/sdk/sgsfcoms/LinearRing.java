/*
 * Holds a ring's vertices in one of two forms: a list of PointD, or a flat array of x,y pairs set
 * through setPointsDA. Readers use the list whenever it is non-empty and fall back to the array
 * otherwise. Every mutation, and also Points, getLength and clone, first copies the array into an
 * empty list, and from then on the list governs. The array is kept after that copy, so getPointsDA
 * can return coordinates that no longer match the list. project returns a transformed SGLineString
 * when the two spatial references differ.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.PointD;

public class LinearRing implements ILinearRing {
	

	/**
	 * Non-null from construction on, and when it is non-empty it takes precedence over _PointsDA.
	 */
	private List<PointD> _Points = null;
	
	/**
	 * The layout is x0,y0,x1,y1 and so on; with an odd length every count drops the trailing
	 * value.
	 */
	private double[] _PointsDA = null;
	
	private ISpatialReference _SpatialReference = null;
	
	public LinearRing(){
		super();
		_Points = new ArrayList<PointD>();
	}
	
	public void addPoint(PointD pt){		
		this.covertArrayToList();
		_Points.add(pt);
	}
	
	public void addPoint(int index, PointD pt){
		
		this.covertArrayToList();
		_Points.add(index, pt);
	}
	
	public void removePoint(PointD pt){
		this.covertArrayToList();
		_Points.remove(pt);
		if(_Points.size() == 0) _PointsDA = null;
	}
	
	public void removePoint(int index){
		this.covertArrayToList();
		_Points.remove(index);
		if(_Points.size() == 0) _PointsDA = null;
	}
	
	/**
	 * Only copies when the list is empty and the array is set. Removing the last point clears
	 * the array, so a list emptied by removals is not refilled from it.
	 */
	private void covertArrayToList(){
		try{
			// For example, the array {1,2,3,4} with an empty list fills the list with (1,2) and
			// (3,4). An exception is only printed, and any points already added stay in the list.
			if(_Points.size() == 0 && _PointsDA != null){
				int _Size = _PointsDA.length / 2;
				
				for(int i = 0; i < _Size; i ++){
					_Points.add(new PointD(_PointsDA[i * 2], _PointsDA[i * 2 + 1]));
				}				
			}
		}catch(Exception err){
			err.printStackTrace();
		}
	}
	
	@Override
	public int getNumPoints() {
		
		if(_Points.size() != 0)
			return _Points.size();
		
		if(_PointsDA != null){
			int _Size = _PointsDA.length / 2;		
			
			return _Size;
		}
		
		return 0;
		
	}

	@Override
	public PointD Point(int index) {
		
		if(_Points.size() != 0)
			return _Points.get(index);
		
		if(_PointsDA != null){
			// The index is not range-checked, so an index out of range throws from the list or
			// from the array.
			return new PointD(_PointsDA[index * 2], _PointsDA[index * 2 + 1]);
		}
		
		return null;
	}

	@Override
	public List<PointD> Points() {
		
		if(_Points.size() == 0 && _PointsDA != null)
			this.covertArrayToList();
		
		
		return _Points;
	}
	
	@Override
	public void setPointsDA(double[] _PointsDA){
		// The list is left untouched, so an array set while the list holds points is not read by
		// any accessor.
		this._PointsDA = _PointsDA;
	}
	
	@Override
	public double[] getPointsDA(){
		return _PointsDA;
	}

	@Override
	public Boolean getIsClosed() {
	
		
		return null;
	}

	@Override
	public double getLength() {

		// Needs at least one point, because an empty ring throws at get(0) below.
		this.covertArrayToList();
		
		double _totaldist = 0.0;
		// For the square (0,0),(1,0),(1,1),(0,1) the three sides sum to 3 and the closing segment
		// adds 1, giving 4. A ring whose last point repeats its first adds 0 for that segment.
		for (int i = 1; i < _Points.size(); i++)
			_totaldist += Math.sqrt(Math.pow(_Points
					.get(i - 1).X - _Points.get(i).X, 2)
					+ Math.pow(_Points.get(i - 1).Y
							- _Points.get(i).Y, 2));

		// closing segment from the last point back to the first
		return _totaldist + Math.sqrt(Math.pow(_Points.get(0).X
				- _Points.get(_Points.size() - 1).X, 2)
				+ Math.pow(_Points.get(0).Y
						- _Points.get(_Points.size() - 1).Y, 2));
		
	}

	@Override
	public PointD endPoint() {
		
		if(_Points != null && _Points.size() != 0)
			return _Points.get(_Points.size() - 1);
		
		// Takes the final two values of the array as the last x,y pair.
		if(this._PointsDA != null)
			return new PointD(this._PointsDA[_PointsDA.length - 2], this._PointsDA[_PointsDA.length - 1]);
		
		return null;
	}

	@Override
	public PointD startPoint() {
		
		if(_Points != null && _Points.size() != 0)
			return _Points.get(0);
		
		if(this._PointsDA != null)
			return new PointD(this._PointsDA[0], this._PointsDA[1]);
		
		return null;
	}

	@Override
	public PointD value(int index) {
		// Unlike Point, this returns null for an index past the end instead of throwing.
		if(_Points != null && _Points.size() > index)
			return _Points.get(index);
		
		if(this._PointsDA != null && _PointsDA.length / 2 > index)
			return new PointD(this._PointsDA[index * 2], this._PointsDA[index * 2 + 1]);
		
		return null;
	}

	@Override
	public int getDimension() {
		return  2;
	}

	@Override
	public Boolean getIsEmpty() {
		return null;
	}

	@Override
	public Boolean getIsSimple() {
		return null;
	}

	@Override
	public ISpatialReference getSpatialReference() {
		return this._SpatialReference;
	}

	@Override
	public void setSpatialReference(ISpatialReference value) {
		_SpatialReference = value;
		
	}

	@Override
	public IGeometry Envelope() {

		// bounds start at -1 and are taken from the first point
		Envelope _Envelope = new Envelope(-1, -1, -1, -1);

		int _numPoints = 0;
		// For points (2,5) and (4,1) the result is min (2,1) and max (4,5). With no points at all,
		// every side stays at -1.
		if(_Points.size() != 0){
			for (int k = 0; k < _Points.size(); k++) {
				PointD _2dPoint = _Points.get(k);
				double _x = _2dPoint.getX();
				double _y = _2dPoint.getY();
				
				if (k == 0 || _x < _Envelope.getMinX())
					_Envelope.setMinX(_x);
	
				if (k == 0 || _x > _Envelope.getMaxX())
					_Envelope.setMaxX(_x);
	
				if (k == 0 || _y <  _Envelope.getMinY())
					_Envelope.setMinY(_y);
	
				if (k == 0 || _y > _Envelope.getMaxY())
					_Envelope.setMaxY(_y);
			}
			return _Envelope;
		}
		
		if(_PointsDA != null){
			_numPoints = this.getNumPoints();
	
			for (int k = 0; k < _numPoints; k++) {
				
				double _x = _PointsDA[k * 2];
				double _y = _PointsDA[k * 2 + 1];
				
				if (k == 0 || _x < _Envelope.getMinX())
					_Envelope.setMinX( _x);
	
				if (k == 0 || _x > _Envelope.getMaxX())
					_Envelope.setMaxX(_x);
	
				if (k == 0 || _y <  _Envelope.getMinY())
					_Envelope.setMinY(_y);
	
				if (k == 0 || _y > _Envelope.getMaxY())
					_Envelope.setMaxY( _y);
			}
			
		}
		
		return _Envelope;
		
	}

	@Override
	public IGeometry clone() {
		// As a side effect this fills this ring's list from its array. The copy gets new PointD
		// objects but no spatial reference.
		this.covertArrayToList();
		LinearRing _ring2 = new LinearRing();
		for(int i = 0; i < this._Points.size(); i++)
		{
			_ring2._Points.add(
			new PointD(_Points.get(i).X,_Points.get(i).Y));
		}
		return _ring2;
		
	}

	@Override
	public IGeometry project(ISpatialReference newReference) {
		// Returns this ring unchanged when either reference is null or both names are equal.
		// Otherwise it returns an SGLineString, not a LinearRing.
		if(_SpatialReference != null && newReference != null && !java.util.Objects.equals(_SpatialReference.getName(), newReference.getName())){
			SpatialTransform pST = new SpatialTransform();
			pST.setSourceSpatialReference(_SpatialReference);
			pST.setTargetSpatialReference(newReference);
	
			SGLineString _SGLineString = new SGLineString();
			_SGLineString.setSpatialReference(newReference);
			if(_Points.size() != 0){
				for(int i = 0; i < _Points.size(); i ++){
					// Forward receives a copy and that same copy is added, so the result holds
					// whatever Forward left in it while this ring's own points stay as they were.
					PointD point = new PointD(_Points.get(i).X, _Points.get(i).Y);
					
					pST.Forward(point);
					
					_SGLineString.addPoint(point);
				}
			}
			else if(_PointsDA != null){
				int _NumPoints = _PointsDA.length / 2;
				
				for(int i = 0; i < _NumPoints; i ++){
					PointD point = new PointD(_PointsDA[i * 2], _PointsDA[i * 2 + 1]);
					
					pST.Forward(point);
					
					_SGLineString.addPoint(point);
				}
			}
				
			return _SGLineString;
		}
		
		return this;
	}

}
