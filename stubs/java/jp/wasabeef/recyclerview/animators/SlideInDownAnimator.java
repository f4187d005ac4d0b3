/*
 * Stand-in for recyclerview-animators' SlideInDownAnimator (jp.wasabeef:recyclerview-animators 2.x), which no
 * registry here serves: a BaseItemAnimator whose added rows slide down into place from one row up while fading
 * in, removed rows go back up.
 */
package jp.wasabeef.recyclerview.animators;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class SlideInDownAnimator extends BaseItemAnimator {

    @Override
    protected void preAnimateAddImpl(View view) {
        view.setTranslationY(-view.getHeight());
        view.setAlpha(0);
    }

    @Override
    protected void animateAddImpl(ViewPropertyAnimator animator, View view) {
        animator.translationY(0).alpha(1);
    }

    @Override
    protected void animateRemoveImpl(ViewPropertyAnimator animator, View view) {
        animator.translationY(-view.getHeight()).alpha(0);
    }
}
