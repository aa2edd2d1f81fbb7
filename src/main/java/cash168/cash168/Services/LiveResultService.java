/*
 * Retrofit declaration of a live result lookup: a GET to api/result/ with date, c, v and d query
 * parameters.
 */
package cash168.cash168.Services;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface LiveResultService {
    @GET("api/result/")
    @Headers("Keep-Alive: true")
    Call<ResponseBody> onSearchLiveResult(
            @Query("date") String date,
            @Query("c") String c,
            @Query("v") String v,
            @Query("d") String d
    );
}
