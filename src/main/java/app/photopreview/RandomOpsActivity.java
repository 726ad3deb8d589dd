/*
 * Looks up which random operations are enabled for a given type. Each type selects a string array
 * resource as its default set. The user's saved set, stored under a preference key for that type,
 * overrides the default.
 */
package app.photopreview;

import android.content.Context;

import app.base.Prefs;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class RandomOpsActivity extends androidx.appcompat.app.AppCompatActivity {

  public static Set getRandomOpsSet(int type, Context context) {
    // Unlisted types, including 1, use the type 1 array; types 51 and 61 reuse the arrays of 5 and
    // 6.
    int allOps = ArrayIds.randomOpsType1;
    switch (type) {
      case 31:
        allOps = ArrayIds.randomOpsType31;
        break;
      case 32:
        allOps = ArrayIds.randomOpsType32;
        break;
      case 33:
        allOps = ArrayIds.randomOpsType33;
        break;
      case 3:
        allOps = ArrayIds.randomOpsType3;
        break;
      case 4:
        allOps = ArrayIds.randomOpsType4;
        break;
      case 11:
        allOps = ArrayIds.randomOpsType11;
        break;
      case 21:
        allOps = ArrayIds.randomOpsType21;
        break;
      case 5:
        allOps = ArrayIds.randomOpsType5;
        break;
      case 71:
        allOps = ArrayIds.randomOpsType71;
        break;
      case 7:
        allOps = ArrayIds.randomOpsType7;
        break;
      case 51:
        allOps = ArrayIds.randomOpsType5;
        break;
      case 6:
        allOps = ArrayIds.randomOpsType6;
        break;
      case 41:
        allOps = ArrayIds.randomOpsType41;
        break;
      case 101:
        allOps = ArrayIds.randomOpsType101;
        break;
      case 2:
        allOps = ArrayIds.randomOpsType2;
        break;
      case 61:
        allOps = ArrayIds.randomOpsType6;
        break;
    }
    String[] ops = context.getResources().getStringArray(allOps);
    Set<String> defaultOpsSet = new HashSet<>(Arrays.asList(ops));

    // The key appends the type number, so type 31 reads PREF_SETTINGS_RANDOM_OPS31; the defaults
    // apply only when that key has no stored set.
    return Prefs.peekInstance()
        .getStringSet("PREF_SETTINGS_RANDOM_OPS" + type, defaultOpsSet);
  }
}
