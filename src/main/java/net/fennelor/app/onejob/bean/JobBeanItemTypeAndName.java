package net.fennelor.app.onejob.bean;

/**
 * One search history entry: the searched text and the type it was searched under (a tip's or a
 * label's type; null for typed text).
 */
public class JobBeanItemTypeAndName {

    private String name;

    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
