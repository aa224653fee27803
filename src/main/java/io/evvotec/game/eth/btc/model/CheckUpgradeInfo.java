/*
 * Holds the result of an upgrade check: an int flag for forced upgrade, release text, a download
 * link, package size, update date, two version strings and a boolean isBugly. Apart from
 * isForce(), each accessor returns or stores its field unchanged.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class CheckUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 2879475532116142327L;
    /**
     * Defaults to false and changes only through setBugly; nothing else in this class reads it.
     */
    private boolean isBugly;
    private int isForce;//强制升级 0强制升级 1非强制
    private String content;//升级内容
    private String link;//下载链接
    private String packageSize;//包大小
    private String updateDate;//更新时间
    /**
     * version and versionNum are separate fields with separate accessors; setting one leaves the
     * other unchanged.
     */
    private String version;
    private String versionNum;//版本号


    public String getContent() {
        return content;
    }

    /**
     * Returns the raw int, while isForce() below turns it into a boolean.
     */
    public int getIsForce() {
        return isForce;
    }

    public String getLink() {
        return link;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public boolean isBugly() {
        return isBugly;
    }

    /**
     * True only when the stored int is exactly 0. The value 1 and any other value, such as 2 or
     * -1, read as not forced. A fresh instance also reports forced, because an unset int field is
     * 0.
     */
    public boolean isForce() {
        return isForce == 0;
    }

    public void setBugly(boolean bugly) {
        isBugly = bugly;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

}
