/*
 * Holds the paging values, filter choices and job list of a job search result. It is filled either
 * through the four-argument constructor or through build, which copies the request parameters from
 * a JobBean.ParamsBean. Neither path sets jobList.
 */
package net.fennelor.app.onejob.entity;

import java.util.List;

import net.fennelor.app.onejob.bean.JobBean;

public class JobSelectResultEntity {
    public int  start;
    public int  size;
    public int  results;
    public String  time;
    public String area;
    public String order  ;
    public String type  ;
    public List<JobEntity> jobList;

    public JobSelectResultEntity(int start, int size, int results, String time) {
        this.start = start;
        this.size = size;
        this.results = results;
        this.time = time;
    }
    /**
     * Lets build create an empty instance and then assign each field directly.
     */
    public JobSelectResultEntity() {
    }

    /**
     * size and results both take getResults(), so results 20 gives size 20 as well; a null
     * paramsBean throws NullPointerException.
     */
    public static JobSelectResultEntity build(JobBean.ParamsBean paramsBean) {
        JobSelectResultEntity jobSelectResultEntity=new JobSelectResultEntity();
        jobSelectResultEntity.start=paramsBean.getStart();
        jobSelectResultEntity.size=paramsBean.getResults();
        jobSelectResultEntity.results=paramsBean.getResults();
        jobSelectResultEntity.time=paramsBean.getTime();
        jobSelectResultEntity.area=paramsBean.getArea();
        jobSelectResultEntity.type=paramsBean.getType();
        jobSelectResultEntity.order=paramsBean.getOrder();
        return jobSelectResultEntity;
    }
}
