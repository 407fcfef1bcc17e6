/*
 * Abstract base that holds an Android Context for subclasses, and declares a listener with four
 * callbacks that take no arguments.
 */
package services.Controllers;

import android.content.Context;

public abstract class Controller {
    protected Context context;

    public Controller(Context context) {
        this.context = context;
    }

    public interface ActionListener {
        void onError();

        void onSuccess();

        void onComplete();

        void onBeforSend();
    }
}
