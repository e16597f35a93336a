/*
 * Plain holder for one feature: a geometry, field definitions, an attribute value array, an
 * envelope and an integer identifier. Each is set and read directly, with no checks and no links
 * between them. It is Serializable, and GeometryWithWKB always returns null.
 */
package melvanix.runtime.sdk.core;

import java.io.Serializable;

import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IGeometry;

public class Feature implements IFeature, Serializable{
	
	/** 属性域 */
	//--------------------------------------------------------------------------------------------------------------------
	private static final long serialVersionUID = -3929261281525213290L;
	
	private IGeometry _Geometry = null;	
	
	private IFields _Fields = null;
	
	/**
	 * The array is stored and returned as the same reference, so changes the caller makes show up
	 * here.
	 */
	private Object[] _Values = null;	
	
	/**
	 * Stays -1 until setIdentifier is called.
	 */
	private int _Identifier = -1;
	
	/**
	 * Held apart from the geometry; setGeometry does not update it.
	 */
	private IEnvelope _Envelope = null;
	
	/** 方法区 */
	//--------------------------------------------------------------------------------------------------------------------

	@Override
	public IEnvelope getEnvelope() {
		return _Envelope;
	}

	@Override
	public IFields getFields() {
		return _Fields;
	}

	@Override
	public IGeometry getGeometry() {
		return _Geometry;
	}
	
	@Override
	public void setGeometry(IGeometry geo) {
		_Geometry = geo;
	}
	@Override
	public Object GeometryWithWKB() {
		return null;
	}

	@Override
	public void setIdentifier(int id) {
		_Identifier = id;
	}
	
	@Override
	public int getIdentifier() {
		return _Identifier;
	}

	@Override
	public Object[] getValues() {
		return _Values;
	}

	@Override
	public void setValues(Object[] objs) {
		_Values = objs;
	}
	@Override
	public void setEnvelope(IEnvelope envelope) {
		_Envelope = envelope;
	}

	@Override
	public void setFields(IFields fields) {
		_Fields = fields;
	}
}
