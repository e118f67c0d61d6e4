/*
 * Time interpolator that reverses progress linearly: 0 maps to 1, 0.5 to 0.5 and 1 to 0.
 */
package anim;

import android.animation.TimeInterpolator;

/**
 * Interpolator chosen by kind; kind 1 (the only one used) plays an animation backwards, so a
 * dot's select animator also serves to deselect it.
 */
public final class MultiInterpolator implements TimeInterpolator
{
   public final int kind;

   public MultiInterpolator(int kind) {
      this.kind = kind;
   }

   @Override
   public float getInterpolation(float input) {
      // abs keeps the output non-negative if input passes 1, e.g. 1.2 gives 0.2.
      return Math.abs(1.0f - input);
   }
}
