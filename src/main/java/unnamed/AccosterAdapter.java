/*
 * Supplies RowAdapter with the list to show and three strings for each row, taken from an
 * Accoster's cover, title and descripted fields.
 */
package unnamed;

import android.app.Activity;

import com.prilavia.meet.activity.AccostAccostActivity;
import com.prilavia.meet.model.Accoster;

import java.util.List;

/**
 * Rows of the people who accosted me: cover, title and description.
 */
public class AccosterAdapter extends RowAdapter<Accoster> {
    /**
     * The caller's list is kept by reference, so changes the caller makes to it are seen the next
     * time items() is read.
     */
    private final List<Accoster> accosters;

    public AccosterAdapter(Activity activity, AccostAccostActivity owner, List<Accoster> accosters) {
        super(activity);
        this.accosters = accosters;
    }

    @Override
    List<Accoster> items() {
        return accosters;
    }

    @Override
    String avatar(Accoster a) {
        return a.cover;
    }

    @Override
    String name(Accoster a) {
        return a.title;
    }

    @Override
    String info(Accoster a) {
        return a.descripted;
    }
}
