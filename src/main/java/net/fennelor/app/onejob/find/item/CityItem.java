package net.fennelor.app.onejob.find.item;

/**
 * A city of assets/location.xml: its id (sent as cityId when joining a hometown) and its name.
 */
public class CityItem {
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
