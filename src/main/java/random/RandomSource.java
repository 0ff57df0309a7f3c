/*
 * Adapts a java.util.Random supplied by each subclass to NumberSourceBase, delegating every value
 * to getRandom on each call.
 */
package random;

import java.util.Random;

public abstract class RandomSource extends NumberSourceBase {
   public abstract Random getRandom();

   @Override
   public int nextBits(int bitCount) {
      return RandomUtils.toBits(this.getRandom().nextInt(), bitCount);
   }

   @Override
   public double doubleValue() {
      return this.getRandom().nextDouble();
   }

   @Override
   public int intValue() {
      return this.getRandom().nextInt();
   }

   @Override
   public int nextInt(int bound) {
      return this.getRandom().nextInt(bound);
   }
}
