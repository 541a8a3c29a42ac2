/*
 * Carries per-device FTP settings; host, user name and password are kept encrypted and decrypted
 * through AesStringCipher only when read.
 */
package com.dc.bm6_intact.mvp.model;

import app.util.AesStringCipher;

public class FtpBean {
    private String mac;
    private String ftpName;//用户名
    private String ftpHost;//域名
    private String ftpPwd;//密码
    private String ftpDir;//文件路径
    private String remarks;//备注
    private String status;//状态

    public String getFtpDir() {
        return ftpDir;
    }

    public String getFtpHost() {
        // Setters store values unchanged, so setFtpHost, setFtpName and setFtpPwd must receive the
        // encrypted form, which these getters then decrypt. Directory, remarks and status are
        // never decrypted.
        return AesStringCipher.decrypt(ftpHost);
    }

    public String getFtpName() {
        return AesStringCipher.decrypt(ftpName);
    }

    public String getFtpPwd() {
        return AesStringCipher.decrypt(ftpPwd);
    }

    public String getMac() {
        return mac;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatus() {
        return status;
    }

    public void setFtpDir(String ftpDir) {
        this.ftpDir = ftpDir;
    }

    public void setFtpHost(String ftpHost) {
        this.ftpHost = ftpHost;
    }

    public void setFtpName(String ftpName) {
        this.ftpName = ftpName;
    }

    public void setFtpPwd(String ftpPwd) {
        this.ftpPwd = ftpPwd;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
