package services.Controllers;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Service call callbacks
 *
 * @param <T> Service response type
 */
public abstract class Action<T> {

    /**
     * When error occur
     *
     * @param code Error code
     */
    public void onError(int code) {
    }

    /**
     * On service response arrive
     *
     * @param call     Service call
     * @param response Service response
     */
    public void onSuccess(Call<T> call, Response<T> response) {
    }

    /**
     * If service fail on call
     *
     * @param call      Service call
     * @param throwable Throwable
     */
    public void onFailed(Call<T> call, Throwable throwable) {
    }

    /**
     * After service calls take place
     */
    public void onComplete() {
    }

    /**
     * In case when service is about to execute
     */
    public void onBeforeSend() {
    }
}
