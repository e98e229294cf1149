/*
 * Flattens one job detail item from a parsed JobDetailBean into an object with one public string
 * field per value the bean exposes. The static build method copies each getter's value unchanged,
 * so every field, including the sign flag, stays a string exactly as the bean holds it.
 */
package net.fennelor.app.onejob.entity;

import net.fennelor.app.onejob.bean.JobDetailBean;

/**
 * 工作详情信息浮动类
 */
public class JobDetailEntity {
    /**
     * 工作id
     */
    public String id;

    /**
     * 名字（岗位名称）
     */
    public String name;

    /**
     * 企业id
     */
    public String companyId;

    /**
     * 企业名称
     */
    public String companyName;

    /**
     * 标签
     */
    public String tags;

    /**
     * 薪资
     */
    public String salary;

    /**
     * 距离
     */
    public String distance;

    /**
     * 工作地址
     */
    public String workAddress;

    /**
     * 福利描述
     */
    public String welfareDescription;

    /**
     * 工作描述
     */
    public String workDescription;

    /**
     * 要求描述
     */
    public String requireDescription;

    /**
     * 是否有被报名
     */
    public String isSign;

    /**
     * 经纬度
     */
    public String addressGPS;

    /**
     * 雇佣方式
     */
    public String employmentMode;

    /**
     * 补充福利描述
     */
    public String additionalWelfareDescription;

    /**
     * 用bean生成浮动类
     *
     * @param jobDetailItemBean bean
     * @return 浮动类
     */
    static public JobDetailEntity build(JobDetailBean.JobDetailDataBean.JobDetailItemBean jobDetailItemBean) {
        // Unlike CompanyEntity.build there is no null check, so a null bean throws
        // NullPointerException on the first getter call.
        JobDetailEntity jobDetailEntity = new JobDetailEntity();
        jobDetailEntity.id = jobDetailItemBean.getId();
        jobDetailEntity.companyId = jobDetailItemBean.getCompanyId();
        jobDetailEntity.name = jobDetailItemBean.getName();
        jobDetailEntity.companyName = jobDetailItemBean.getCompanyName();
        jobDetailEntity.tags = jobDetailItemBean.getTags();
        jobDetailEntity.salary = jobDetailItemBean.getSalary();
        jobDetailEntity.distance = jobDetailItemBean.getDistance();
        jobDetailEntity.workAddress = jobDetailItemBean.getWorkAddress();
        jobDetailEntity.welfareDescription = jobDetailItemBean.getWelfareDescription();
        jobDetailEntity.workDescription = jobDetailItemBean.getWorkDescription();
        jobDetailEntity.requireDescription = jobDetailItemBean.getRequireDescription();
        // isSign keeps the bean's string form; nothing here converts it to a boolean.
        jobDetailEntity.isSign = jobDetailItemBean.getIsSign();
        jobDetailEntity.addressGPS = jobDetailItemBean.getAddressGPS();
        jobDetailEntity.employmentMode = jobDetailItemBean.getEmploymentMode();
        jobDetailEntity.additionalWelfareDescription = jobDetailItemBean.getAdditionalWelfareDescription();
        // A new entity is returned on each call, and later reassignment of the bean's fields does
        // not reach it.
        return jobDetailEntity;
    }
}
