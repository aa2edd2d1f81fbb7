/*
 * Builds Volley requests whose body fields come from a request-message object: createRequest
 * serializes the message with Gson, turns the resulting JSON into a string map through
 * JsonHelper.toStringMap, wraps it in a GsonRequest for the given response class, and attaches the
 * shared retry policy. getApiUrl joins BASE_API_URL and a function name with no separator, so
 * "/register" gives BASE_API_URL followed directly by "/register".
 */
package cash168.cash168.Helper;

import android.content.Context;

import cash168.cash168.Interface.IRequestMessage;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class ApiRequestFactory {
    /**
     * Default retry time out in ms
     */
    public static final int REQUEST_TIMEOUT_MS = 2500;
    /**
     * Maximum retry count
     */
    public static final int REQUEST_MAX_RETRIES = 3;
    /**
     * Back off multiplier
     */
    public static final float REQUEST_BACKOFF_MULT = 2f;
    public String BASE_API_URL = "http://203.0.113.10:8001";
    public String HEADER_AUTHORIZATION = "Authorization";
    private Context mContext;

    public ApiRequestFactory() {

    }

    public ApiRequestFactory(Context mContext) {
        this.mContext = mContext;
    }

    public String getApiUrl(String functionName) {
        return BASE_API_URL + functionName;
    }

    /**
     * Gson writes the message's fields under their own names and skips null fields, so a null
     * value sends no key at all. The URL given to GsonRequest is functionName exactly as passed.
     * Any exception here is printed and the method returns null, so callers must check for null
     * before queuing.
     */
    public <T> GsonRequest<T> createRequest(String functionName, int method, Class<T> responseClass, IRequestMessage requestMessage, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        try {
            Gson gson = new Gson();
            Map<String, String> mappedRequest = new HashMap<>();
            String xxx = gson.toJson(requestMessage);
            mappedRequest.putAll(JsonHelper.toStringMap(new JSONObject(xxx)));
            String url = functionName;
            GsonRequest<T> request = new GsonRequest<T>(responseClass, method, url, null, mappedRequest, listener, errorListener);

            request.setRetryPolicy(getRetryPolicy());
            return request;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Creates Default RetryPolicy
     */
    public static RetryPolicy getRetryPolicy() {
        // Each call returns a new policy. The first attempt waits 2500 ms, and Volley adds timeout
        // times the multiplier on each of up to 3 retries, giving timeouts of 2500, 7500, 22500
        // and 67500 ms.
        return new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, REQUEST_MAX_RETRIES, REQUEST_BACKOFF_MULT);
    }
}
