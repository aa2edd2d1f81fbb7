/*
 * Retrofit declaration of a balance lookup: a GET to m/n.php, relative to the Retrofit instance's
 * base URL, with seven string query parameters.
 */
package cash168.cash168.Services;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BalanceService {
    /**
     * Parameters are sent in declaration order, and Retrofit leaves out any query parameter whose
     * argument is null.
     */
    @GET("m/n.php")
    Call<ResponseBody> onSearchBalance(
            @Query("f") String f,
            @Query("u") String u,
            @Query("v") String v,
            @Query("t") String t,
            @Query("b") String b,
            @Query("vs") String vs,
            @Query("d") String d
    );
}
