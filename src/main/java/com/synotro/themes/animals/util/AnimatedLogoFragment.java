/*
 * Plays a two-step entrance animation on the logo and subtitle views that onCreateView finds.
 * First the logo widens from zero and fades up to 0.4 alpha over 1.5 s. Then the logo reaches full
 * alpha while the subtitle fades in over 1 s. The two Runnable callbacks are read only when their
 * events fire, so they can be set before or after start(). Call start() and reset() only after
 * onCreateView has run, because they touch the views.
 */
package com.synotro.themes.animals.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synotro.themes.animals.R;

/**
 * The loading logo: a drawing phase, then a fill phase, then the end.
 */
public class AnimatedLogoFragment extends Fragment {
    private View mLogo;
    private View mSubtitle;
    private AnimatorSet mAnimation;
    private Runnable mOnFillStarted;
    private Runnable mOnEnd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_animated_logo, container, false);
        mLogo = view.findViewById(R.id.animated_logo);
        mSubtitle = view.findViewById(R.id.logo_subtitle);
        return view;
    }

    //Back to the start: nothing shown
    public void reset() {
        if (mAnimation != null) {
            // Listeners come off before cancel because cancel also calls onAnimationEnd; without
            // this, restarting or resetting would run the end callback for the aborted run.
            mAnimation.removeAllListeners();
            mAnimation.cancel();
        }
        // These are the draw step's start values, so the views stay invisible, and the logo has
        // zero width, until the animation begins.
        mLogo.setAlpha(0.0f);
        mLogo.setScaleX(0.0f);
        mSubtitle.setAlpha(0.0f);
    }

    public void start() {
        reset();
        //Drawing: the logo's outline grows
        AnimatorSet draw = new AnimatorSet();
        draw.playTogether(ObjectAnimator.ofFloat(mLogo, "scaleX", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(mLogo, "alpha", 0.0f, 0.4f));
        draw.setDuration(1500);
        //Fill: the logo and its subtitle fill in
        AnimatorSet fill = new AnimatorSet();
        // This starts at 0.4, the alpha the draw step ends on, so the logo's fade carries on
        // without a jump.
        fill.playTogether(ObjectAnimator.ofFloat(mLogo, "alpha", 0.4f, 1.0f),
                ObjectAnimator.ofFloat(mSubtitle, "alpha", 0.0f, 1.0f));
        fill.setDuration(1000);
        fill.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mOnFillStarted != null) {
                    mOnFillStarted.run();
                }
            }
        });
        mAnimation = new AnimatorSet();
        // The fill step starts once the draw step ends, 1.5 s in, and mOnEnd runs at 2.5 s.
        mAnimation.playSequentially(draw, fill);
        mAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mOnEnd != null) {
                    mOnEnd.run();
                }
            }
        });
        mAnimation.start();
    }

    public void setOnFillStartedCallback(Runnable onFillStarted) {
        mOnFillStarted = onFillStarted;
    }

    //Runs the callback when the animation ends
    public void isAnimationEnd(Runnable onEnd) {
        mOnEnd = onEnd;
    }
}
