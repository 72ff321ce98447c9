package unnamed;

import android.app.Application;

/**
 * Holds the application for the parts that have no context of their own.
 */
public class AppManager {
    private static AppManager instance;
    private Application application;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }
}
