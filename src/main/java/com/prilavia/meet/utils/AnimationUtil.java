/*
 * Builds entrance animations that play a fade-in together with a slide loaded from an XML
 * animation resource. Each factory returns a new AnimationSet on every call, so callers can start
 * them independently. The two differ only in their slide resource and in fade length, 500 ms
 * against 300 ms.
 */
package com.prilavia.meet.utils;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.prilavia.meet.R;

public class AnimationUtil
{
    /** 广告-向上进入 */
    public static AnimationSet getAdvertPushUpInAnimation(Context mContext)
    {
        Animation in_from_up = AnimationUtils.loadAnimation(mContext, R.anim.push_up_in);

        // Passing false lets each child keep its own interpolator instead of sharing the set's, so
        // the loaded slide keeps the timing defined in its resource.
        AnimationSet set = new AnimationSet(false);
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);// 由透明到不透明
        // Only the fade gets a duration here; the slide's length comes from its resource, so the
        // two may end at different times.
        aa.setDuration(500);

        set.addAnimation(aa);
        set.addAnimation(in_from_up);

        return set;
    }

    /** 广告-向下进入 */
    public static AnimationSet getAdvertPushDownInAnimation(Context mContext)
    {
        Animation in_to_down = AnimationUtils.loadAnimation(mContext, R.anim.push_down_in);

        AnimationSet set = new AnimationSet(false);
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);// 由透明到不透明
        aa.setDuration(300);

        set.addAnimation(aa);
        set.addAnimation(in_to_down);

        return set;
    }
}
