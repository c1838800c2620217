/*
 * Describes one room item as a three-level selection from the user's setting tree: a SettingItem,
 * one of its ChListBeanX children and one of that child's ChListBean entries, plus way, count and
 * remark. It converts to a form map and back, and to and from the nested Server bean, which keeps
 * only the three ids. Server.serverToRoomItem resolves those ids against the setting list from
 * UserManager. Because RoomItem is Serializable, every object it holds must also be serializable
 * when it is written.
 */
package com.brarato.modules.contract.ui.fragment.model;

import com.brarato.form.model.helpers.TripleValue;
import com.brarato.service.entity.response.SettingItem;
import com.brarato.service.manager.UserManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomItem implements Serializable {
    private SettingItem settingItem;
    private SettingItem.ChListBeanX chListBeanX;
    private SettingItem.ChListBeanX.ChListBean chListBean;
    private int way;//交接方式
    /**
     * A RoomItem built with the no-argument constructor starts with count 1, not 0.
     */
    private int count = 1;//数量
    private String remark;

    public RoomItem() {
    }

    public RoomItem(SettingItem settingItem, SettingItem.ChListBeanX chListBeanX, SettingItem.ChListBeanX.ChListBean chListBean, int way, int count, String remark) {
        this.settingItem = settingItem;
        this.chListBeanX = chListBeanX;
        this.chListBean = chListBean;
        this.way = way;
        this.count = count;
        this.remark = remark;
    }

    public SettingItem getSettingItem() {
        return settingItem;
    }

    public void setSettingItem(SettingItem settingItem) {
        this.settingItem = settingItem;
    }

    public SettingItem.ChListBeanX getChListBeanX() {
        return chListBeanX;
    }

    public void setChListBeanX(SettingItem.ChListBeanX chListBeanX) {
        this.chListBeanX = chListBeanX;
    }

    public SettingItem.ChListBeanX.ChListBean getChListBean() {
        return chListBean;
    }

    public void setChListBean(SettingItem.ChListBeanX.ChListBean chListBean) {
        this.chListBean = chListBean;
    }

    public int getWay() {
        return way;
    }

    public void setWay(int way) {
        this.way = way;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * @return 转KV，填充到表格
     */
    public Map<String, Object> toFormValue() {
        Map<String, Object> mMap = new HashMap<>();
        // The three levels travel together as one TripleValue under "TYPE"; formValueToRoomItem
        // unpacks them in the same order with getL, getC and getR.
        mMap.put("TYPE", new TripleValue<>(getSettingItem(), getChListBeanX(), getChListBean()));
        mMap.put("count", getCount());
        // way is stored as a boolean that is true only when way equals 1; for example, way 2 gives
        // false.
        mMap.put("way", getWay() == 1);
        mMap.put("remark", getRemark());
        return mMap;
    }

    /**
     * Requires a non-null "TYPE" entry, since its parts are read without a check. count is not
     * read from the map, so it keeps its current value.
     */
    public void formValueToRoomItem(Map<String, Object> mMap) {
        TripleValue<SettingItem, SettingItem.ChListBeanX, SettingItem.ChListBeanX.ChListBean> sVal = (TripleValue<SettingItem, SettingItem.ChListBeanX, SettingItem.ChListBeanX.ChListBean>) mMap.get("TYPE");
        this.setSettingItem(sVal.getL());
        this.setChListBeanX(sVal.getC());
        this.setChListBean(sVal.getR());
        this.setWay((int) mMap.get("way"));
        this.setRemark((String) mMap.get("remark"));
    }

    /**
     * 提交服务器
     */
    public static class Server {
        /**
         * Keeps only the ids of the three levels, along with way, count and remark.
         */
        private int typeId;
        private int subTypeId;
        private int itemId;
        private int way;
        private int count;
        private String remark;

        public Server(int typeId, int subTypeId, int itemId, int way, int count, String remark) {
            this.typeId = typeId;
            this.subTypeId = subTypeId;
            this.itemId = itemId;
            this.way = way;
            this.count = count;
            this.remark = remark;
        }

        public int getTypeId() {
            return typeId;
        }

        public int getSubTypeId() {
            return subTypeId;
        }

        public int getItemId() {
            return itemId;
        }

        public int getWay() {
            return way;
        }

        public int getCount() {
            return count;
        }

        public String getRemark() {
            return remark;
        }

        /**
         * Resolves each level only inside the one found above it. A missing type id leaves all
         * three levels null, and a missing subtype id leaves the last two null. The first two
         * levels take the first match.
         */
        public RoomItem serverToRoomItem() {
            SettingItem _settingItem = null;
            SettingItem.ChListBeanX _chListBeanX = null;
            SettingItem.ChListBeanX.ChListBean _chListBean = null;
            List<SettingItem> settingItems = UserManager.getInstance().getSettingItems();
            for (SettingItem settingItem : settingItems) {
                if (settingItem.getId() == this.getTypeId()) {
                    _settingItem = settingItem;
                    break;
                }
            }
            if (_settingItem != null) {
                for (SettingItem.ChListBeanX chListBeanX : _settingItem.getChList()) {
                    if (chListBeanX.getId() == this.getSubTypeId()) {
                        _chListBeanX = chListBeanX;
                        break;
                    }
                }
            }
            if (_chListBeanX != null) {
                // This loop has no break, so if several items share the id, the last one is kept.
                for (SettingItem.ChListBeanX.ChListBean chListBean : _chListBeanX.getChList()) {
                    if (chListBean.getId() == this.getItemId()) {
                        _chListBean = chListBean;
                    }
                }
            }
            return new RoomItem(_settingItem, _chListBeanX, _chListBean, this.getWay(), this.getCount(), this.getRemark());
        }
    }

    /**
     * All three levels must be set; a null level makes its getId call throw NullPointerException.
     */
    public Server toServer() {
        return new Server(this.getSettingItem().getId(), this.getChListBeanX().getId(),
                this.getChListBean().getId(), this.getWay(), this.getCount(), this.getRemark());
    }
}
