/*
 * City data read from a file. The fields are public and filled directly by parsing, so callers
 * read them with no getters.
 */
package com.cyrivex.kzj.Beans;

import java.util.List;

/**
 * Cities from assets/city.txt: all of them sorted by their pinyin initials, and the hot ones.
 * hz is the name in characters, jp its pinyin initials (lower case, e.g. "bj" for 北京) and value
 * the city id sent to the server; 0 is no city.
 */
public class CityBean {

    /**
     * Must stay in pinyin-initial order; CityListAdapter works out letter headers and jump
     * positions from that order.
     */
    public List<AllBean> all;
    public List<HotBean> hot;

    public static class AllBean {
        public String hz;
        public String jp;
        public int value;
    }

    public static class HotBean {
        public String hz;
        public String jp;
        public int value;
    }

    /**
     * A city chosen before, read back from the recentcity table.
     */
    public static class RecentBean {
        /**
         * There is no jp, so recent cities carry no letter and appear only in the grid.
         */
        public String hz;
        public int value;
    }
}
