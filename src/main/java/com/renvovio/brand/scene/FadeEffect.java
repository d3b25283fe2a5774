/*
 * Runs a timed screen effect over a scene's normal object drawing; a numeric mode picks the
 * effect. setParams stores the mode, speed and duration. tickObjects resets the timer and sets the
 * starting state: modes 1 and 2 start a shake, and modes 3 to 6 seed the bar height or mask alpha.
 * step runs once per frame: it advances the objects, rebuilds the draw list and moves alpha by
 * speed, returning false once the timer reaches duration or alpha reaches its limit. render draws
 * the world first, then black bars or a full-screen mask sized by the same alpha field.
 */
package com.renvovio.brand.scene;

import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.scene.level.Camera;

/** 渐变效果场景 */
public final class FadeEffect extends ObjectWorld {

    /** 渐变模式 */
    private byte mode;
    /** 效果时间 */
    private short duration;
    /**
     * Amount added to or taken from alpha on each step in modes 3 to 6; modes 1 and 2 pass it to
     * startShake instead.
     */
    private short speed;

    /** 计时器 */
    private int elapsed;

    /** 边框高度或全局alpha */
    private int alpha;

    public FadeEffect(SceneController services, SceneManager scene){
        super(services, scene);
    }

    /**
     * 设定渐变参数
     * @param mode 渐变模式
     * @param speed 渐变速度
     * @param duration 效果时间
     */
    public final void setParams(byte mode, short speed, short duration) {
        this.mode = mode;
        this.speed = speed;
        this.duration = duration;
    }

    /**
     * Resets elapsed so the duration limit in step counts from this call; it reads the mode stored
     * by setParams, so setParams must come first for a new mode to take effect.
     */
    public final void tickObjects() {
        this.elapsed = 0;
        switch(this.mode)
        {
            case 1:
                this.startShake
                (1, this.speed, this.duration, (byte) 1);
            break;
            case 2:
                this.startShake
                (1, this.speed, this.duration, (byte) 1);
            break;
            case 3:
            // Mode 3 bars grow from nothing.
            this.alpha = 0;
            break;
            // Mode 4 seeds alpha only when it is not already positive, so bars left by an earlier
            // mode 3 shrink from where they stopped. Otherwise each bar starts at half the screen
            // height, for example 240 on a 480-high screen, so the two bars together cover the
            // whole screen.
            case 4:
            // 根据屏幕大小计算高度
            if(this.alpha <= 0)
                this.alpha = Camera.getScreenHeight() >> 1;
            break;
            case 5:
            // Mode 5 keeps any positive alpha left from before and only lifts a negative value to
            // 0.
            if(this.alpha <= 0)
                this.alpha = 0;
            break;
            case 6:
            // Mode 6 starts from the top of the 0 to 255 alpha range and counts down.
            this.alpha = 0xFF;
            break;
        }
    }

    /**
     * Returns true while the effect should keep running and false once it has finished; a disposed
     * scene returns true at once, without updating its objects.
     */
    public final boolean step() {
        if(this.isDisposed()) return true;
        // 更新对象
        this.advanceObjects();
        // 重新构建渲染列表
        this.rebuildDrawList();
        // 效果执行到一定时候停止
        this.elapsed++;
        // 根据渐变模式计算步长，效果结束时返回false
        switch(this.mode)
        {
            // Mode 0 has no effect and finishes on the first step, after the objects have advanced
            // once.
            case 0:
                return false;
            case 1:
                // Shake modes end when the animation reports it is done; elapsed and duration are
                // not checked for these modes.
                if(this.isAnimationDone())
                return false;
            break;
            case 2:
                if(this.isAnimationDone())
                return false;
            break;
            // 上下两个黑框缩进
            case 3:
                int height = Camera.getScreenHeight();
                this.alpha += this.speed;
                // Example: height 480 and speed 20 reach alpha 240 (half the screen) on step 12
                // and stop. With speed 50, step 5 gives 250, which is clamped to 240 so the bars
                // meet exactly. If elapsed reaches duration first, the bars stay partly closed.
                if(this.elapsed >= this.duration || this.alpha >= height >> 1)
                {
                    if(this.alpha > height >> 1)
                    this.alpha = height >> 1;
                    return false;
                }
            break;
            // 上下两个黑框收缩
            case 4:
                // Mirror of mode 3: the bars shrink by speed each step and are clamped at 0 when
                // they overshoot.
                this.alpha -= this.speed;
                if(this.elapsed >= this.duration || this.alpha <= 0)
                {
                    if(this.alpha < 0) this.alpha = 0;
                    return false;
                }
            break;
            // 遮罩渐显
            case 5:
                // Example: speed 16 gives 256 on step 16, which is clamped to 255.
                this.alpha += this.speed;
                if(this.elapsed >= this.duration || this.alpha >= 0xFF)
                {
                    if(this.alpha > 0xFF) this.alpha = 0xFF;
                    return false;
                }
            break;
            // 遮罩渐隐
            case 6:
                // Fades out by speed each step, stopping at 0 or when duration runs out.
                this.alpha -= this.speed;
                if(this.elapsed >= this.duration || this.alpha <= 0)
                {
                    if(this.alpha < 0) this.alpha = 0;
                    return false;
                }
            break;
        }
        // Modes without a case here never return false, so such an effect runs until the scene is
        // disposed.
        return true;
    }

    @Override
    public final void render(FontBatch g) {
           // Every mode draws the world first, so the bars or mask always sit on top of the scene
           // objects.
           switch (this.mode) {
            // Mode 0 falls through to default after setShader(-1).
            case 0:
                g.setShader(-1);
            default:
            super.render(g);
            break;
            case 1:
            super.render(g);
            break;
            case 2:
            super.render(g);
            break;
            case 3: {
                super.render(g);
                // 黑色边框
                g.setColor(0xFF000000);
                int width = Camera.getScreenWidth(), height = Camera.getScreenHeight();
                // The top bar runs from y 0 down alpha pixels, and the bottom bar covers the last
                // alpha pixels of the screen.
                g.fillRect(0, 0, width, this.alpha);
                g.fillRect(0, height - this.alpha, width, this.alpha);
            }
            break;
            case 4: {
                super.render(g);
                // 黑色边框
                g.setColor(0xFF000000);
                int width = Camera.getScreenWidth(), height = Camera.getScreenHeight();
                g.fillRect(0, 0, width, this.alpha);
                g.fillRect(0, height - this.alpha, width, this.alpha);
            }
            break;
            case 5:
            case 6: {
                super.render(g);
                // 遮罩层
                int width = Camera.getScreenWidth(), height = Camera.getScreenHeight();
                // The same alpha that step counts between 0 and 255 sets the strength of a fill
                // covering the whole screen.
                g.setAlpha(this.alpha);
                g.fillRect(0, 0, width, height);
            }
            break;
        }
    }
}
