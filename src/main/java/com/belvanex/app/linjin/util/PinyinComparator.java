/*
 * Orders CityBo entries by their sort letters: "@" entries go first and "#" entries last, and all
 * other letters compare as plain strings.
 */
package com.belvanex.app.linjin.util;

import com.belvanex.app.linjin.bo.CityBo;

import java.util.Comparator;

public class PinyinComparator implements Comparator<CityBo> {

    @Override
    public int compare(CityBo o1, CityBo o2) {
        if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }

    }

}
