/*
 * Carries the paging values and job list of a recommendation result; the constructor sets only the
 * numbers and time, so workList stays null until assigned.
 */
package net.fennelor.app.onejob.entity;

import java.util.List;

public class JobRecommandResultEntity {
    public int  start;
    public int  size;
    public int  results;
    public String  time;
    public List<JobEntity> workList;

    public JobRecommandResultEntity(int start, int size, int results, String time) {
        this.start = start;
        this.size = size;
        this.results = results;
        this.time = time;
    }

}
