/*
 * Models a house-list result in two levels: the top object holds count and a list of DataBean
 * groups, and each group holds its id, name, houseCount and a childList of ChildListBean rows.
 * Only ChildListBean implements Serializable; the response and its groups do not, so a row can be
 * passed on by itself. The fields are plain mutable values with getters and setters and no checks.
 * Unset lists stay null, and unset primitive fields read 0.
 */
package com.brarato.service.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * 房源列表: houses grouped by estate (楼盘/公寓). count is the number of houses matching the query.
 */
public class HouseContentResponse {

    /**
     * A primitive int, so it reads 0 rather than null when never set.
     */
    private int count;
    /**
     * Null when never set; callers must check it before iterating.
     */
    private List<DataBean> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One estate group and its houses.
     */
    public static class DataBean {

        private int id;
        private String name;
        /**
         * Nothing here keeps houseCount in step with childList.size() or with the top-level count;
         * each is just stored as given.
         */
        private int houseCount;
        private List<ChildListBean> childList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getHouseCount() {
            return houseCount;
        }

        public void setHouseCount(int houseCount) {
            this.houseCount = houseCount;
        }

        public List<ChildListBean> getChildList() {
            return childList;
        }

        public void setChildList(List<ChildListBean> childList) {
            this.childList = childList;
        }

        /**
         * One house or room row. typeId, typeName and typeCounts are not sent by the server: the
         * list screen copies them from the owning group. Serializable because the row is handed to
         * the house detail screen.
         */
        public static class ChildListBean implements Serializable {

            /**
             * The server does not fill these three, so a row that was never copied into keeps 0,
             * null and 0.
             */
            private int typeId;
            private String typeName;
            private int typeCounts;
            /**
             * Primitive ints read 0 when absent, so a 0 here cannot be told apart from a missing
             * id.
             */
            private int houseId;
            private int roomId;
            /**
             * 1 整租, 2 合租.
             */
            private int bizType;
            /**
             * Above 0 for a 独栋 building.
             */
            private int buildingId;
            /**
             * Like houseId and roomId, this reads 0 when the row has no value for it.
             */
            private int contractId;
            /**
             * addressFull is a separate field; nothing in this class joins address1 and address2
             * to build it.
             */
            private String address1;
            private String address2;
            private String addressFull;
            /**
             * 0 已预定, 1 将搬入; null when the house has no reservation.
             */
            private Integer orderConstate;
            /**
             * 0 未知, 1 主卧, 2 次卧, other 客卧.
             */
            private int roomType;
            /**
             * Room counts are separate ints, each 0 when absent.
             */
            private int bedRooms;
            private int livingRooms;
            private int bathRooms;
            /**
             * A float keeps only about seven significant digits, so 12345.67 is stored as
             * 12345.669921875; round before showing or comparing amounts.
             */
            private float price;
            private float contractPrice;
            /**
             * A plain int code with no named constants in this class.
             */
            private int decorate;
            /**
             * 1 空置, 4 已出租.
             */
            private int status;
            /**
             * Kept as text, not as a number of days, so arithmetic on it needs parsing first.
             */
            private String vacancyDay;
            private int overed;
            /**
             * Orientation arrives as ready-made text rather than as an id.
             */
            private String orientationStr;
            private String flatmateName;
            private String thumbnailFull;
            /**
             * 0 when the house has not been published.
             */
            private int isListed;

            public int getTypeId() {
                return typeId;
            }

            /**
             * This setter, and the setters of typeName and typeCounts, are how the list screen
             * fills these fields on each row.
             */
            public void setTypeId(int typeId) {
                this.typeId = typeId;
            }

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public int getTypeCounts() {
                return typeCounts;
            }

            public void setTypeCounts(int typeCounts) {
                this.typeCounts = typeCounts;
            }

            public int getHouseId() {
                return houseId;
            }

            public void setHouseId(int houseId) {
                this.houseId = houseId;
            }

            public int getRoomId() {
                return roomId;
            }

            public void setRoomId(int roomId) {
                this.roomId = roomId;
            }

            public int getBizType() {
                return bizType;
            }

            public void setBizType(int bizType) {
                this.bizType = bizType;
            }

            public int getBuildingId() {
                return buildingId;
            }

            public void setBuildingId(int buildingId) {
                this.buildingId = buildingId;
            }

            public int getContractId() {
                return contractId;
            }

            public void setContractId(int contractId) {
                this.contractId = contractId;
            }

            public String getAddress1() {
                return address1;
            }

            public void setAddress1(String address1) {
                this.address1 = address1;
            }

            public String getAddress2() {
                return address2;
            }

            public void setAddress2(String address2) {
                this.address2 = address2;
            }

            public String getAddressFull() {
                return addressFull;
            }

            public void setAddressFull(String addressFull) {
                this.addressFull = addressFull;
            }

            /**
             * Returns a boxed Integer that is null without a reservation. Assigning it to an int
             * unboxes it, which throws NullPointerException in that case, so test for null first.
             */
            public Integer getOrderConstate() {
                return orderConstate;
            }

            public void setOrderConstate(Integer orderConstate) {
                this.orderConstate = orderConstate;
            }

            public int getRoomType() {
                return roomType;
            }

            public void setRoomType(int roomType) {
                this.roomType = roomType;
            }

            public int getBedRooms() {
                return bedRooms;
            }

            public void setBedRooms(int bedRooms) {
                this.bedRooms = bedRooms;
            }

            public int getLivingRooms() {
                return livingRooms;
            }

            public void setLivingRooms(int livingRooms) {
                this.livingRooms = livingRooms;
            }

            public int getBathRooms() {
                return bathRooms;
            }

            public void setBathRooms(int bathRooms) {
                this.bathRooms = bathRooms;
            }

            /**
             * price and contractPrice are separate floats, and nothing here derives one from the
             * other.
             */
            public float getPrice() {
                return price;
            }

            public void setPrice(float price) {
                this.price = price;
            }

            public float getContractPrice() {
                return contractPrice;
            }

            public void setContractPrice(float contractPrice) {
                this.contractPrice = contractPrice;
            }

            public int getDecorate() {
                return decorate;
            }

            public void setDecorate(int decorate) {
                this.decorate = decorate;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getVacancyDay() {
                return vacancyDay;
            }

            public void setVacancyDay(String vacancyDay) {
                this.vacancyDay = vacancyDay;
            }

            public int getOvered() {
                return overed;
            }

            public void setOvered(int overed) {
                this.overed = overed;
            }

            public String getOrientationStr() {
                return orientationStr;
            }

            public void setOrientationStr(String orientationStr) {
                this.orientationStr = orientationStr;
            }

            public String getFlatmateName() {
                return flatmateName;
            }

            public void setFlatmateName(String flatmateName) {
                this.flatmateName = flatmateName;
            }

            public String getThumbnailFull() {
                return thumbnailFull;
            }

            public void setThumbnailFull(String thumbnailFull) {
                this.thumbnailFull = thumbnailFull;
            }

            /**
             * A primitive int, so a missing value reads 0, the same as the unpublished state.
             */
            public int getIsListed() {
                return isListed;
            }

            public void setIsListed(int isListed) {
                this.isListed = isListed;
            }
        }
    }
}
