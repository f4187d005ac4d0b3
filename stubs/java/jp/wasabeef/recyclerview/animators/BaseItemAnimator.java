/*
 * Stand-in for recyclerview-animators' BaseItemAnimator (jp.wasabeef:recyclerview-animators 2.x), which no
 * registry here serves. Moves and changes are animated as DefaultItemAnimator does; added rows start from the
 * state preAnimateAddImpl sets and animate to rest, removed rows animate away, each as the subclass describes,
 * after the pending removals, moves and changes have been started.
 */
package jp.wasabeef.recyclerview.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseItemAnimator extends DefaultItemAnimator {
    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingRemoves = new ArrayList<>();
    private final Map<RecyclerView.ViewHolder, Boolean> running = new HashMap<>();

    protected void preAnimateAddImpl(View view) {
    }

    /**
     * In the library these hooks take the ViewHolder and build and start the animation themselves.
     * Here they get the row view and its ViewPropertyAnimator, which start has already given its
     * duration.
     */
    protected abstract void animateAddImpl(ViewPropertyAnimator animator, View view);

    protected abstract void animateRemoveImpl(ViewPropertyAnimator animator, View view);

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        clear(holder.itemView);
        preAnimateAddImpl(holder.itemView);
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        clear(holder.itemView);
        pendingRemoves.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();
        List<RecyclerView.ViewHolder> removes = new ArrayList<>(pendingRemoves);
        List<RecyclerView.ViewHolder> adds = new ArrayList<>(pendingAdds);
        pendingRemoves.clear();
        pendingAdds.clear();
        // Here removals and additions start together and without delay. The library's
        // BaseItemAnimator starts additions only after the removals, moves and changes, and delays
        // each row by an amount drawn from its position.
        for (RecyclerView.ViewHolder holder : removes) {
            start(holder, false);
        }
        for (RecyclerView.ViewHolder holder : adds) {
            start(holder, true);
        }
    }

    private void start(final RecyclerView.ViewHolder holder, final boolean add) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animator = view.animate();
        running.put(holder, add);
        animator.setDuration(add ? getAddDuration() : getRemoveDuration());
        if (add) {
            animateAddImpl(animator, view);
        } else {
            animateRemoveImpl(animator, view);
        }
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (add) {
                    dispatchAddStarting(holder);
                } else {
                    dispatchRemoveStarting(holder);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator.setListener(null);
                clear(view);
                finish(holder, add);
            }
        }).start();
    }

    private void finish(RecyclerView.ViewHolder holder, boolean add) {
        running.remove(holder);
        if (add) {
            dispatchAddFinished(holder);
        } else {
            dispatchRemoveFinished(holder);
        }
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    private static void clear(View v) {
        v.setAlpha(1);
        v.setScaleY(1);
        v.setScaleX(1);
        v.setTranslationY(0);
        v.setTranslationX(0);
        v.setRotation(0);
        v.setRotationY(0);
        v.setRotationX(0);
        v.setPivotY(v.getMeasuredHeight() / 2f);
        v.setPivotX(v.getMeasuredWidth() / 2f);
        v.animate().setInterpolator(null).setStartDelay(0);
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        if (running.containsKey(holder)) {
            holder.itemView.animate().cancel();
            Boolean add = running.get(holder);
            if (add != null) {
                holder.itemView.animate().setListener(null);
                clear(holder.itemView);
                finish(holder, add);
            }
        }
        if (pendingAdds.remove(holder)) {
            clear(holder.itemView);
            dispatchAddFinished(holder);
        }
        if (pendingRemoves.remove(holder)) {
            clear(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        super.endAnimation(holder);
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(running.keySet())) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdds)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemoves)) {
            endAnimation(holder);
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !pendingRemoves.isEmpty() || !running.isEmpty() || super.isRunning();
    }
}
