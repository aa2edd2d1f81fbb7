/*
 * Builds the Retrofit services of the live result server (api/result/ and api/analytic). Its base
 * URL is the live_result_url setting, handed over by the launcher when the app starts.
 */
package cash168.cash168.Utils;

import retrofit2.Retrofit;

public class ServiceGeneratorLiveResult {

    private static Retrofit retrofit;

    public static void changeApiBaseUrl(String baseUrl) {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).callbackExecutor(ServiceGenerator.MAIN_THREAD).build();
        }
    }

    public static <S> S getLiveResultService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S getDrawAnalyticService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
