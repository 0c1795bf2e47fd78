/*
 * Plays the click animation resource on a view, as feedback when it is tapped.
 */
package com.tormerel.controller;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.tormerel.R;

public class AnimationController {
    public static void setAnimationClick(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.click));
    }
}
