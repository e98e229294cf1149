package net.fennelor.app.onejob.bean;

/**
 * One cell of the welfare grid on the job detail page: the tag text and its icon (a drawable id).
 */
public class FuliItem {

    private String name;

    private Integer drawable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDrawable() {
        return drawable;
    }

    public void setDrawable(Integer drawable) {
        this.drawable = drawable;
    }
}
