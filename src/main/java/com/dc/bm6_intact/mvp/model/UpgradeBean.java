/*
 * Lists upgrade fields as public members with no methods. ostype and vcode are typed Object, so
 * they hold whatever value is assigned to them.
 */
package com.dc.bm6_intact.mvp.model;

public class UpgradeBean {

    public String createTime;
    public String fileType;
    public boolean force_update;
    public int id;
    public Object ostype;
    public String ptype;
    public String updateTime;
    public String url;
    public Object vcode;
    public String vlog;
    public String vm;
    public String vname;
    public String vtype;
}
