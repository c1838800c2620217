/*
 * Holds a type code plus apartment, room and building-house counts as plain ints, each 0 until
 * set; nothing here checks the type or relates the three counts to each other.
 */
package com.brarato.service.entity.response;

/**
 * 获取数量
 */

public class HouseCountResponse {

    private int type;
    private int aptCount;
    private int roomCount;
    private int buildingHouseCount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAptCount() {
        return aptCount;
    }

    public void setAptCount(int aptCount) {
        this.aptCount = aptCount;
    }

    public int getRoomCount() {
        return roomCount;
    }

    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    public int getBuildingHouseCount() {
        return buildingHouseCount;
    }

    public void setBuildingHouseCount(int buildingHouseCount) {
        this.buildingHouseCount = buildingHouseCount;
    }
}
