/*
 * Feeds RowAdapter the list of cards swiped before. For each card it gives the avatar and
 * username, plus one line joining age, distance and constellation.
 */
package unnamed;

import android.app.Activity;

import com.prilavia.meet.activity.CardRecordActivity;
import com.prilavia.meet.model.CardInformation;

import java.util.List;

/**
 * Rows of cards swiped before (liked or passed).
 */
public class CardAdapter extends RowAdapter<CardInformation> {
    /**
     * This is the caller's own list, not a copy, so changes the caller makes show on the next
     * refresh.
     */
    private final List<CardInformation> cards;

    public CardAdapter(Activity activity, CardRecordActivity owner, List<CardInformation> cards) {
        super(activity);
        this.cards = cards;
    }

    @Override
    List<CardInformation> items() {
        return cards;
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
        // The three parts are passed in this order to RowAdapter's join.
        return join(c.age, c.distance, c.constellation);
    }
}
