package net.fennelor.app.onejob.entity;

import java.util.List;

/**
 * One job catalog, shown as a tile: a bundled drawable (isUrl false) or the image at imgUrl.
 */
public class JobCatalogEntity {
    public String id;
    public String name;
    public String imgUrl;
    public String show;
    public String jobClass;
    /**
     * Drawable resource id of a bundled tile icon, used when isUrl is false.
     */
    public int drawable;
    public boolean isUrl;
    public List<SubJobCatalogEntity> subWorkCatalogEntityList;

    public JobCatalogEntity(String name) {
        this.name = name;
    }
}
