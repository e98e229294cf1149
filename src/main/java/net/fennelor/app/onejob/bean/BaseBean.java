package net.fennelor.app.onejob.bean;

import org.json.JSONObject;

/**
 * The envelope of every server answer. Subclasses add the "data" they parse; the raw "data"
 * object is kept in jsonData.
 */
public class BaseBean {

    private int success;
    private String code;
    private String message;
    private transient JSONObject jsonData;

    public int getSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }

    public void setJsonData(JSONObject jsonData) {
        this.jsonData = jsonData;
    }
}
