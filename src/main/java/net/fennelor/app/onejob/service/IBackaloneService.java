/*
 * Declares the two location queries answered by both the service and its binder.
 */
package net.fennelor.app.onejob.service;

import com.baidu.location.BDLocation;

public interface IBackaloneService {

    public BDLocation getMyLocation();

    public String getJWD();
}
