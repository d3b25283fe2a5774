/*
 * Registers adapters and starts tweens under one shared static key. On each update it splits the
 * span from start to end into equal increments, calls each registered step in turn and sets the
 * target's progress after each one.
 */
package com.renvovio.brand.fean;

import com.renvovio.framework.util.TweenManager;
import com.renvovio.framework.util.TweenRegistry;

public final class Tweener extends TweenManager {
    private static final Object lock = new Object();
    public final void addListener(TweenAdapter adapter) {
        this.getTweens().add(Tweener.lock, adapter);
    }

    /**
     *
     * @param target 要更新进度的目标
     * @param start 开始的值
     * @param end 未使用，结束值固定为 100
     * @param duration 传递给各回调的时长参数
     */
    public final void tween(TweenTarget target, float start, float end, int duration) {
        this.start(Tweener.lock, target, start, 100.0f, duration);
    }
    @Override
    public final void update(TweenRegistry.TweenData info, Object... params){
        int count = info.getCount();
        float raw = (float)(count);
        TweenTarget target = (TweenTarget) params[0];
        float offset = ((float)params[1]);
        float fv2 = (float)params[2];
        // With start 0, end 100 and a count of 4, delta is 25. The steps then receive (0,25),
        // (25,50), (50,75) and (75,100), and progress is set to 25, 50, 75, then 100.
        float delta = ((fv2 - offset) / raw);
        // A null step list skips the loop. Otherwise the count must not exceed the list size, or
        // get(i) throws.
        for (int i = 0; i < (info.steps == null ? 0 : count); i++) {
            float cur = offset + delta;
            info.steps.get(i).onTween(target, offset, cur, params[3]);
            // Progress is truncated to an int, so 33.3 becomes 33.
            target.setProgress((int)cur);
            offset = cur;
        }
    }
}
