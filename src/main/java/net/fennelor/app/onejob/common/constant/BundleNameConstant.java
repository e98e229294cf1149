/*
 * Shared key strings. As interface fields they are implicitly public, static and final, so unlike
 * ApiConstant none can be reassigned.
 */
package net.fennelor.app.onejob.common.constant;

public interface BundleNameConstant {

    public static String COMPANY_ID = "company_id";

    public static String JOB_ID = "job_id";
    public static String EMPLOYMENT_MODE = "employment_mode";
    public static String CATALOG_ID = "catalog_id";
    public static String SOURCE_COMPANY_ID = "source_comany_id";

    public static String THIRD_TYPE = "third_type";
    public static String OPEN_ID = "open_id";
}
