package net.fennelor.app.onejob.life.item;

import java.util.ArrayList;
import java.util.List;

/**
 * One service type (a section of the life page) with its services.
 */
public class LifeBigItem {
    private String bigId;
    private String bigName;
    private List<LifeAllItem> listItem = new ArrayList<LifeAllItem>();

    public String getBigId() {
        return bigId;
    }

    public void setBigId(String bigId) {
        this.bigId = bigId;
    }

    public void setBigName(String bigName) {
        this.bigName = bigName;
    }

    public List<LifeAllItem> getListItem() {
        return listItem;
    }
}
