/*
 * Holds a three-level tree of string ids and names: each CityBean owns a list of CityAreaBean, and
 * each CityAreaBean owns a list of DistinctListBean. The classes only have paired getters and
 * setters and no logic. Every list is returned as stored, and no field starts with a default, so
 * an unset list reads null rather than empty.
 */
package com.brarato.service.entity.response;

import java.util.List;

/**
 * Areas and roads per city, as GsonResponseBodyConverterCityArea reads them: city id, then area
 * id with its name, then road id with its name.
 */
public class CityAreaResponse {

    /**
     * Null until setCity is called, because no empty list is created up front.
     */
    private List<CityBean> city;

    public List<CityBean> getCity() {
        return city;
    }

    public void setCity(List<CityBean> city) {
        this.city = city;
    }

    public static class CityBean {

        /**
         * Ids at every level of the tree are strings, not numbers.
         */
        private String id;

        private List<CityAreaBean> cityArea;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<CityAreaBean> getCityArea() {
            return cityArea;
        }

        public void setCityArea(List<CityAreaBean> cityArea) {
            this.cityArea = cityArea;
        }

        public static class CityAreaBean {

            private String id;

            private String name;

            /**
             * Null when nothing was set, so code walking the tree must check each level before
             * iterating it.
             */
            private List<DistinctListBean> distinctListBeanList;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<DistinctListBean> getDistinctListBeanList() {
                return distinctListBeanList;
            }

            public void setDistinctListBeanList(List<DistinctListBean> distinctListBeanList) {
                this.distinctListBeanList = distinctListBeanList;
            }

            /**
             * The innermost level, with only an id and a name and no list below it.
             */
            public static class DistinctListBean {

                private String id;

                private String name;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
