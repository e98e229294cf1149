package net.fennelor.app.onejob.my.bean;

/**
 * A picked dictionary entry (id and name) handed to the static handlers of MyJianliActivity and
 * HopeWorkActivity.
 */
public class EventBean {

    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
