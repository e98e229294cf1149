/*
 * A job sub-category with id, name, class and image link; construction sets only name.
 */
package net.fennelor.app.onejob.entity;

public class SubJobCatalogEntity {
    public String id;
    public String name;
    public String jobClass;
    public String imgUrl;

    public SubJobCatalogEntity(String name) {
        this.name = name;
    }
}
