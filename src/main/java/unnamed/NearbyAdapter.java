package unnamed;

import com.prilavia.meet.activity.NearbyActivity;
import com.prilavia.meet.model.CardInformation;

import java.util.List;

/**
 * Rows of the people near me, nearest first, read from the screen's list.
 */
public class NearbyAdapter extends RowAdapter<CardInformation> {
    private final NearbyActivity owner;

    public NearbyAdapter(NearbyActivity owner) {
        super(owner);
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    @Override
    List<CardInformation> items() {
        return NearbyActivity.getCardList(owner);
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
        // As the big card shows them: "24岁 14.6km".
        return join(StringUtils.isEmpty(c.age) || "0".equals(c.age) ? null : c.age + "岁",
                StringUtils.isEmpty(c.distance) ? null : CommonUtil.formatDistance(Double.parseDouble(c.distance)), c.purpose);
    }
}
