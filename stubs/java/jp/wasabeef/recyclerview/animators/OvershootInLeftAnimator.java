/*
 * Stand-in for recyclerview-animators' OvershootInLeftAnimator (jp.wasabeef:recyclerview-animators 2.x), which
 * no registry here serves: a BaseItemAnimator whose added rows slide in from the left and overshoot into place,
 * removed rows slide out to the left.
 */
package jp.wasabeef.recyclerview.animators;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;

public class OvershootInLeftAnimator extends BaseItemAnimator {

    @Override
    protected void preAnimateAddImpl(View view) {
        view.setTranslationX(-view.getRootView().getWidth());
    }

    @Override
    protected void animateAddImpl(ViewPropertyAnimator animator, View view) {
        animator.translationX(0).setInterpolator(new OvershootInterpolator(1f));
    }

    @Override
    protected void animateRemoveImpl(ViewPropertyAnimator animator, View view) {
        animator.translationX(-view.getRootView().getWidth());
    }
}
