package net.fennelor.app.onejob.bean;

/**
 * One job of a job list (work3, work7, work8, work11 items). The source-company keys are spelled
 * "sourceComanyId" and "sourceComanyName" in these lists.
 */
public class WorkItemsBean {

    private String id;
    private String name;
    private String companyId;
    private String companyName;
    private String salary;
    private String distance;
    private String tags;
    private String employmentMode;
    private String sourceComanyId;
    private String sourceComanyName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getSalary() {
        return salary;
    }

    public String getDistance() {
        return distance;
    }

    public String getTags() {
        return tags;
    }

    public String getEmploymentMode() {
        return employmentMode;
    }

    public String getSourceComanyId() {
        return sourceComanyId;
    }

    public String getSourceComanyName() {
        return sourceComanyName;
    }
}
