/*
 * Extends AccountInfoEntity with the optional sections of a listtargetinfo.do reply, each under
 * its own infos field. Section 2 is a bare list of AccountInfoEntity, while sections 3, 4 and 5
 * share one shape, Infos3Bean, which pairs a comma-separated id string with a list of DataBean
 * entries. DataBean is itself an AccountInfoEntity with group-only extras, so one type serves
 * friends, accounts and groups. A section the reply leaves out stays null.
 */
package com.rallevel.app.entity;

import java.util.List;

/**
 * 资料信息（listtargetinfo.do）：本人资料，及按标记附带的 2 他人资料、3 好友、4 本人的其他账号、5 所在的群
 */
public class UserInfoEntity extends AccountInfoEntity {

    private Infos2Bean infos2;//2 他人资料
    private Infos3Bean infos3;//3 好友
    /**
     * Reuses Infos3Bean rather than a type of its own, so code that reads friends can read other
     * accounts and groups the same way.
     */
    private Infos3Bean infos4;//4 本人的其他账号
    private Infos3Bean infos5;//5 所在的群

    public Infos2Bean getInfos2() {
        return infos2;
    }

    public void setInfos2(Infos2Bean infos2) {
        this.infos2 = infos2;
    }

    public Infos3Bean getInfos3() {
        return infos3;
    }

    public void setInfos3(Infos3Bean infos3) {
        this.infos3 = infos3;
    }

    public Infos3Bean getInfos4() {
        return infos4;
    }

    public void setInfos4(Infos3Bean infos4) {
        this.infos4 = infos4;
    }

    public Infos3Bean getInfos5() {
        return infos5;
    }

    public void setInfos5(Infos3Bean infos5) {
        this.infos5 = infos5;
    }

    public static class Infos2Bean {

        private List<AccountInfoEntity> data;

        public List<AccountInfoEntity> getData() {
            return data;
        }

        public void setData(List<AccountInfoEntity> data) {
            this.data = data;
        }
    }

    public static class Infos3Bean {

        /**
         * The ids and data are set independently; nothing checks that ids names the same items as
         * data.
         */
        private String ids;//各项的ID，逗号分隔
        private List<DataBean> data;

        public String getIds() {
            return ids;
        }

        public void setIds(String ids) {
            this.ids = ids;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /** 好友、账号或群 */
        public static class DataBean extends AccountInfoEntity {

            private String group_id;//群号（群）
            private String manage_account_ids;//群管理员（群）
            /**
             * A primitive long, so it reads 0 when the reply has no update time.
             */
            private long updateAt;//修改时间
            private List<AccountInfoEntity> members;//群成员（群）

            public String getGroup_id() {
                return group_id;
            }

            public void setGroup_id(String group_id) {
                this.group_id = group_id;
            }

            public String getManage_account_ids() {
                return manage_account_ids;
            }

            public void setManage_account_ids(String manage_account_ids) {
                this.manage_account_ids = manage_account_ids;
            }

            public long getUpdateAt() {
                return updateAt;
            }

            public void setUpdateAt(long updateAt) {
                this.updateAt = updateAt;
            }

            public List<AccountInfoEntity> getMembers() {
                return members;
            }

            public void setMembers(List<AccountInfoEntity> members) {
                this.members = members;
            }
        }
    }
}
