/*
 * Retrofit declaration of a login: a GET to m/n.php with six query parameters and no t or b.
 */
package cash168.cash168.Services;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LoginService {
    /**
     * showName is sent under its own full name, and null arguments are omitted.
     */
    @GET("m/n.php")
    Call<ResponseBody> onLogin(
            @Query("f") String f,
            @Query("u") String u,
            @Query("v") String v,
            @Query("vs") String vs,
            @Query("showName") String showName,
            @Query("d") String d
    );

}
