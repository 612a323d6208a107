/*
 * Sorts variant menu items by variant sort order, counting null as 0. Before that, each variant's
 * attributes are sorted by their group's sort order. The whole sort is skipped when the first
 * variant has no variant sort order. Any exception is logged and swallowed, which can leave the
 * lists only partly sorted.
 */
package com.telvelix.bo.ui.explorer.attribute;

import com.telvelix.PosLog;
import com.telvelix.model.Attribute;
import com.telvelix.model.MenuItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SortUtil {

	public static void sortVariants(List<MenuItem> variants) {
		if (variants == null || variants.isEmpty()) {
			return;
		}

		try {
			// Only the first variant is checked; later variants with a null order still sort as 0.
			if (variants.get(0).getVariantSortOrder() == null) {
				return;
			}

			for (Iterator iterator = variants.iterator(); iterator.hasNext();) {
				MenuItem menuItem = (MenuItem) iterator.next();
				if (menuItem.getAttributes() == null) {
					continue;
				}
				Collections.sort(menuItem.getAttributes(), new Comparator<Attribute>() {

					@Override
					public int compare(Attribute o1, Attribute o2) {
						return o1.getGroup().getSortOrder().compareTo(o2.getGroup().getSortOrder());
					}

				});
			}

			Collections.sort(variants, new Comparator<MenuItem>() {

				@Override
				public int compare(MenuItem o1, MenuItem o2) {
					Integer sort1 = o1.getVariantSortOrder();
					if (sort1 == null) {
						sort1 = 0;
					}
					Integer sort2 = o2.getVariantSortOrder();
					if (sort2 == null) {
						sort2 = 0;
					}
					return sort1.compareTo(sort2);
				}
			});
		}
		catch (Exception e) {
			PosLog.error(SortUtil.class, e);
		}
	}
}
