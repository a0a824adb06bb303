/*
 * Static pass-throughs to android.view.animation.AnimationUtils. They load animations,
 * interpolators and layout animation controllers from resource ids and build the platform's stock
 * slide animations, holding no state of their own.
 */
package Fast.Helper;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LayoutAnimationController;

public class AnimationHelper {

    /**
     * Returns the animation framework's time base rather than wall-clock time, so values are only
     * comparable with other animation timings.
     */
    public static long currentAnimationTimeMillis() {
        return AnimationUtils.currentAnimationTimeMillis();
    }

    public static Animation loadAnimation(Context context, int animid) {
        return AnimationUtils.loadAnimation(context, animid);
    }

    public static Interpolator loadInterpolator(Context context, int id) {
        return AnimationUtils.loadInterpolator(context, id);
    }

    /**
     * Loads a LayoutAnimationController from an XML resource id, to be set on a ViewGroup.
     */
    public static LayoutAnimationController LayoutAnimation(Context context, int id) {
        return AnimationUtils.loadLayoutAnimation(context, id);
    }

    public static Animation makeInAnimation(Context context, boolean fromLeft) {
        return AnimationUtils.makeInAnimation(context, fromLeft);
    }

    public static Animation makeOutAnimation(Context context, boolean toRight) {
        return AnimationUtils.makeOutAnimation(context, toRight);
    }

    public static Animation makeInChildBottomAnimation(Context context) {
        return AnimationUtils.makeInChildBottomAnimation(context);
    }
}
