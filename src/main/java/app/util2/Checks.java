/*
 * Holds an identity function and a guard that rejects integers that are not positive.
 */
package app.util2;

import io.reactivex.functions.Function;

/**
 * Checks common arguments for validity.
 */
public final class Checks {

  static final Function<Object, Object> NO_OP = new Function<Object, Object>() {
    @Override public Object apply(Object o) {
      return o;
    }
  };

  static public int checkPositive(int value, String name) {
    // Zero is rejected too, so checkPositive(0, "count") throws "count > 0 required but it was 0".
    if (value <= 0) {
      throw new IllegalArgumentException(name + " > 0 required but it was " + value);
    }
    return value;
  }
}
