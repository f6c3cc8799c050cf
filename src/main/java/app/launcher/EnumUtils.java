/*
 * Converts small 1-based integer codes into Android paint joins and caps, method and factory
 * names, and lazily built shared arrays of valid codes. Code 0 is rejected: each method that
 * checks it throws a NullPointerException via `throw null`. The getters build each values array
 * once under the class lock, and the clone methods hand callers copies of it.
 */
package app.launcher;

import android.graphics.Paint;

public class EnumUtils {
  public static int[] enumCache01;
  public static int[] enumCache02;
  public static int[] enumCache03;
  public static int[] enumCache04;
  public static int[] enumCache05;
  public static int[] enumCache06;
  public static int[] enumCache07;
  public static int[] enumCache08;
  public static int[] enumCache09;
  public static int[] enumCache10;
  public static int[] enumCache11;
  public static int[] enumCache12;
  public static int[] enumCache13;
  public static int[] enumCache14;
  public static int[] enumCache15;
  public static int[] enumCache16;
  public static int[] enumCache17;
  public static int[] enumCache18;
  public static int[] enumCache19;
  public static int[] enumCache20;
  public static int[] enumCache21;
  public static int[] enumCache22;
  public static int[] enumCache23;
  public static int[] enumCache24;
  public static int[] enumCache25;
  public static int[] enumCache26;
  public static int[] enumCache27;
  public static int[] enumCache28;
  public static int[] enumCache29;
  public static int[] enumCache30;
  public static int[] enumCache31;
  public static int[] enumCache32;
  public static int[] enumCache33;
  public static int[] enumCache34;
  public static int[] enumCache35;
  public static int[] enumCache36;
  public static int[] enumCache37;
  public static int[] enumCache38;
  public static int[] enumCache39;
  public static int[] enumCache40;

  // 1 unless the join style is 2; then 3 if the cap style is 2 as well, else 2.
  public static int resolveJoinType(StyleOptions options) {
    return options.joinStyle == 2 ? (options.capStyle == 2 ? 3 : 2) : 1;
  }

  /**
   * Maps code 1 to MITER, 2 to ROUND and 3 to BEVEL through the zero-based index; code 4, for
   * example, gives index 3 and returns null.
   */
  public static Paint.Join toPaintJoin(int type) {
    int i = toZeroBased(type);
    if (i != 0) {
      if (i != 1) {
        if (i != 2) {
            return null;
        }
          return Paint.Join.BEVEL;
      }
        return Paint.Join.ROUND;
    }
      return Paint.Join.MITER;
  }

  public static int[] cloneJustificationValues() {
    return getJustificationValues().clone();
  }

  public static int[] clonePolystarTypeValues() {
    return getPolystarTypeValues().clone();
  }

  public static int[] cloneLineCapTypeValues() {
    return getLineCapTypeValues().clone();
  }

  public static int[] cloneLineJoinTypeValues() {
    return getLineJoinTypeValues().clone();
  }

  public static int[] cloneMatteTypeValues() {
    return getMatteTypeValues().clone();
  }

  /**
   * Codes 1 and 2 give BUTT and ROUND; any other nonzero code, such as 3 or 7, falls through to
   * SQUARE.
   */
  public static Paint.Cap toPaintCap(int type) {
    int i = toZeroBased(type);
    if (i != 0) {
      if (i != 1) {
          return Paint.Cap.SQUARE;
      }
        return Paint.Cap.ROUND;
    }
      return Paint.Cap.BUTT;
  }

  /**
   * Only checks the code; it returns nothing and throws a NullPointerException for 0.
   */
  public static void requireNonZero(int code) {
    if (code == 0) {
      throw null;
    }
  }

  /**
   * Shifts a 1-based code down by one, so 3 becomes index 2; 0 throws instead of yielding -1.
   */
  public static int toZeroBased(int code) {
    if (code == 0) {
      throw null;
    } else {
      return code - 1;
    }
  }

  /**
   * Synchronized on the class so concurrent first calls build the array only once; later calls
   * return the same shared {1, 2, 3} array.
   */
  public static synchronized int[] getLineJoinTypeValues() {
    if (lineJoinTypeValues == null) {
      lineJoinTypeValues = createIdentityArray(3);
    }
      return lineJoinTypeValues;
  }

  public static int lineJoinTypeValues[];

  /**
   * Returns its argument unchanged for 1 to 4 and throws for anything else, so a returned value is
   * always within that range.
   */
  public static int requireValidCode4(int code) {
    if (code == 1) {
      return 1;
    } else if (code == 2) {
      return 2;
    } else if (code == 3) {
      return 3;
    } else if (code == 4) {
      return 4;
    } else {
      throw null;
    }
  }

  /**
   * Codes 1 to 4 map in order to GET, POST, PUT and DELETE; any other code throws.
   */
  public static String toHttpMethodName(int code) {
    if (code == 1) {
      return "GET";
    } else if (code == 2) {
      return "POST";
    } else if (code == 3) {
      return "PUT";
    } else if (code == 4) {
      return "DELETE";
    } else {
      throw null;
    }
  }

  // Returns the values 1..length.
  public static int[] createIdentityArray(int length) {
    // Length 0 yields an empty array, and a negative length makes the array allocation throw;
    // length 3 gives {1, 2, 3}.
    int result[] = new int[length];
    for (int index = 0; index < length; ++index) {
      result[index] = index + 1;
    }
    return result;
  }

  /**
   * Builds the shared three-value array on first use, like the other lazy getters.
   */
  public static synchronized int[] getJustificationValues() {
    if (justificationValues == null) {
      justificationValues = createIdentityArray(3);
    }
      return justificationValues;
  }

  public static int justificationValues[];

  /**
   * Only nullness matters: any non-null string, even an empty one, gives 4, and null gives 1.
   */
  public static int stringTypeCode(String s) {
    return s != null ? 4 : 1;
  }

  /**
   * A zero first code throws even when the second is also zero; otherwise the result is plain
   * equality.
   */
  public static boolean matchesCode(int code, int other) {
    boolean result = false;
    if (code != 0) {
      result = code == other;
    } else {
      throw null;
    }

    return result;
  }

  /**
   * Only codes 1 and 2 have names; every other code throws.
   */
  public static String toFactoryName(int code) {
    if (code == 1) {
      return "Single";
    } else if (code == 2) {
      return "Factory";
    } else {
      throw null;
    }
  }

  /**
   * The only lazy getter whose array holds six values, {1, 2, 3, 4, 5, 6}.
   */
  public static synchronized int[] getMatteTypeValues() {
    if (matteTypeValues == null) {
      matteTypeValues = createIdentityArray(6);
    }
      return matteTypeValues;
  }

  public static int matteTypeValues[];

  public static synchronized int[] getPolystarTypeValues() {
    if (polystarTypeValues == null) {
      polystarTypeValues = createIdentityArray(2);
    }
      return polystarTypeValues;
  }

  public static int polystarTypeValues[];

  public static synchronized int[] getLineCapTypeValues() {
    if (lineCapTypeValues == null) {
      lineCapTypeValues = createIdentityArray(3);
    }
      return lineCapTypeValues;
  }

  public static int lineCapTypeValues[];

  /**
   * Passes 1 and 2 through unchanged and throws for any other code.
   */
  public static int toBinaryCode(int code) {
    if (code == 1) {
      return 1;
    } else if (code == 2) {
      return 2;
    } else {
      throw null;
    }
  }

}
