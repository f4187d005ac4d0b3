/*
 * Stand-in for recyclerview-animators' FadeInUpAnimator (jp.wasabeef:recyclerview-animators 2.x), which no
 * registry here serves: a BaseItemAnimator whose added rows fade in rising a quarter of their height, removed
 * rows fade out sinking.
 */
package jp.wasabeef.recyclerview.animators;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class FadeInUpAnimator extends BaseItemAnimator {

    @Override
    protected void preAnimateAddImpl(View view) {
        view.setTranslationY(view.getHeight() * .25f);
        view.setAlpha(0);
    }

    @Override
    protected void animateAddImpl(ViewPropertyAnimator animator, View view) {
        animator.translationY(0).alpha(1);
    }

    @Override
    protected void animateRemoveImpl(ViewPropertyAnimator animator, View view) {
        animator.translationY(view.getHeight() * .25f).alpha(0);
    }
}
