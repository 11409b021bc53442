/*
 * Mutable holder for six values: string ids msg_id, account_id and useraccount_id, a msg_type
 * string, and an errmsg text with an int errcode.
 */
package com.rallevel.app.entity;

public class YChatResponseEntity {
   /**
    * The id fields are Strings, so any text or null is accepted with no numeric check.
    */
   private   String msg_id;
   private   String account_id;
   private   String useraccount_id;
   private   String errmsg;
   private   String         msg_type;
   /**
    * Primitive int, so an entity that never had setErrcode called reports 0, which cannot be told
    * apart from an explicit 0.
    */
   private   int            errcode;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getUseraccount_id() {
        return useraccount_id;
    }

    public void setUseraccount_id(String useraccount_id) {
        this.useraccount_id = useraccount_id;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }
}
