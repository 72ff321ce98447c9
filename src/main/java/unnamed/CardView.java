package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.prilavia.meet.R;
import com.prilavia.meet.model.CardInformation;

/**
 * The encounter card: a photo, with the user's name and age on it, that follows a sideways drag
 * with a tilt. Let go past the threshold it swipes out to that side (right likes, left passes); a
 * shorter drag snaps it back, and a tap is a click.
 */
public class CardView extends FrameLayout {
    /** The drag, in pixels, past which a card swipes out (the stack's own threshold). */
    static final int THRESHOLD = 100;

    private final ImageView photo;
    private final TextView name;
    private CardStackListener stackListener;
    private SwipeDecisionListener decisionListener;
    private float downX;
    private boolean dragging;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        photo = new ImageView(context);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(photo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        name = new TextView(context);
        name.setTextColor(Color.WHITE);
        name.setBackgroundColor(0x99000000);
        name.setTextSize(16);
        name.setPadding(24, 12, 24, 12);
        addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setCardInfo(String imageUrl, CardInformation info) {
        photo.setContentDescription(info.username);
        name.setText(StringUtils.isEmpty(info.age) || "0".equals(info.age) ? info.username : info.username + " " + info.age + "岁");
        ImageLoader.getInstance().displayImage(imageUrl, photo, CommonUtil.getImageOptions(R.drawable.card_loading_bitmap));
    }

    public void setCardStackListener(CardStackListener listener) {
        stackListener = listener;
    }

    public void setSwipeDecisionListener(SwipeDecisionListener listener) {
        decisionListener = listener;
    }

    /** Puts the card back in the middle; animated, the cards below go back too once it is there. */
    public void resetPosition(boolean animate) {
        dragging = false;
        if (!animate) {
            ViewHelper.setTranslationX(this, 0);
            ViewHelper.setRotation(this, 0);
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, "translationX", 0), ObjectAnimator.ofFloat(this, "rotation", 0));
        set.setDuration(200);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                if (stackListener != null) {
                    stackListener.animateStackForward();
                }
            }
        });
        set.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getRawX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // A drag starts only while swipes are left; otherwise the stack says why.
                    dragging = decisionListener == null || decisionListener.canSwipeLeft();
                }
                if (dragging) {
                    ViewHelper.setTranslationX(this, dx);
                    ViewHelper.setRotation(this, -dx / Math.max(1, getWidth()) * 10);
                    if (stackListener != null) {
                        stackListener.onSwipeProgress(Math.abs(dx));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                } else if (stackListener != null && dx > THRESHOLD) {
                    dragging = false;
                    stackListener.onSwipeRight(true);
                } else if (stackListener != null && dx < -THRESHOLD) {
                    dragging = false;
                    stackListener.onSwipeLeft();
                } else {
                    resetPosition(true);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetPosition(true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
