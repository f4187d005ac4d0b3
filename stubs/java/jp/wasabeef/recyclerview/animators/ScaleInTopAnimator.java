/*
 * Stand-in for recyclerview-animators' ScaleInTopAnimator (jp.wasabeef:recyclerview-animators 2.x), which no
 * registry here serves: a BaseItemAnimator whose added rows grow down from their top edge and removed rows
 * shrink up into it.
 */
package jp.wasabeef.recyclerview.animators;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class ScaleInTopAnimator extends BaseItemAnimator {

    @Override
    protected void preAnimateAddImpl(View view) {
        view.setPivotY(0);
        view.setScaleX(0);
        view.setScaleY(0);
    }

    @Override
    protected void animateAddImpl(ViewPropertyAnimator animator, View view) {
        animator.scaleX(1).scaleY(1);
    }

    @Override
    protected void animateRemoveImpl(ViewPropertyAnimator animator, View view) {
        view.setPivotY(0);
        animator.scaleX(0).scaleY(0);
    }
}
