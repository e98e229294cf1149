package net.fennelor.app.onejob.my.bean;

/**
 * One job-seeking state of HopeStateActivity: the label shown and its code (Y, W or N).
 */
public class HopeJobState {

    private String state;
    private String code;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
