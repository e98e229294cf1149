/*
 * Maps a Gson-parsed response onto three nested levels: the top bean with status fields, a
 * DataBean, and an ItemBean of string paths and settings. Unlike CommmonJsonBean it extends
 * nothing and declares its own code, message and success fields, and its item also carries
 * htmlSrc. The nested classes are static, so each can be created without an outer instance.
 */
package net.fennelor.app.onejob.bean;

import com.google.gson.annotations.SerializedName;

public class CommonBean {

    private DataBean data;
    /**
     * "interface" is a reserved word in Java, so the JSON key is bound to interfaceX through the
     * Gson annotation; the Java field name can change without affecting parsing, but the
     * annotation value must match the key.
     */
    @SerializedName("interface")
    private String interfaceX;
    private String instruction;
    private String code;
    private String message;
    /**
     * Kept as an int rather than a boolean; when the key is absent the field keeps the Java
     * default of 0, while code and message stay null.
     */
    private int success;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getInterfaceX() {
        return interfaceX;
    }

    public void setInterfaceX(String interfaceX) {
        this.interfaceX = interfaceX;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    /**
     * Static, so Gson or callers can create it without a CommonBean; its single item field is null
     * when the data object has no item.
     */
    public static class DataBean {

        private ItemBean item;

        public ItemBean getItem() {
            return item;
        }

        public void setItem(ItemBean item) {
            this.item = item;
        }

        public static class ItemBean {
            /**
             * Each item field is a raw string held as received; none is trimmed, parsed or checked
             * here.
             */
            private String imgSrc;
            private String jsonSrc;
            private String htmlSrc;
            private String companyImgDir;
            private String jobTagImgDir;
            private String userImgDir;
            private String invitationImgDir;
            private String serviceCall;

            public String getServiceCall() {
                return serviceCall;
            }

            public void setServiceCall(String serviceCall) {
                this.serviceCall = serviceCall;
            }

            public String getImgSrc() {
                return imgSrc;
            }

            public void setImgSrc(String imgSrc) {
                this.imgSrc = imgSrc;
            }

            public String getJsonSrc() {
                return jsonSrc;
            }

            public void setJsonSrc(String jsonSrc) {
                this.jsonSrc = jsonSrc;
            }

            public String getHtmlSrc() {
                return htmlSrc;
            }

            public void setHtmlSrc(String htmlSrc) {
                this.htmlSrc = htmlSrc;
            }

            public String getCompanyImgDir() {
                return companyImgDir;
            }

            public void setCompanyImgDir(String companyImgDir) {
                this.companyImgDir = companyImgDir;
            }

            public String getJobTagImgDir() {
                return jobTagImgDir;
            }

            public void setJobTagImgDir(String jobTagImgDir) {
                this.jobTagImgDir = jobTagImgDir;
            }

            public String getUserImgDir() {
                return userImgDir;
            }

            public void setUserImgDir(String userImgDir) {
                this.userImgDir = userImgDir;
            }

            public String getInvitationImgDir() {
                return invitationImgDir;
            }

            public void setInvitationImgDir(String invitationImgDir) {
                this.invitationImgDir = invitationImgDir;
            }
        }
    }
}
