/*
 * Holds a multi-line geometry as a list of parts, each an ordered list of PointD, and derives
 * bounds, length, single-line views and WKT text from that list. Every method reads _Parts
 * directly, so AddPart, SetPoints and setEmpty change what later calls see, and GetPoints hands
 * out the live list. Bounds come from two paths: getEnvelope builds a fresh SimpleEnvelope or
 * returns null, while Envelope refreshes one cached Envelope and stamps it with the shared spatial
 * reference. clone and GetGeometry pass that spatial reference on to the geometries they build.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IMultiCurve;
import melvanix.runtime.sdk.definition.IPoly;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.IWks;
import melvanix.runtime.sdk.definition.PointD;

/**
 * 多线要素
 * 
 */
public class SGMultiLineString implements IMultiCurve,IPoly,IWks
{
	/**
	 * Parts in order, each inner list holding one line's vertices; the list is stored and returned
	 * without copying.
	 */
	private List<List<PointD>> _Parts;
	
	private ISpatialReference   _SpatialReference;
	
	/**
	 * Cached object reused by Envelope(), created on its first call; getEnvelope never touches it.
	 */
	private Envelope _Envelope;
	
	//构造函数
	public SGMultiLineString()
	{
		_Parts = new ArrayList<List<PointD>> ();
		
		_SpatialReference = null;
		
		_Envelope = null;
	}
	
	//得到子对象的个数
	public int getPartsNum(){
		return _Parts.size();
	}
	
	//得到所有点的个数
	public int getPointsNum() {
		int sum=0;
		for(int i=0;i<_Parts.size();i++) {
			// Counts vertices, not segments, so a part of 3 points adds 3.
			sum=sum+_Parts.get(i).size();
		}
		return sum;
	}
	
	//得到某个子部件的点集
	public List<PointD> getPart(int index) {
		// An out-of-range index gives null rather than an exception; the returned list is the live
		// part, so edits to it change this geometry.
		if (index >= 0 && index < _Parts.size())
		{
			return _Parts.get(index);
		}
		return null;
	}
	
	public SimpleEnvelope getEnvelope()
	{
		SimpleEnvelope _SimpleEnvelope;
	  try
	  {
		_SimpleEnvelope = new SimpleEnvelope();
	    // Only part 0 is checked for a seed point, so if part 0 is empty the result is null even
	    // when later parts hold points. Seeding min and max with the first point lets the loops
	    // below only widen the box.
	    if (_Parts.size() > 0 && _Parts.get(0).size() > 0)
	    {
		  _SimpleEnvelope.setMaxX(_Parts.get(0).get(0).X);
		  _SimpleEnvelope.setMaxY(_Parts.get(0).get(0).Y);
		  _SimpleEnvelope.setMinX(_Parts.get(0).get(0).X);
		  _SimpleEnvelope.setMinY(_Parts.get(0).get(0).Y);
		  for (int i = 0; i < _Parts.size(); i++)
		  {
		    for (int j = 0; j < _Parts.get(i).size(); j++)
		    {
			  if (_Parts.get(i).get(j).X < _SimpleEnvelope.getMinX())
			  {
				_SimpleEnvelope.setMinX(_Parts.get(i).get(j).X);
			  }
			  if (_Parts.get(i).get(j).X > _SimpleEnvelope.getMaxX())
			  {
				 _SimpleEnvelope.setMaxX(_Parts.get(i).get(j).X);
			  }
			  if (_Parts.get(i).get(j).Y < _SimpleEnvelope.getMinY())
			  {
				 _SimpleEnvelope.setMinY(_Parts.get(i).get(j).Y);
			  }
			  if (_Parts.get(i).get(j).Y > _SimpleEnvelope.getMaxY())
			  {
				 _SimpleEnvelope.setMaxY(_Parts.get(i).get(j).Y);
			  }
		    }
		  }
	    }
	    else
	    {
	    	_SimpleEnvelope = null;
	    }
	  }
	  catch (Exception e)
	  {
		  // Any exception while scanning, such as from a null part, also yields null, so callers
		  // must handle null both for empty and for failing input.
		  _SimpleEnvelope = null;
	  }
	  return _SimpleEnvelope;
	}
	
	public void AddPart(List<PointD> part) {
		_Parts.add(part);
	}

	@Override
	public IGeometry clone(){
		SGMultiLineString _SGMultiLineString=new SGMultiLineString();
		_SGMultiLineString._Parts=new ArrayList<List<PointD>> ();
		
		for(int i=0;i<_Parts.size();i++)
		{
			List<PointD> _point=new ArrayList<PointD> ();
			for(int j=0;j<_Parts.get(i).size();j++)
			{
				// Each PointD is copied, so moving a vertex in the clone leaves this geometry
				// unchanged; the spatial reference below is shared rather than copied, and the
				// cached envelope is not carried over.
				_point.add(new PointD(_Parts.get(i).get(j).X,_Parts.get(i).get(j).Y));
			}
			_SGMultiLineString._Parts.add(_point);
		}
		
		_SGMultiLineString._SpatialReference=this._SpatialReference;
		return _SGMultiLineString;
	}
	
	@Override
	public void SetPoints(List<List<PointD>> points) {
		// Stores the caller's list itself, so later changes by the caller show here and setEmpty
		// clears the caller's list too.
		this._Parts=points;
	}

	@Override
	public int NumGeometries() {
		return this._Parts.size();
	}

	@Override
	public IGeometry GetGeometry(int index) {
		  if(index<0||index>=_Parts.size())
		  {
			  return null;
		   }
		
		   // Builds a new line from part index; the PointD objects added are the same ones held
		   // here, not copies.
		   SGLineString string=new SGLineString();
		  
		   for(int p=0;p<_Parts.get(index).size();p++)
		    {
			   string.Points().add(_Parts.get(index).get(p));
			}
		  string.setSpatialReference(this._SpatialReference);
		  return string;
	}

	@Override
	public int getDimension() {
		return 2;
	}

	@Override
	public Boolean getIsEmpty() {
		// Empty means no parts at all; a geometry whose parts are all empty lists still reports
		// false.
		if(this._Parts.size()==0)
		{
			return true;
		}
		else
		{
			return false;
		}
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
	public void setSpatialReference(ISpatialReference sr) {
		this._SpatialReference=sr;
	}
	
	@Override
	public IGeometry Envelope()
	{
		// The same Envelope instance is returned on each call and updated in place, so a result
		// kept from an earlier call changes with later calls. When part 0 is empty the bounds are
		// not recomputed and keep their previous values.
		if(this._Envelope==null)
		{
			this._Envelope=new Envelope();
		}

		if (this._Parts.size() > 0 && this._Parts.get(0).size() > 0)
	    {
			this._Envelope.setMaxX(this._Parts.get(0).get(0).X);
			this._Envelope.setMaxY(this._Parts.get(0).get(0).Y);
			this._Envelope.setMinX(this._Parts.get(0).get(0).X);
			this._Envelope.setMinY(this._Parts.get(0).get(0).Y);
		  for (int i = 0; i < this._Parts.size(); i++)
		    {
		      for (int j = 0; j < this._Parts.get(i).size(); j++)
		        {
			      if (this._Parts.get(i).get(j).X < this._Envelope.getMinX())
			        {
				    this._Envelope.setMinX(this._Parts.get(i).get(j).X);
			        }
			      if (this._Parts.get(i).get(j).X > this._Envelope.getMaxX())
			        {
				    this._Envelope.setMaxX(this._Parts.get(i).get(j).X);
			        }
			        if (this._Parts.get(i).get(j).Y < this._Envelope.getMinY())
			       {
				        this._Envelope.setMinY(this._Parts.get(i).get(j).Y);
			       }
			      if (this._Parts.get(i).get(j).Y > this._Envelope.getMaxY())
			       {
				      this._Envelope.setMaxY(this._Parts.get(i).get(j).Y);
			       }
		        }
		    }
	    }
		this._Envelope.setSpatialReference(this._SpatialReference);
		return this._Envelope;
	}

	@Override
	public IGeometry project(ISpatialReference sr) {
		return null;
	}

	@Override
	public double getLength() {
		// Sums straight-line distances between consecutive vertices within each part, without
		// joining the end of one part to the start of the next. Example: one part
		// (0,0),(3,4),(3,0) gives 5 + 4 = 9. A part with fewer than two points adds nothing.
		double _totaldist=0.0;
	      for(int i=0;i<_Parts.size();i++)
	      {
	    	for(int j=1;j<_Parts.get(i).size();j++)
			{
			    double dist1= Math.pow(_Parts.get(i).get(j-1).getX()-_Parts.get(i).get(j).getX(),2);
			    double dist2= Math.pow(_Parts.get(i).get(j-1).getY()-_Parts.get(i).get(j).getY(),2);
				double distane=Math.sqrt(dist1+dist2);
				_totaldist+=distane;		
			}
	     }
	      return _totaldist;	
		}

	@Override
	public boolean IsClosed() {
		return false;
	}
	
	@Override
	public List<List<PointD>> GetPoints() {
		return _Parts;
	}
	
	@Override
	public String ExportToWKT() {
			StringBuilder str = new StringBuilder();
			// Writes each part as a parenthesised, comma-separated list of "X Y" pairs, e.g. two
			// parts give MULTILINESTRING ((x1 y1,x2 y2),(x3 y3)); with no parts the text is
			// MULTILINESTRING ().
			str.append("MULTILINESTRING (");
			int partSize = this._Parts.size();
			for (int partIndex = 0; partIndex < partSize; partIndex++) {
				str.append("(");
				int pointSize = this._Parts.get(partIndex).size();
				for (int pointIndex = 0; pointIndex < pointSize; pointIndex++) {
					str.append(this._Parts.get(partIndex).get(pointIndex).X);
					str.append(" ");
					str.append(this._Parts.get(partIndex).get(pointIndex).Y);
					if (pointIndex != pointSize - 1) {
						str.append(",");
					}
				}
				str.append(")");
				if (partIndex != partSize - 1) {
					str.append(",");
				}
			}
			str.append(")");
			return str.toString();
		}

	public void setEmpty() {
		// Clears the held list in place rather than replacing it, so a list passed to SetPoints or
		// obtained from GetPoints becomes empty too.
		this._Parts.clear();
	}
}
