package com.u1city.module.version;

/**
 * 替代 com.u1city.module 的版本信息：是否有新版本、下载地址、是否强制更新。
 */
public class UpdataInfoModel {

    private boolean updateFlag;
    private String updateUrl;
    private boolean forceUpdate;

    public boolean getUpdateFlag() {
        return updateFlag;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
