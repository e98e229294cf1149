package net.fennelor.app.onejob.find.item;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * Common base of the find tab's reply beans: the server's envelope (success, code, message); each
 * subclass declares its own "data".
 */
public class FindBaseItem extends BaseBean {
}
