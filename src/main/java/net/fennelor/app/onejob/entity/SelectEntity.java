/*
 * A node of a tree of named, id-tagged entries. subList starts as an empty mutable list, so a new
 * entry has no children until something is added. toString prints the whole subtree recursively.
 */
package net.fennelor.app.onejob.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a filter menu; an entry with an empty subList is a leaf.
 */
public class SelectEntity {
    public String id;
    public String name;
    /**
     * There is no setter for this list. Children are added to the list that getSubList() returns,
     * which is this same field.
     */
    public List<SelectEntity> subList = new ArrayList<SelectEntity>();

    public SelectEntity() {
    }

    /**
     * The arguments are name first, then id, which is the reverse of the field order.
     */
    public SelectEntity(String name, String id) {
        this.name = name;
        this.id = id;
    }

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

    public List<SelectEntity> getSubList() {
        return subList;
    }

    @Override
    public String toString() {
        return "SelectEntity{id=" + id + ", name=" + name + ", subList=" + subList + "}";
    }
}
