/*
 * Exposes spatial-reference creation by code through the ISpatialReferenceAuthorityFactory
 * interface, passing every code unchanged to the matching static method of
 * SpatialReferenceFactory. It adds no lookup, caching or validation of its own. Those static
 * methods catch their own exceptions and return null, so a code that cannot be built shows up here
 * as a null result.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.IAngularUnit;
import melvanix.runtime.sdk.definition.IEllipsoid;
import melvanix.runtime.sdk.definition.IGeographicCoordinateSystem;
import melvanix.runtime.sdk.definition.IGeographicTransform;
import melvanix.runtime.sdk.definition.IHorizontalDatum;
import melvanix.runtime.sdk.definition.ILinearUnit;
import melvanix.runtime.sdk.definition.IPrimeMeridian;
import melvanix.runtime.sdk.definition.IProjectedCoordinateSystem;
import melvanix.runtime.sdk.definition.IProjection;
import melvanix.runtime.sdk.definition.ISpatialReferenceAuthorityFactory;
import melvanix.runtime.sdk.definition.SRAU;
import melvanix.runtime.sdk.definition.SRD;
import melvanix.runtime.sdk.definition.SRGCS;
import melvanix.runtime.sdk.definition.SRGT;
import melvanix.runtime.sdk.definition.SRLU;
import melvanix.runtime.sdk.definition.SRP;
import melvanix.runtime.sdk.definition.SRPCS;
import melvanix.runtime.sdk.definition.SRPM;
import melvanix.runtime.sdk.definition.SRS;

public class SpatialReferenceAuthorityFactory implements
ISpatialReferenceAuthorityFactory
{
	public String getAuthority()
	{
		// Returns null for any caller, so no authority name is reported by this factory.
		return null;
	}

	public IAngularUnit CreateAngularUnit(SRAU code)
	{
		return SpatialReferenceFactory.CreateAngularUnit(code);
	}

	public IEllipsoid CreateEllipsoid(SRS code)
	{
		return SpatialReferenceFactory.CreateEllipsoid(code);
	}

	public IGeographicCoordinateSystem CreateGeographicCoordinateSystem(
			SRGCS code)
	{
		return SpatialReferenceFactory.CreateGeographicCoordinateSystem(code);
	}

	public IGeographicTransform CreateGeographicTransform(SRGT code)
	{
		// true selects the forward direction, so the transform keeps the source system, target
		// system and parameter signs stored for this code.
		return SpatialReferenceFactory.CreateGeographicTransform(code,true);
	}

	public IHorizontalDatum CreateHorizontalDatum(SRD code)
	{
		return SpatialReferenceFactory.CreateHorizontalDatum(code);
	}
	
	public ILinearUnit CreateLinearUnit(SRLU code)
    {
        return SpatialReferenceFactory.CreateLinearUnit(code);
    }                                

    public IPrimeMeridian CreatePrimeMeridian(SRPM code)
    {
        return SpatialReferenceFactory.CreatePrimeMeridian(code);
    }

    public IProjectedCoordinateSystem CreateProjectedCoordinateSystem(
            SRPCS code)
    {
        return SpatialReferenceFactory.CreateProjectedCoordinateSystem(code);
    }

    public IProjection CreateProjection(SRP code)
    {
    	return SpatialReferenceFactory.CreateProjection(code);
    }
}
