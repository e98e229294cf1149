package net.fennelor.app.onejob.entity;

/**
 * One banner: its image is imgSrc + bannerImgDir + "/" + id + ".jpg"; a tap follows linkType
 * ("url": the page linkSrc/id/, "act": the object dataId of source "job" or "company").
 */
public class JobBannerEntity {
    public String id;
    private String dataId;
    private String source;
    private String imgDir;
    private String linkSrc;
    private String linkType;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setImgDir(String imgDir) {
        this.imgDir = imgDir;
    }

    public String getLinkSrc() {
        return linkSrc;
    }

    public void setLinkSrc(String linkSrc) {
        this.linkSrc = linkSrc;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
