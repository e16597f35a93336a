/*
 * Holds a text body and two tables, cookies and headers, created empty.
 */
package melvanix.runtime.sdk.utility;

import java.util.Hashtable;

public class HttpData {

    public String _Content;// 相应内容
    public Hashtable _Cookies = new Hashtable();// 相应Cookies
    public Hashtable _Headers = new Hashtable();// 相应Headers

}
