package unnamed;

import com.taldelor.api.Taldelor;
import com.taldelor.api.TaldelorAPI;

import android.app.Application;
import android.content.Context;

/**
 * Holder of the voice and chat session of the logged-in user. For now it keeps the application
 * context that the session is made with.
 */
public class CallManager {
    private static CallManager instance;
    private Context context;

    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    public void init(Application application) {
        context = application;
    }

    /** The player of voice streams: the chat SDK's session of the logged-in user. */
    public TaldelorAPI getPlayer() {
        return Taldelor.getInstance().makeTaldelorAPIForUser(String.valueOf(UserPrefs.getUserId(context)));
    }
}
