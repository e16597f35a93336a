/*
 * Holds one feature's geometry, field definitions, attribute values, integer identifier, envelope
 * and string GID as plain settable properties with no logic between them. A new instance has an
 * identifier of -1, an empty GID and every other property null, and GeometryWithWKB returns null
 * every time.
 */
package melvanix.runtime.sdk.sgs;

import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IGeometry;

/**
 * <summary>
 * Feature
 * </summary>
 */
public class SGSFeature implements IFeature {

    private IGeometry _Geometry = null;
    private IFields _Fields = null;
    private Object[] _Values = null;
    private int _Identifier = -1;
    private IEnvelope _Envelope = null;
    private String _GID = "";

    public SGSFeature() {
    }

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
    public void setGeometry(IGeometry value) {
        _Geometry = value;
    }

    @Override
    public Object GeometryWithWKB() {
        return null;
    }

    public void setGID(String value) {
        _GID = value;
    }

    public String getGID() {
        return _GID;
    }

    @Override
    public Object[] getValues() {
        return _Values;
    }

    public void setValues(Object[] objs) {
        // Stores the caller's array itself, so later changes to it show through getValues.
        this._Values = objs;
    }

    @Override
    public void setEnvelope(IEnvelope value) {
        _Envelope = value;
    }

    @Override
    public void setFields(IFields value) {
        _Fields = value;
    }

    @Override
    public void setIdentifier(int value) {
        _Identifier = value;
    }

    @Override
    public int getIdentifier() {
        return _Identifier;

    }


}
