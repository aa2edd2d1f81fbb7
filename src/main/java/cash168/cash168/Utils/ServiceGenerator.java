/*
 * Builds the Retrofit services of the agent server (m/n.php). Every request first points the
 * generator at the server chosen in the settings with changeApiBaseUrl, then asks for its service,
 * which is created on the Retrofit instance of that base URL. All services answer ResponseBody.
 */
package cash168.cash168.Utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;

public class ServiceGenerator {

    private static Retrofit retrofit;

    /** Answers are handed to the callbacks on the main thread, where they touch the views. */
    static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static void changeApiBaseUrl(String baseUrl) {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).callbackExecutor(MAIN_THREAD).build();
        }
    }

    public static <S> S getLoginService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S getChangePasswordService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S getHelpService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S getPackageService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S getPackageHService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S getBalanceService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S getDownlineService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S getCancelledService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S getReprintService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S getReportService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S getResultService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S getOrderService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S getOrderService2(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S getOrderServiceSPR(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S getDetailService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S getRebuyService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S getDeleteService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
