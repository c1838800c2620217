/*
 * Holds a three-level tree of id/name pairs, each level a static nested class, and all three
 * implement Serializable, so a whole tree can be serialized if its lists are too. No setter or
 * constructor assigns any field, so values stay 0 and null unless set reflectively, such as by a
 * JSON parser.
 */
package com.brarato.service.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * A room item type of the settings tree: type, then sub-type (ChListBeanX), then item (ChListBean).
 */
public class SettingItem implements Serializable {

    private int id;

    private String name;

    /**
     * The getters hand out this same list, not a copy, so changes made through it alter the item.
     */
    private List<ChListBeanX> chList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ChListBeanX> getChList() {
        return chList;
    }

    public static class ChListBeanX implements Serializable {

        private int id;

        private String name;

        private List<ChListBean> chList;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ChListBean> getChList() {
            return chList;
        }

        public static class ChListBean implements Serializable {

            private int id;

            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
