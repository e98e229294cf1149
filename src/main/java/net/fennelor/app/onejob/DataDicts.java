/*
 * Holds two shared dictionary lists loaded from bundled XML assets through PullDemo.getpull. Each
 * list stays null until its init method runs, and SplashActivity.prepare calls initDicts.
 */
package net.fennelor.app.onejob;

import java.util.List;

import net.fennelor.app.onejob.util.PullDemo;

/**
 * DataDicts
 * 数据字典返回类
 */
public class DataDicts {

    /**
     * 工作性质数据字典
     */
    public static List<DataDictBean> jobClazz;

    /**
     * 第三方服务数据字典
     */
    public static List<DataDictBean> thirdService;

    /**
     * 初始化数据字典
     */
    public static void initDicts(){
        jobClazz = PullDemo.getpull("assets/job_clazz.xml");
    }

    /**
     * 初始化第三方服务
     */
    public static void initThirdService(){
        thirdService = PullDemo.getpull("assets/service_type.xml");
    }
}
