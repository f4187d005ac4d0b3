/*
 * Stand-in for recyclerview-animators' FadeInLeftAnimator (jp.wasabeef:recyclerview-animators 2.x), which no
 * registry here serves: a BaseItemAnimator whose added rows fade in from a quarter of their width to the left,
 * removed rows fade out that way.
 */
package jp.wasabeef.recyclerview.animators;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class FadeInLeftAnimator extends BaseItemAnimator {

    @Override
    protected void preAnimateAddImpl(View view) {
        view.setTranslationX(-view.getWidth() * .25f);
        view.setAlpha(0);
    }

    @Override
    protected void animateAddImpl(ViewPropertyAnimator animator, View view) {
        animator.translationX(0).alpha(1);
    }

    @Override
    protected void animateRemoveImpl(ViewPropertyAnimator animator, View view) {
        animator.translationX(-view.getWidth() * .25f).alpha(0);
    }
}
