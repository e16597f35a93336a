/*
 * Abstract projection base that adds parameter access: lookup by SRPP code, a parameter count,
 * reading by integer index, and setSetParameter to store one. Concrete subclasses must implement
 * all four and keep the storage behind them.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.IParameter;
import melvanix.runtime.sdk.definition.IParameterInfo;
import melvanix.runtime.sdk.definition.IParameterInfoEx;
import melvanix.runtime.sdk.definition.SRPP;
import melvanix.runtime.sdk.sgsfcoms.projection.Projection;

public abstract class ParameterInfo extends Projection implements IParameterInfo, IParameterInfoEx {

	@Override
	public abstract IParameter ParameterByCode(SRPP orderCode);
	
	@Override
	public abstract long getNumParameters();

	@Override
	public abstract IParameter getParameter(int orderCode);

	@Override
	public abstract void setSetParameter(int orderCode, IParameter parameter);

}
