/*
 * Extends FindBaseItem with a data field whose class declares no members.
 */
package net.fennelor.app.onejob.find.item;

public class PosterReplyItem extends FindBaseItem {

    public  PosterReplyData data;

    public class PosterReplyData{

    }
}
