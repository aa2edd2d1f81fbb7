/*
 * Retrofit declaration of a GET to the api/analytic path with three query parameters, v, n and d.
 */
package cash168.cash168.Services;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DrawAnalyticService {
    /**
     * The relative path resolves against the Retrofit base URL.
     */
    @GET("api/analytic")
    Call<ResponseBody> onShowDrawAnalytic(
            @Query("v") String v,
            @Query("n") String n,
            @Query("d") String d
    );
}
