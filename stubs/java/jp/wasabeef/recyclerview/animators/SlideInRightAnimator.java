/*
 * Stand-in for recyclerview-animators' SlideInRightAnimator (jp.wasabeef:recyclerview-animators 2.x), which no
 * registry here serves: a BaseItemAnimator whose added rows slide in from the right edge and removed rows slide
 * out to it.
 */
package jp.wasabeef.recyclerview.animators;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class SlideInRightAnimator extends BaseItemAnimator {

    @Override
    protected void preAnimateAddImpl(View view) {
        view.setTranslationX(view.getRootView().getWidth());
    }

    @Override
    protected void animateAddImpl(ViewPropertyAnimator animator, View view) {
        animator.translationX(0);
    }

    @Override
    protected void animateRemoveImpl(ViewPropertyAnimator animator, View view) {
        animator.translationX(view.getRootView().getWidth());
    }
}
