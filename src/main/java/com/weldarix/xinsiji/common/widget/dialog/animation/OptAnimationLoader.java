package com.weldarix.xinsiji.common.widget.dialog.animation;

import android.content.Context;
import android.content.res.Resources;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.AnimRes;

/**
 * Loads the dialog animations from XML; a set resource comes back as an AnimationSet.
 */
public class OptAnimationLoader {

    public static Animation loadAnimation(Context context, @AnimRes int id) throws Resources.NotFoundException {
        return AnimationUtils.loadAnimation(context, id);
    }
}
