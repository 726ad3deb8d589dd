/*
 * Collects float samples per string key into FloatStat accumulators, but only after
 * setEnabled(true) has been called. While disabled, setFloat returns at once and creates no
 * entries.
 */
package view.state;

import androidx.appcompat.app.x_2;
import androidx.collection.ArraySet;

import util.ScoredItem;
import stats.FloatStat;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class StateTracker {
	private boolean enabled = false;

	private final Set pendingViews = new ArraySet();

	private final Map states = new HashMap<>();

	/**
	 * Orders ScoredItem objects by their float score, highest first, and treats equal scores as
	 * equal.
	 */
	private final Comparator scoreComparator = new Comparator() {
        @Override
        public int compare(Object p1, Object p2) {
            float s1 = (Float) ((ScoredItem)p1).score;
            float s2 = (Float) ((ScoredItem)p2).score;
            if (s2 > s1) return 1;
            if (s1 > s2) return -1;
            return 0;
        }
    };

	public void setFloat(String key, float value) {
		if (!enabled) return;
		// The first value for a key creates its FloatStat, and later values for the same key are
		// added to that same object.
		FloatStat stat = (FloatStat) states.get(key);
		if (stat == null) {
			stat = new FloatStat();
			states.put(key, stat);
		}
		stat.add(value);
		if (key.equals("__container")) {
			Iterator iterator = pendingViews.iterator();
			if (iterator.hasNext()) {
				x_2.a(iterator.next());
				throw null;
			}
		}
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
