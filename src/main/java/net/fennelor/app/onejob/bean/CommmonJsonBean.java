/*
 * Models a two-level response shape: the outer bean holds a data object, which holds an item
 * carrying a set of string values such as image-directory paths, a JSON source, a link source and
 * a service call string. Both nested types are non-static inner classes, so building one in code
 * needs an enclosing CommmonJsonBean instance, as in outer.new CommonJsonBeanItemData(). Every
 * getter returns the stored reference as is, and it is null until set.
 */
package net.fennelor.app.onejob.bean;

public class CommmonJsonBean extends BaseBean{

    /**
     * Public as well as reachable through getData and setData, so callers may skip the accessors;
     * a null here means there is no item to reach.
     */
    public CommonJsonBeanItemData data;

    public CommonJsonBeanItemData getData() {
        return data;
    }

    public void setData(CommonJsonBeanItemData data) {
        this.data = data;
    }

    public class CommonJsonBeanItemData{

        /**
         * Has no access modifier, so code in the same package can read it without getItem.
         */
        CommonJsonBeanItem item;

        public CommonJsonBeanItem getItem() {
            return item;
        }

        public void setItem(CommonJsonBeanItem item) {
            this.item = item;
        }

    }

    public class CommonJsonBeanItem{

        /**
         * All item fields have no access modifier and default to null; they are plain strings with
         * no path joining or checking done here.
         */
        String imgSrc;
        String jsonSrc;
        String companyImgDir;
        String jobTagImgDir;
        String userImgDir;
        String invitationImgDir;
        String postImgDir;
        String bannerImgDir;
        String serviceImgDir;
        String serviceCall;

        String linkSrc;

        public String getLinkSrc() {
            return linkSrc;
        }

        public void setLinkSrc(String linkSrc) {
            this.linkSrc = linkSrc;
        }

        public String getServiceCall() {
            return serviceCall;
        }

        public void setServiceCall(String serviceCall) {
            this.serviceCall = serviceCall;
        }

        public String getServiceImgDir() {
            return serviceImgDir;
        }

        public void setServiceImgDir(String serviceImgDir) {
            this.serviceImgDir = serviceImgDir;
        }

        public String getBannerImgDir() {
            return bannerImgDir;
        }

        public void setBannerImgDir(String bannerImgDir) {
            this.bannerImgDir = bannerImgDir;
        }

        public String getPostImgDir() {
            return postImgDir;
        }

        public void setPostImgDir(String postImgDir) {
            this.postImgDir = postImgDir;
        }

        public String getInvitationImgDir() {
            return invitationImgDir;
        }

        public void setInvitationImgDir(String invitationImgDir) {
            this.invitationImgDir = invitationImgDir;
        }

        public String getUserImgDir() {
            return userImgDir;
        }

        public void setUserImgDir(String userImgDir) {
            this.userImgDir = userImgDir;
        }

        public String getJobTagImgDir() {
            return jobTagImgDir;
        }

        public void setJobTagImgDir(String jobTagImgDir) {
            this.jobTagImgDir = jobTagImgDir;
        }

        public String getCompanyImgDir() {
            return companyImgDir;
        }

        public void setCompanyImgDir(String companyImgDir) {
            this.companyImgDir = companyImgDir;
        }

        public String getJsonSrc() {
            return jsonSrc;
        }

        public void setJsonSrc(String jsonSrc) {
            this.jsonSrc = jsonSrc;
        }

        public String getImgSrc() {
            return imgSrc;
        }

        public void setImgSrc(String imgSrc) {
            this.imgSrc = imgSrc;
        }
    }
}
