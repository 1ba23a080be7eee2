/*
 * Each constant wraps a TimeInterpolator that maps the elapsed fraction t to eased progress, and
 * glide hands that curve and a duration to a ValueAnimator. The EaseOut curves mirror their EaseIn
 * forms, so they move fast first and settle slowly.
 */
package com.brararen.nxpos.Control;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

/**
 * Easing curves of the popup and slide animations (Penner's equations over t in 0..1).
 */
public enum Skill {
    SineEaseIn(t -> 1f - (float) Math.cos(t * Math.PI / 2)),
    SineEaseOut(t -> (float) Math.sin(t * Math.PI / 2)),
    /**
     * The 1.70158 term makes the curve dip below 0 early on, an overshoot. At t=1 it gives
     * 1·(2.70158−1.70158) = 1.
     */
    BackEaseIn(t -> t * t * (2.70158f * t - 1.70158f)),
    BackEaseOut(t -> { float u = t - 1f; return u * u * (2.70158f * u + 1.70158f) + 1f; }),
    QuadEaseIn(t -> t * t),
    QuadEaseOut(t -> -t * (t - 2f)),
    CircEaseIn(t -> 1f - (float) Math.sqrt(1f - t * t)),
    CircEaseOut(t -> (float) Math.sqrt(1f - (t - 1f) * (t - 1f))),
    QuintEaseIn(t -> t * t * t * t * t),
    QuintEaseOut(t -> { float u = t - 1f; return u * u * u * u * u + 1f; }),
    /**
     * t=0 and t=1 are returned as they are so that the curve ends exactly. The 0.075 phase is a
     * quarter of the 0.3 period.
     */
    ElasticEaseIn(t -> t <= 0f || t >= 1f ? t : (float) (-Math.pow(2, 10 * (t - 1f)) * Math.sin((t - 1.075f) * 2 * Math.PI / 0.3))),
    ElasticEaseOut(t -> t <= 0f || t >= 1f ? t : (float) (Math.pow(2, -10 * t) * Math.sin((t - 0.075f) * 2 * Math.PI / 0.3) + 1)),
    BounceEaseIn(t -> 1f - bounce(1f - t)),
    BounceEaseOut(Skill::bounce),
    /**
     * Without the guard, t=0 would give 2^-10 rather than 0.
     */
    ExpoEaseIn(t -> t <= 0f ? 0f : (float) Math.pow(2, 10 * (t - 1f))),
    ExpoEaseOut(t -> t >= 1f ? 1f : 1f - (float) Math.pow(2, -10 * t));

    private final TimeInterpolator _interpolator;

    Skill(TimeInterpolator interpolator) {
        _interpolator = interpolator;
    }

    /**
     * Four parabolic arcs, each scaled by 7.5625 = 2.75². At t=1 the last arc gives
     * 7.5625·(0.375/2.75)² + 0.984375 = 1.
     */
    private static float bounce(float t) {
        if (t < 1f / 2.75f) return 7.5625f * t * t;
        if (t < 2f / 2.75f) { t -= 1.5f / 2.75f; return 7.5625f * t * t + 0.75f; }
        if (t < 2.5f / 2.75f) { t -= 2.25f / 2.75f; return 7.5625f * t * t + 0.9375f; }
        t -= 2.625f / 2.75f;
        return 7.5625f * t * t + 0.984375f;
    }

    /**
     * Gives the animator this curve and the duration in milliseconds, and returns it.
     */
    public ValueAnimator glide(int duration, ValueAnimator animator) {
        animator.setDuration(duration);
        animator.setInterpolator(_interpolator);
        return animator;
    }
}
