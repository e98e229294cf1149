package net.fennelor.app.onejob;

/**
 * One entry of a dictionary read from assets: an id and its name.
 */
public class DataDictBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
