/*
 * Static helpers behind the default behaviour of temporal accessors: range lookup, an int-checked
 * get, and query dispatch. They also provide overflow-checked long addition, subtraction and
 * multiplication, floor division and modulo, a compare-and-swap retry loop on Unsafe, and a
 * factory for a day-of-week adjuster. The methods share no state. defaultGet relies on the
 * accessor's own range() and getLong(). The arithmetic helpers throw ArithmeticException instead
 * of wrapping around.
 */
package j$.time.temporal;

import j$.time.DateTimeException;
import j$.time.DayOfWeek;

import java.util.Objects;

import sun.misc.Unsafe;

public abstract class TemporalQueries {
  public static final int $r8$clinit;

  static {
    $r8$clinit = 0;
  }

  public static ValueRange defaultRange(TemporalAccessor temporal, TemporalField field) {
    // ChronoField ranges are fixed, so only support is checked; other fields compute their range
    // from the accessor through rangeRefinedBy.
    if (field instanceof ChronoField) {
      if (temporal.isSupported(field)) {
        return field.range();
      }
      throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
    }
    Objects.requireNonNull(field, "field");
    return field.rangeRefinedBy(temporal);
  }

  public static int defaultGet(TemporalAccessor temporal, TemporalField field) {
    ValueRange valueRange = temporal.range(field);

    // Ranges wider than int are rejected before reading, so the final cast never truncates a value
    // that passed the range check.
    if (!valueRange.isIntValue()) {
      throw new UnsupportedTemporalTypeException(
        "Invalid field " + field +
        " for get() method, use getLong() instead");
    }
    long value = temporal.getLong(field);
    if (!valueRange.isValidValue(value)) {
      throw new DateTimeException(
        "Invalid value for " + field + " (valid values " + valueRange + "): " + value);
    }
    return (int) value;
  }

  public static <R> R defaultQuery(TemporalAccessor temporal, TemporalQuery<R> query) {
    // These three query instances return null here instead of being delegated; every other query
    // runs against the accessor.
    if (query == TemporalQueries$$ExternalSyntheticLambda0.INSTANCE ||
        query == TemporalQueries$$ExternalSyntheticLambda1.INSTANCE ||
        query == TemporalQueries$$ExternalSyntheticLambda2.INSTANCE) {
      return null;
    }
    return (R) query.queryFrom(temporal);
  }

  public static long addExact(long x, long y) {
    long result = x + y;
    // Overflow only when both operands share a sign and the result's sign differs.
    int noOverflow = ((y ^ x) < 0 ? 1 : 0) | ((x ^ result) >= 0 ? 1 : 0);
    // For example, Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE: both operands are positive and the
    // result is negative, so it throws.
    if (noOverflow == 0) {
      throw new ArithmeticException();
    }
    return result;
  }

  public static boolean casObject(Unsafe unsafe, Object object, long offset, Object expected, Object newValue) {
    // A failed swap is retried only while the field still holds expected; once another value is
    // there, it returns false.
    do {
      boolean compareAndSwapObject = unsafe.compareAndSwapObject(object, offset, expected, newValue);
      if (compareAndSwapObject) {
        return true;
      }
    } while (unsafe.getObject(object, offset) == expected);
    return false;
  }

  public static long floorMod(long x, long y) {
    long remainder = x % y;
    if (remainder == 0) {
      return 0L;
    }
    // -1 when the operands have different signs, 1 otherwise.
    int sign = (int) (((x ^ y) >> 63) | 1);
    // For example, floorMod(-7, 3) gives remainder -1; the signs differ, so 3 is added, giving 2.
    if (sign <= 0) {
      remainder += y;
    }
    return remainder;
  }

  public static long floorDiv(long x, long y) {
    long quotient = x / y;
    if (x - (y * quotient) == 0) {
      return quotient;
    }
    // -1 when the operands have different signs, 1 otherwise.
    int sign = (int) (((x ^ y) >> 63) | 1);
    // For example, floorDiv(-7, 3) truncates to -2 with a nonzero remainder; the signs differ, so
    // the result is -3.
    return sign < 0 ? quotient - 1 : quotient;
  }

  public static long multiplyExact(long x, long y) {
    // Enough leading zeros/ones means the product cannot overflow.
    int numberOfLeadingZeros = Long.numberOfLeadingZeros(x) +
        Long.numberOfLeadingZeros(~x) +
        Long.numberOfLeadingZeros(y) +
        Long.numberOfLeadingZeros(~y);
    if (numberOfLeadingZeros > 65) {
      return x * y;
    }
    // At 64 or 65 combined leading bits the product may overflow. A negative x with y equal to
    // Long.MIN_VALUE always does, and other cases are checked by dividing back.
    int notMinValueCase = (x >= 0 ? 1 : 0) | (y != Long.MIN_VALUE ? 1 : 0);
    if (numberOfLeadingZeros < 64 || notMinValueCase == 0) {
      throw new ArithmeticException();
    }
    long product = x * y;
    if (x != 0 && product / x != y) {
      throw new ArithmeticException();
    }
    return product;
  }

  public static long subtractExact(long x, long y) {
    long result = x - y;
    // Overflow only when the operands' signs differ and the result's sign differs from x.
    int noOverflow = ((y ^ x) >= 0 ? 1 : 0) | ((x ^ result) >= 0 ? 1 : 0);
    if (noOverflow == 0) {
      throw new ArithmeticException();
    }
    return result;
  }

  public static TemporalAdjuster nextOrSame(DayOfWeek dayOfWeek) {
    // The adjuster receives the day's numeric value, not the enum itself.
    return new TemporalAdjusters$$ExternalSyntheticLambda1(dayOfWeek.getValue());
  }
}
