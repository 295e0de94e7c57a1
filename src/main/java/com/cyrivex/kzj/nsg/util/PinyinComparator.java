/*
 * Compares contacts by their sort letter for sorting.
 */
package com.cyrivex.kzj.nsg.util;

import com.cyrivex.kzj.nsg.ycontact.model.SortModel;

import java.util.Comparator;

/**
 * 按首字母排序，"#"排在最后。Contacts under the same letter keep their order, because
 * Collections.sort is stable.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = o1.getSortLetters().equals("#");
        boolean other2 = o2.getSortLetters().equals("#");
        if (other1 || other2) {
            // Two "#" entries tie, and "#" comes after everything else; for example #, B, A sorts
            // to A, B, #, with letters ordered by String.compareTo.
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
