/*
 * Retrofit declaration of a delete request: a GET to m/n.php with eight query parameters and a raw
 * response body.
 */
package cash168.cash168.Services;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DeleteService {
    /**
     * Here b comes before t, so positional callers must not copy the argument order from the other
     * services.
     */
    @GET("m/n.php")
    Call<ResponseBody> onDelete(
            @Query("f") String f,
            @Query("u") String u,
            @Query("v") String v,
            @Query("b") String b,
            @Query("t") String t,
            @Query("vs") String vs,
            @Query("d") String d,
            @Query("pl") String pl
    );
}
