/*
 * Retrofit order submission like OrderService, with one extra trailing spr query parameter after
 * d.
 */
package cash168.cash168.Services;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OrderServiceSPR {
    /**
     * Only b skips encoding; a null spr drops that parameter from the request URL.
     */
    @GET("m/n.php")
    Call<ResponseBody> onOrder(
            @Query("f") String f,
            @Query("u") String u,
            @Query("v") String v,
            @Query("t") String t,
            @Query(value = "b",encoded = true) String b,
            @Query("p") String p,
            @Query("s") String s,
            @Query("vs") String vs,
            @Query("d") String d,
            @Query("spr") String spr
    );
}
