package net.fennelor.app.onejob.massage.bean;

/**
 * Answer of the system notice detail (the "url" extra of SystemDetailActivity): one message with
 * its content, in the shape of DetailBean.
 */
public class SysDetailBean extends DetailBean {
}
