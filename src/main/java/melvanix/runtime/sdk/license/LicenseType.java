/*
 * Names the license kinds, each carrying an int code read through getValue: 0, 1, 2 or 4.
 */
package melvanix.runtime.sdk.license;

public enum LicenseType {
    None(0 ),
    Sdk( 1 ),
    VectorFile( 2 ),
    MelvaNixServer( 4 );

    private int value = 0;
    private LicenseType( int value ) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
