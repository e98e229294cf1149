/*
 * Holds the summary of one job for list display, filled from either of two bean types. bulid reads
 * a WorkItemsBean and bulid1 reads a JobRelatedBean1.WorkItemsBean1. Both copy the same ten string
 * fields, including the source company id and name, so entities from either source have the same
 * shape.
 */
package net.fennelor.app.onejob.entity;

import net.fennelor.app.onejob.bean.JobRelatedBean1;
import net.fennelor.app.onejob.bean.WorkItemsBean;

/**
 * 工作实体
 */
public class JobEntity {
    public String  companyId;//company Id
    public String  companyName;
    public String  distance;//距离
    public String  id;//job id
    public String  name;//岗位名称
    public String  salary;//薪水
    public String  tags;//标签
    public String  employmentMode;//雇佣方式
    public String sourceCompanyId;//来源公司id
    public String sourceCompanyName;//来源公司名字

    /**
     * 用WorkItemsBean生成工作实体
     */
    public static JobEntity bulid(WorkItemsBean itemBean) {
        // A null itemBean throws NullPointerException on the first getter, and no field is derived
        // or defaulted.
        JobEntity jobEntity=new JobEntity();
        jobEntity.companyId=itemBean.getCompanyId();
        jobEntity.companyName=itemBean.getCompanyName();
        jobEntity.distance=itemBean.getDistance();
        jobEntity.id=itemBean.getId();
        jobEntity.name=itemBean.getName();
        jobEntity.salary=itemBean.getSalary();
        jobEntity.tags=itemBean.getTags();
        jobEntity.employmentMode=itemBean.getEmploymentMode();
        jobEntity.sourceCompanyId=itemBean.getSourceComanyId();
        jobEntity.sourceCompanyName=itemBean.getSourceComanyName();
        return jobEntity;
    }


    /**
     * Same mapping as bulid, field for field, but for the related-jobs bean type; a field added to
     * one method has to be added to the other to keep both sources alike.
     */
    public static JobEntity bulid1(JobRelatedBean1.WorkItemsBean1 itemBean) {
        JobEntity jobEntity=new JobEntity();
        jobEntity.companyId=itemBean.getCompanyId();
        jobEntity.companyName=itemBean.getCompanyName();
        jobEntity.distance=itemBean.getDistance();
        jobEntity.id=itemBean.getId();
        jobEntity.name=itemBean.getName();
        jobEntity.salary=itemBean.getSalary();
        jobEntity.tags=itemBean.getTags();
        jobEntity.employmentMode=itemBean.getEmploymentMode();
        jobEntity.sourceCompanyId=itemBean.getSourceComanyId();
        jobEntity.sourceCompanyName=itemBean.getSourceComanyName();
        return jobEntity;
    }
}
