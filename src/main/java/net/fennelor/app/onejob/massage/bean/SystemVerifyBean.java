package net.fennelor.app.onejob.massage.bean;

/**
 * Answer of SystemInform_Url (message3.json): one page of system notices and the total in
 * params.results, in the shape of OnejobMsgBean.
 */
public class SystemVerifyBean extends OnejobMsgBean {
}
