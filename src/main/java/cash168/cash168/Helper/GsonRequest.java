// PHASE1-SKELETON: to be written by its area.
package cash168.cash168.Helper;

public class GsonRequest<T> extends com.android.volley.Request<T> {
    public GsonRequest(Class<T> c, int m, String u, java.util.Map<String,String> h, java.util.Map<String,String> p, com.android.volley.Response.Listener<T> l, com.android.volley.Response.ErrorListener e) { super(m, u, e); }
    protected com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse r) { return null; }
    protected void deliverResponse(T r) {}
}
