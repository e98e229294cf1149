/*
 * Abstract callback fed by CommonResponseHandler. getBeanClass selects the type the response JSON
 * is parsed into, BaseBean by default; onSuccess must be implemented, while onFinish and onFailure
 * do nothing unless overridden.
 */
package net.fennelor.app.onejob.util;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * 内部处理自动检测登录过期后用于重连的方法，onSuccess等方法直接成功是调用或登录重连成功后再调用
 */
public abstract class InnerResponseHandler {

    private Class beanClass;

    public InnerResponseHandler() {
        this.beanClass = BaseBean.class;
    }

    public InnerResponseHandler(Class beanClass) {
        this.beanClass = beanClass;
    }

    public Class getBeanClass() {
        return beanClass;
    }

    public abstract void onSuccess(BaseBean basebean);

    public void onFinish() {
    };

    public void onFailure() {
    };
}
