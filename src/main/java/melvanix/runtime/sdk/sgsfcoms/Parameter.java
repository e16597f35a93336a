/*
 * Holds one named numeric parameter with an optional unit. The constructors set only the name and
 * the value, so the unit stays null until setValueUnit is called, and by default the value is 0
 * and the name is empty.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.IParameter;
import melvanix.runtime.sdk.definition.IUnit;

public class Parameter implements IParameter {
	
	private double _Value = 0;
	
	private IUnit _ValueUnit = null;
	
	private String _Name = "";

	public Parameter() {
	}
	
	public Parameter(double value) {
		this._Value = value;
	}
	
	public Parameter(String name, double value) {
		this._Name = name;
		this._Value = value;
	}

	@Override
	public double getValue() {
		return this._Value;
	}

	@Override
	public void setValue(double value) {
		this._Value = value;
	}

	@Override
	public IUnit getValueUnit() {
		return this._ValueUnit;
	}

	@Override
	public void setValueUnit(IUnit value) {
		this._ValueUnit = value;
	}

	@Override
	public void setName(String name) {
		this._Name = name;
	}

	@Override
	public String getName() {
		return this._Name;
	}
	
}
