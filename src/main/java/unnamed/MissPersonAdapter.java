/*
 * Supplies RowAdapter with the people a MissPersonActivity keeps. items reads the activity's list
 * again on each call, and the three getters pick the avatar, the user name and a line joined from
 * age, distance and constellation.
 */
package unnamed;

import com.prilavia.meet.activity.MissPersonActivity;
import com.prilavia.meet.model.CardInformation;

import java.util.List;

/**
 * Rows of the people passed today, read from the screen's list.
 */
public class MissPersonAdapter extends RowAdapter<CardInformation> {
    private final MissPersonActivity owner;

    public MissPersonAdapter(MissPersonActivity owner) {
        super(owner);
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    @Override
    List<CardInformation> items() {
        return MissPersonActivity.getCardRecords(owner);
    }

    @Override
    String avatar(CardInformation c) {
        return c.avatar;
    }

    @Override
    String name(CardInformation c) {
        return c.username;
    }

    @Override
    String info(CardInformation c) {
        return join(c.age, c.distance, c.constellation);
    }
}
