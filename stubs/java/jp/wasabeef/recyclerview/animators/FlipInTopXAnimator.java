/*
 * Stand-in for recyclerview-animators' FlipInTopXAnimator (jp.wasabeef:recyclerview-animators 2.x), which no
 * registry here serves: a BaseItemAnimator whose added rows flip down into place about their horizontal axis,
 * removed rows flip away.
 */
package jp.wasabeef.recyclerview.animators;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class FlipInTopXAnimator extends BaseItemAnimator {

    @Override
    protected void preAnimateAddImpl(View view) {
        view.setRotationX(-90);
    }

    @Override
    protected void animateAddImpl(ViewPropertyAnimator animator, View view) {
        animator.rotationX(0);
    }

    @Override
    protected void animateRemoveImpl(ViewPropertyAnimator animator, View view) {
        animator.rotationX(-90);
    }
}
