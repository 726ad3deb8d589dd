/*
 * Builds lists of newly constructed item objects in a fixed order, keyed either by a level number
 * from 1 to 9 or by a group number from 1 to 15. createLevelItems and createGroupItems each turn
 * one number into its items, and getItemsUpTo and getAllItemsUpTo join those lists from 1 up to a
 * bound. getDefaultItems and getAllItems fix those bounds at 9 and 15. Only level items are
 * stamped with their position and level after construction; group items are returned as built. The
 * class holds no fields, so every call returns a new list of new instances.
 */
package itemcatalog;

import shape.Level1Shape1;
import shape.Level1Shape2;
import shape.Level1Shape3;
import shape.Level1Shape4;
import shape.Level1Shape5;
import shape.Level1Shape6;
import shape.Level1Shape7;
import shape.Level1Shape8;
import shape.Level2Shape1;
import shape.Level2Shape2;
import shape.Level2Shape3;
import shape.Level2Shape4;
import shape.Level2Shape5;
import shape.Level2Shape6;
import shape.Level2Shape7;
import shape.Level2Shape8;
import shape.Level2Shape9;
import shape.Level2Shape10;
import shape.Level2Shape11;
import shape.Level2Shape12;
import shape.Level2Shape13;
import shape.Level2Shape14;
import shape.Level2Shape15;
import shape.Level2Shape16;
import shape.Level2Shape17;
import shape.Level2Shape18;
import shape.Level2Shape19;
import shape.Level2Shape20;
import shape.Level2Shape21;
import shape.Level2Shape22;
import shape.Level2Shape23;
import shape.Level2Shape24;
import shape.Level2Shape25;
import shape.Level2Shape26;
import shape.Level2Shape28;
import shape.Level3Shape1;
import shape.Level3Shape2;
import shape.Level3Shape3;
import shape.Level3Shape4;
import shape.Level3Shape5;
import shape.Level3Shape6;
import shape.Level3Shape7;
import shape.Level3Shape9;
import shape.Level3Shape10;
import shape.Level3Shape11;
import shape.Level3Shape12;
import shape.Level3Shape13;
import shape.Level3Shape14;
import shape.Level3Shape15;
import shape.Level3Shape16;
import shape.Level3Shape17;
import shape.Level3Shape18;
import shape.Level3Shape19;
import shape.Level3Shape20;
import shape.Level3Shape21;
import shape.Level3Shape22;
import shape.Level3Shape23;
import shape.Level3Shape24;
import shape.Level3Shape25;
import shape.Level3Shape26;
import shape.Level3Shape27;
import shape.Level3Shape28;
import shape.Level4Shape1;
import shape.Level4Shape2;
import shape.Level4Shape3;
import shape.Level4Shape4;
import shape.Level4Shape5;
import shape.Level4Shape6;
import shape.Level4Shape7;
import shape.Level4Shape8;
import shape.Level4Shape9;
import shape.Level4Shape10;
import shape.Level4Shape11;
import shape.Level4Shape14;
import shape.Level4Shape15;
import shape.Level4Shape16;
import shape.Level4Shape17;
import shape.Level4Shape18;
import shape.Level4Shape19;
import shape.Level4Shape20;
import shape.Level4Shape21;
import shape.Level4Shape22;
import shape.Level4Shape23;
import shape.Level4Shape24;
import shape.Level4Shape25;
import shape.Level4Shape26;
import shape.Level4Shape27;
import shape.Level4Shape28;
import shape.Level4Shape29;
import shape.Level4Shape30;
import shape.Level4Shape31;
import shape.Level4Shape32;
import shape.Level5Shape1;
import shape.Level5Shape2;
import shape.Level5Shape3;
import shape.Level5Shape4;
import shape.Level5Shape5;
import shape.Level5Shape8;
import shape.Level5Shape9;
import shape.Level6Shape1;
import shape.Level6Shape2;
import shape.Level6Shape3;
import shape.Level6Shape4;
import shape.Level6Shape5;
import shape.Level6Shape6;
import shape.Level6Shape7;
import shape.Level6Shape8;
import shape.Level6Shape9;
import shape.Level6Shape10;
import shape.Level6Shape11;
import shape.Level6Shape12;
import shape.Level7Shape1;
import shape.Level7Shape2;
import shape.Level7Shape3;
import shape.Level7Shape4;
import shape.Level7Shape5;
import shape.Level7Shape6;
import shape.Level7Shape7;
import shape.Level7Shape8;
import shape.Level7Shape9;
import shape.Level8Shape1;
import shape.Level8Shape3;
import shape.Level8Shape4;
import shape.Level8Shape5;
import shape.Level8Shape6;
import shape.Level9Shape1;
import shape.Level9Shape2;
import shape.Level9Shape3;
import shape.Level9Shape4;
import shape.Level9Shape5;
import shape.Level9Shape6;
import shape.QuadrantShape;
import shape.CurvedDiamondShape;
import shape.PuzzleShape;
import shape.TripleTriangleShape;
import shape.HexagonPairShape;
import shape.SplitSquareShape;
import shape.PetalDiamondShape;
import shape.CollageLayout;

import collage.CollageModel;
import app.collage.CollageRenderer;

import app.fuzzy.SegmentedCurveEight;
import app.fuzzy.WobbleCurve;
import app.fuzzy.EightBandCurve;
import app.fuzzy.RuleSet8;
import app.fuzzy.CellTable8;
import app.fuzzy.PatchLayout19;
import app.fuzzy.QuarticQuadElement;
import app.fuzzy.QuadraticQuadElement;
import app.fuzzy.Tile9;
import app.fuzzy.FuzzySet9;
import app.fuzzy.ElasticCurve;
import app.fuzzy.NineStepCurve;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract and made only of static methods, so it cannot be instantiated directly and is used
 * purely through its static entry points.
 */
public abstract class ItemCatalog {
    /**
     * Returns all 138 level items: 8 from level 1, 28 each from levels 2 and 3, 32 from level 4, 9
     * from level 5, 12 from level 6, 9 from level 7 and 6 each from levels 8 and 9. The bound 9 is
     * the highest level createLevelItems has a case for, so raising it adds nothing.
     */
    public static List getDefaultItems() {
        return getItemsUpTo(9);
    }

    /**
     * Joins createLevelItems(1) through createLevelItems(maxLevel) in ascending order, so lower
     * levels always come first. A maxLevel of 0 or less gives an empty list, and values above 9
     * add only empty lists, so getItemsUpTo(12) equals getItemsUpTo(9). Example: getItemsUpTo(2)
     * puts the 8 level-1 items at list positions 0 to 7 and the 28 level-2 items at 8 to 35, while
     * the stored indexes of the level-2 items restart at 0.
     */
    public static List getItemsUpTo(int maxLevel) {
        // A new list on every call, filled with newly built items, so a caller can change it
        // without affecting later calls.
        List items = new ArrayList();
        for (int level = 1; level <= maxLevel; level++) {
            items.addAll(createLevelItems(level));
        }
        return items;
    }

    /**
     * Returns all 150 group items: 1 from group 1, 9 from group 2, 16 from group 3, 20 from group
     * 4, 34 from group 5, 16 from group 6 and 6 from each of groups 7 to 15. None of them gets an
     * index or level set along the way.
     */
    public static List getAllItems() {
        return getAllItemsUpTo(15);
    }

    /**
     * The same joining as getItemsUpTo, but over createGroupItems. A bound of 0 or less gives an
     * empty list, and anything above 15 adds nothing. Example: getAllItemsUpTo(3) returns 1 + 9 +
     * 16 = 26 items, with group 1's single item first.
     */
    public static List getAllItemsUpTo(int maxGroup) {
        List items = new ArrayList();
        for (int group = 1; group <= maxGroup; group++) {
            items.addAll(createGroupItems(group));
        }
        return items;
    }

    /**
     * Builds the items of one level, then stamps each with its zero-based position and the level
     * number. Levels outside 1 to 9 match no case, so the list stays empty, the stamping loop runs
     * zero times and an empty list comes back without error. The order of the add calls inside a
     * case decides every item's index, so inserting or moving a line renumbers every later item in
     * that level.
     */
    public static List createLevelItems(int level) {
        ArrayList items = new ArrayList();
        // Starts at 0 on every call, so indexes restart for each level and items from different
        // levels can share an index.
        int index = 0;
        switch (level) {
            // 8 items with indexes 0 to 7, each one less than the number in its class name.
            case 1:
                items.add(new Level1Shape1());
                items.add(new Level1Shape2());
                items.add(new Level1Shape3());
                items.add(new Level1Shape4());
                items.add(new Level1Shape5());
                items.add(new Level1Shape6());
                items.add(new Level1Shape7());
                items.add(new Level1Shape8());
                break;
            // 28 items. HexagonPairShape takes position 26, between Level2Shape26 and
            // Level2Shape28, so Level2Shape28 ends up with index 27.
            case 2:
                items.add(new Level2Shape1());
                items.add(new Level2Shape2());
                items.add(new Level2Shape3());
                items.add(new Level2Shape4());
                items.add(new Level2Shape5());
                items.add(new Level2Shape6());
                items.add(new Level2Shape7());
                items.add(new Level2Shape8());
                items.add(new Level2Shape9());
                items.add(new Level2Shape10());
                items.add(new Level2Shape11());
                items.add(new Level2Shape12());
                items.add(new Level2Shape13());
                items.add(new Level2Shape14());
                items.add(new Level2Shape15());
                items.add(new Level2Shape16());
                items.add(new Level2Shape17());
                items.add(new Level2Shape18());
                items.add(new Level2Shape19());
                items.add(new Level2Shape20());
                items.add(new Level2Shape21());
                items.add(new Level2Shape22());
                items.add(new Level2Shape23());
                items.add(new Level2Shape24());
                items.add(new Level2Shape25());
                items.add(new Level2Shape26());
                items.add(new HexagonPairShape());
                items.add(new Level2Shape28());
                break;
            // 28 items. TripleTriangleShape sits at position 7, right after Level3Shape7, so
            // Level3Shape9 gets index 8, and from there on each numbered class has an index one
            // less than its number.
            case 3:
                items.add(new Level3Shape1());
                items.add(new Level3Shape2());
                items.add(new Level3Shape3());
                items.add(new Level3Shape4());
                items.add(new Level3Shape5());
                items.add(new Level3Shape6());
                items.add(new Level3Shape7());
                items.add(new TripleTriangleShape());
                items.add(new Level3Shape9());
                items.add(new Level3Shape10());
                items.add(new Level3Shape11());
                items.add(new Level3Shape12());
                items.add(new Level3Shape13());
                items.add(new Level3Shape14());
                items.add(new Level3Shape15());
                items.add(new Level3Shape16());
                items.add(new Level3Shape17());
                items.add(new Level3Shape18());
                items.add(new Level3Shape19());
                items.add(new Level3Shape20());
                items.add(new Level3Shape21());
                items.add(new Level3Shape22());
                items.add(new Level3Shape23());
                items.add(new Level3Shape24());
                items.add(new Level3Shape25());
                items.add(new Level3Shape26());
                items.add(new Level3Shape27());
                items.add(new Level3Shape28());
                break;
            // 32 items. QuadrantShape and SplitSquareShape fill positions 11 and 12, so
            // Level4Shape14 gets index 13 and Level4Shape32 gets index 31.
            case 4:
                items.add(new Level4Shape1());
                items.add(new Level4Shape2());
                items.add(new Level4Shape3());
                items.add(new Level4Shape4());
                items.add(new Level4Shape5());
                items.add(new Level4Shape6());
                items.add(new Level4Shape7());
                items.add(new Level4Shape8());
                items.add(new Level4Shape9());
                items.add(new Level4Shape10());
                items.add(new Level4Shape11());
                items.add(new QuadrantShape());
                items.add(new SplitSquareShape());
                items.add(new Level4Shape14());
                items.add(new Level4Shape15());
                items.add(new Level4Shape16());
                items.add(new Level4Shape17());
                items.add(new Level4Shape18());
                items.add(new Level4Shape19());
                items.add(new Level4Shape20());
                items.add(new Level4Shape21());
                items.add(new Level4Shape22());
                items.add(new Level4Shape23());
                items.add(new Level4Shape24());
                items.add(new Level4Shape25());
                items.add(new Level4Shape26());
                items.add(new Level4Shape27());
                items.add(new Level4Shape28());
                items.add(new Level4Shape29());
                items.add(new Level4Shape30());
                items.add(new Level4Shape31());
                items.add(new Level4Shape32());
                break;
            // 9 items. CurvedDiamondShape and PetalDiamondShape take positions 5 and 6, which
            // leaves Level5Shape8 and Level5Shape9 at indexes 7 and 8.
            case 5:
                items.add(new Level5Shape1());
                items.add(new Level5Shape2());
                items.add(new Level5Shape3());
                items.add(new Level5Shape4());
                items.add(new Level5Shape5());
                items.add(new CurvedDiamondShape());
                items.add(new PetalDiamondShape());
                items.add(new Level5Shape8());
                items.add(new Level5Shape9());
                break;
            // 12 items with indexes 0 to 11, each one less than the class number.
            case 6:
                items.add(new Level6Shape1());
                items.add(new Level6Shape2());
                items.add(new Level6Shape3());
                items.add(new Level6Shape4());
                items.add(new Level6Shape5());
                items.add(new Level6Shape6());
                items.add(new Level6Shape7());
                items.add(new Level6Shape8());
                items.add(new Level6Shape9());
                items.add(new Level6Shape10());
                items.add(new Level6Shape11());
                items.add(new Level6Shape12());
                break;
            // 9 items with indexes 0 to 8.
            case 7:
                items.add(new Level7Shape1());
                items.add(new Level7Shape2());
                items.add(new Level7Shape3());
                items.add(new Level7Shape4());
                items.add(new Level7Shape5());
                items.add(new Level7Shape6());
                items.add(new Level7Shape7());
                items.add(new Level7Shape8());
                items.add(new Level7Shape9());
                break;
            // 6 items. PuzzleShape takes index 1, and Level8Shape3 to Level8Shape6 get indexes 2
            // to 5.
            case 8:
                items.add(new Level8Shape1());
                items.add(new PuzzleShape());
                items.add(new Level8Shape3());
                items.add(new Level8Shape4());
                items.add(new Level8Shape5());
                items.add(new Level8Shape6());
                break;
            // 6 items with indexes 0 to 5. This is the highest level with a case, which matches
            // the bound used by getDefaultItems.
            case 9:
                items.add(new Level9Shape1());
                items.add(new Level9Shape2());
                items.add(new Level9Shape3());
                items.add(new Level9Shape4());
                items.add(new Level9Shape5());
                items.add(new Level9Shape6());
                break;
        }
        // Each item gets its position within the level and the level number
        int itemCount = items.size();
        // Runs once per item added by the switch. The loop neither adds nor removes items, so
        // reading the size once beforehand gives the right count.
        for (int position = 0; position < itemCount; position++) {
            // Every item added above must be a CollageModel, a CollageRenderer and a CollageLayout
            // at once. Otherwise a ClassCastException stops the loop, leaving earlier items
            // already configured and the list never returned.
            CollageModel item = (CollageModel) items.get(position);
            ((CollageRenderer) item).setIndex(index);
            ((CollageLayout) item).setLevel(level);
            // Incremented only after both setters, so the first item gets index 0 and the last
            // gets the list size minus one.
            index++;
        }
        // Returns the list built above, now holding stamped items in the order of the add calls.
        return items;
    }

    /**
     * Builds the items of one group in the order of the add calls, with no stamping and no casts,
     * so nothing here requires the items to share a type. Group numbers outside 1 to 15 hit no
     * case and return an empty list.
     */
    public static List createGroupItems(int group) {
        List items = new ArrayList();
        switch (group) {
            // A single item.
            case 1:
                items.add(new app.fuzzy.PatchLayout12());
                break;
            // 9 items.
            case 2:
                items.add(new app.fuzzy.LinearRampCurve());
                items.add(new app.fuzzy.ShortRampCurve());
                items.add(new app.fuzzy.EaseInOutCurve2());
                items.add(new app.fuzzy.SegmentElement());
                items.add(new app.fuzzy.CellTable2());
                items.add(new app.fuzzy.PatchLayout22());
                items.add(new app.fuzzy.LinearTriangleElement());
                items.add(new app.fuzzy.Tile2());
                items.add(new app.fuzzy.FuzzySet2());
                break;
            // 16 items.
            case 3:
                items.add(new app.fuzzy.CurveSetupThree());
                items.add(new app.fuzzy.StateGraphD());
                items.add(new app.fuzzy.MembershipRulesThree());
                items.add(new app.fuzzy.SplineBasisQuadratic());
                items.add(new app.fuzzy.ThreeCellLayout());
                items.add(new app.fuzzy.LayoutGrid3());
                items.add(new app.fuzzy.Curve3());
                items.add(new app.fuzzy.FuzzyRuleSet3());
                items.add(new app.fuzzy.TripleCurve());
                items.add(new app.fuzzy.CurvePresetB());
                items.add(new app.fuzzy.RuleBaseTwoPeaks());
                items.add(new app.fuzzy.PatchLayout1());
                items.add(new app.fuzzy.CurveSpline3());
                items.add(new app.fuzzy.SegmentedCurveThree());
                items.add(new app.fuzzy.ShakeCurve());
                items.add(new app.fuzzy.ThreeBandCurve());
                break;
            // 20 items.
            case 4:
                items.add(new app.fuzzy.RuleSet4());
                items.add(new app.fuzzy.CubicSegmentElement());
                items.add(new app.fuzzy.CellTable4());
                items.add(new app.fuzzy.SplitCurve());
                items.add(new app.fuzzy.CurveSetupFour());
                items.add(new app.fuzzy.StateGraphE());
                items.add(new app.fuzzy.MembershipRulesFour());
                items.add(new app.fuzzy.PatchLayout42());
                items.add(new app.fuzzy.CubicTriangleElement());
                items.add(new app.fuzzy.Tile4());
                items.add(new app.fuzzy.FuzzySet4());
                items.add(new app.fuzzy.EaseInCurve());
                items.add(new app.fuzzy.FourStepCurve());
                items.add(new app.fuzzy.QuadGrid4());
                items.add(new app.fuzzy.SplineBasisAlt());
                items.add(new app.fuzzy.FourCellLayout());
                items.add(new app.fuzzy.LayoutGrid4());
                items.add(new app.fuzzy.Curve4());
                items.add(new app.fuzzy.FuzzyRuleSet4());
                items.add(new app.fuzzy.QuadCurve());
                break;
            // 34 items, the largest group.
            case 5:
                items.add(new app.fuzzy.CurvePresetC());
                items.add(new app.fuzzy.RuleBaseThirteenSets());
                items.add(new app.fuzzy.PatchLayout2());
                items.add(new app.fuzzy.CurveSpline5());
                items.add(new app.fuzzy.SegmentedCurveFive());
                items.add(new app.fuzzy.BounceCurve());
                items.add(new app.fuzzy.CurvePresetD());
                items.add(new app.fuzzy.RuleBaseSixteenSets());
                items.add(new app.fuzzy.PatchLayout3());
                items.add(new app.fuzzy.PulseCurve());
                items.add(new app.fuzzy.FivePatchCurve());
                items.add(new app.fuzzy.RuleSet5());
                items.add(new app.fuzzy.TriangleElement());
                items.add(new app.fuzzy.CellTable5());
                items.add(new app.fuzzy.PatchLayout5());
                items.add(new app.fuzzy.QuarticTriangleElement());
                items.add(new app.fuzzy.Tile5());
                items.add(new app.fuzzy.FuzzySet5());
                items.add(new app.fuzzy.EaseInOutCurve());
                items.add(new app.fuzzy.FiveStepCurve());
                items.add(new app.fuzzy.CurveSetupFive());
                items.add(new app.fuzzy.StateGraphA());
                items.add(new app.fuzzy.StateGraphF());
                items.add(new app.fuzzy.MembershipRulesFive());
                items.add(new app.fuzzy.SplineBasisCubic());
                items.add(new app.fuzzy.FiveCellLayout());
                items.add(new app.fuzzy.LayoutGrid5());
                items.add(new app.fuzzy.Curve5());
                items.add(new app.fuzzy.FuzzyRuleSet5());
                items.add(new app.fuzzy.CurveGrid5());
                items.add(new app.fuzzy.UniformBandCurve());
                items.add(new app.fuzzy.StepCurve());
                items.add(new app.fuzzy.SevenSegmentCurve());
                items.add(new app.fuzzy.BoundedRuleSet());
                break;
            // 16 items.
            case 6:
                items.add(new app.fuzzy.QuadraticTriangleElement());
                items.add(new app.fuzzy.CellTable6());
                items.add(new app.fuzzy.PatchLayout6());
                items.add(new app.fuzzy.QuinticTriangleElement());
                items.add(new app.fuzzy.Tile6());
                items.add(new app.fuzzy.FuzzySet6());
                items.add(new app.fuzzy.BounceCurve3());
                items.add(new app.fuzzy.SixStepCurve());
                items.add(new app.fuzzy.CurveSetupSix());
                items.add(new app.fuzzy.StateGraphB());
                items.add(new app.fuzzy.MembershipRulesSixA());
                items.add(new app.fuzzy.MembershipRulesSixB());
                items.add(new app.fuzzy.SplineBasisSextic());
                items.add(new app.fuzzy.SixCellLayout());
                items.add(new app.fuzzy.LayoutGrid6());
                items.add(new app.fuzzy.Curve6());
                break;
            // 6 items. Groups 7 through 15 each hold exactly 6.
            case 7:
                items.add(new app.fuzzy.FuzzyRuleSet7());
                items.add(new app.fuzzy.SpikeCurve());
                items.add(new app.fuzzy.CurvePresetE());
                items.add(new app.fuzzy.RuleBaseSeventeenOutputs());
                items.add(new app.fuzzy.PatchLayout4());
                items.add(new app.fuzzy.CurveSpline7());
                break;
            // These classes are named through imports instead of fully qualified names, which has
            // the same effect. 6 items.
            case 8:
                items.add(new SegmentedCurveEight());
                items.add(new WobbleCurve());
                items.add(new EightBandCurve());
                items.add(new RuleSet8());
                items.add(new CellTable8());
                items.add(new PatchLayout19());
                break;
            // Also named through imports. 6 items.
            case 9:
                items.add(new QuarticQuadElement());
                items.add(new QuadraticQuadElement());
                items.add(new Tile9());
                items.add(new FuzzySet9());
                items.add(new ElasticCurve());
                items.add(new NineStepCurve());
                break;
            // 6 items.
            case 10:
                items.add(new app.fuzzy.Curve10());
                items.add(new app.fuzzy.FuzzyRuleSet10());
                items.add(new app.fuzzy.WaveCurve());
                items.add(new app.fuzzy.CurvePresetF());
                items.add(new app.fuzzy.RuleBaseNineSets());
                items.add(new app.fuzzy.PatchLayout10());
                break;
            case 11:
                items.add(new app.fuzzy.CurveSpline11());
                items.add(new app.fuzzy.SegmentedCurveEleven());
                items.add(new app.fuzzy.BackCurve());
                items.add(new app.fuzzy.ElevenBandCurve());
                items.add(new app.fuzzy.HighOrderElement());
                items.add(new app.fuzzy.CellTable11());
                break;
            case 12:
                items.add(new app.fuzzy.PatchLayout122());
                items.add(new app.fuzzy.Tile12());
                items.add(new app.fuzzy.FuzzySet12());
                items.add(new app.fuzzy.SteppedCurve());
                items.add(new app.fuzzy.EaseOutCurve());
                items.add(new app.fuzzy.TwelveStepCurve());
                break;
            case 13:
                items.add(new app.fuzzy.CurveSetupThirteen());
                items.add(new app.fuzzy.StateGraphC());
                items.add(new app.fuzzy.MembershipRulesThirteen());
                items.add(new app.fuzzy.EasingTable());
                items.add(new app.fuzzy.SplineBasisLong());
                items.add(new app.fuzzy.SplineBasisDense());
                break;
            case 14:
                items.add(new app.fuzzy.LayoutGrid14());
                items.add(new app.fuzzy.Curve14());
                items.add(new app.fuzzy.FuzzyRuleSet14());
                items.add(new app.fuzzy.ZigzagCurve());
                items.add(new app.fuzzy.CurvePresetA());
                items.add(new app.fuzzy.RuleBaseSeventeenSets());
                break;
            case 15:
                items.add(new app.fuzzy.PatchLayout0());
                items.add(new app.fuzzy.CurveSpline15());
                items.add(new app.fuzzy.SegmentedCurveFifteen());
                items.add(new app.fuzzy.BounceCurve15());
                items.add(new app.fuzzy.SegmentedCurveLarge());
                items.add(new app.fuzzy.RuleSet15());
                break;
        }
        // Group lists come back exactly as built, so list order is the only positional information
        // these items carry.
        return items;
    }
}
